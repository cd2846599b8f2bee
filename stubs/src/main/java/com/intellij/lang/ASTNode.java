// Stands in for the IDE's class of this name.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Declares only some of the IDE interface's methods.
 */
public interface ASTNode {
    IElementType getElementType();
    String getText();
    TextRange getTextRange();
    ASTNode getTreeParent();
    ASTNode getFirstChildNode();
    ASTNode findChildByType(IElementType type);
    void replaceChild(ASTNode oldChild, ASTNode newChild);
    PsiElement getPsi();
}
