// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.tree.IElementType;

public interface JSPrefixExpression extends JSExpression {
    JSExpression getExpression();

    IElementType getOperationSign();
}
