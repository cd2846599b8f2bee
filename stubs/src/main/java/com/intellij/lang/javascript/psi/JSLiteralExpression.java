// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
    JSLiteralExpressionKind getExpressionKind(boolean computeRegExp);

    /** The value of a string literal without its quotes; null for other literals. */
    String getStringValue();
}
