// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
    JSProperty[] getProperties();
}
