// Stands in for the IDE's class of this name.
package com.intellij.psi;

public class PsiElementVisitor {
    public void visitElement(PsiElement element) {
    }
}
