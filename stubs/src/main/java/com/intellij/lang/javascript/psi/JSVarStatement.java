// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
    enum VarKeyword {
        VAR, LET, CONST;

        public String getText() {
            return name().toLowerCase();
        }
    }

    VarKeyword getVarKeyword();

    JSInitializerOwner[] getDeclarations();
}
