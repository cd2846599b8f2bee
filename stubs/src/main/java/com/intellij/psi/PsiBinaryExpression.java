// Stands in for the IDE's class of this name.
package com.intellij.psi;

public interface PsiBinaryExpression extends PsiExpression {
    PsiExpression getLOperand();

    PsiExpression getROperand();

    PsiJavaToken getOperationSign();
}
