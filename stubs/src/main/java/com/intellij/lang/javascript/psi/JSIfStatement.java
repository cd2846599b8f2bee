// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

public interface JSIfStatement extends JSStatement {
    JSExpression getCondition();

    JSStatement getThen();

    JSStatement getElse();

    void setThen(JSStatement statement);

    void setElse(JSStatement statement);
}
