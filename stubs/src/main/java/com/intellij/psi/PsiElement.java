// Stands in for the IDE's class of this name.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

public interface PsiElement {
    PsiManager getManager();
    PsiElement[] getChildren();
    PsiElement getParent();
    PsiElement getFirstChild();
    PsiElement getLastChild();
    PsiElement getNextSibling();
    PsiElement getPrevSibling();
    PsiFile getContainingFile();
    TextRange getTextRange();
    int getStartOffsetInParent();
    int getTextLength();
    PsiElement findElementAt(int offset);
    PsiReference findReferenceAt(int offset);
    int getTextOffset();
    String getText();
    char[] textToCharArray();
    PsiElement getNavigationElement();
    PsiElement getOriginalElement();
    boolean textMatches(char[] chars, int start, int end);
    boolean textMatches(PsiElement element);
    boolean textContains(char c);
    void accept(PsiElementVisitor visitor);
    void acceptChildren(PsiElementVisitor visitor);
    PsiElement copy();
    PsiElement add(PsiElement element) throws IncorrectOperationException;
    PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException;
    PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException;
    void checkAdd(PsiElement element) throws IncorrectOperationException;
    void checkAddBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException;
    void checkAddAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException;
    PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException;
    PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;
    PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;
    void checkAddRange(PsiElement first, PsiElement last) throws IncorrectOperationException;
    void checkAddRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;
    void checkAddRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;
    void delete() throws IncorrectOperationException;
    void checkDelete() throws IncorrectOperationException;
    void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException;
    PsiElement replace(PsiElement newElement) throws IncorrectOperationException;
    void checkReplace(PsiElement newElement) throws IncorrectOperationException;
    boolean isValid();
    boolean isWritable();
    PsiReference getReference();
    PsiReference[] getReferences();
    Object getCopyableUserData(Key key);
    void putCopyableUserData(Key key, Object value);
    boolean processDeclarations(PsiScopeProcessor processor, PsiSubstitutor substitutor, PsiElement lastParent, PsiElement place);
    PsiElement getContext();
    boolean isPhysical();
    GlobalSearchScope getResolveScope();
    GlobalSearchScope getUseScope();
    Object getUserData(Key key);
    void putUserData(Key key, Object value);
    Icon getIcon(int flags);

    default Project getProject() {
        return getManager().getProject();
    }

    /**
     * Gives the original element when it is itself an ASTNode, and null otherwise; in the IDE,
     * getNode is abstract, and elements built on a syntax tree return their node.
     */
    default ASTNode getNode() {
        return getOriginalElement() instanceof ASTNode ? (ASTNode) getOriginalElement() : null;
    }
}
