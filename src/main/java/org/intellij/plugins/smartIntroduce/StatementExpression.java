/*
 * Adapter that presents any PSI element, typically a statement, as a PsiExpression so it can be
 * passed to code that takes expressions. Apart from getType, every method forwards unchanged to
 * the wrapped element, so navigation, text, edits, user data and scopes all report the wrapped
 * element's values. getType unwraps an expression statement to its inner expression and falls back
 * to void for anything that is not an expression. Parents, children and siblings come from the
 * wrapped element, so walking the tree from any of them never leads back to the adapter.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

class StatementExpression implements PsiExpression {

    /**
     * Example: for the statement `list.add(x);` the type is that of the call `list.add(x)`; an
     * element that is already an expression reports its own type; an if statement gives
     * PsiType.VOID, which lets a plain statement pass as a void expression. If a statement's inner
     * expression is null, the instanceof test fails and VOID is returned as well.
     */
    public PsiType getType() {
        final PsiElement expression;
        if (element instanceof PsiExpressionStatement) {
            expression = ((PsiExpressionStatement) element).getExpression();
        } else {
            expression = element;
        }

        if (expression instanceof PsiExpression) {
            return ((PsiExpression) expression).getType();
        }
        return PsiType.VOID;
    }

    public PsiManager getManager() {
        return element.getManager();
    }

    public PsiElement[] getChildren() {
        return element.getChildren();    
    }

    public PsiElement getParent() {
        // The parent is the wrapped element's; the adapter itself is not part of the tree.
        return element.getParent();
    }

    public PsiElement getFirstChild() {
        return element.getFirstChild();
    }

    public PsiElement getLastChild() {
        return element.getLastChild();    
    }

    public PsiElement getNextSibling() {
        return element.getNextSibling();
    }

    public PsiElement getPrevSibling() {
        return element.getPrevSibling() ;
    }

    public PsiFile getContainingFile() {
        return element.getContainingFile();
    }

    public TextRange getTextRange() {
        // For an expression statement this range covers the whole statement, not just the inner
        // expression whose type getType reports.
        return element.getTextRange();
    }

    public int getStartOffsetInParent() {
        return element.getStartOffsetInParent();    
    }

    public int getTextLength() {
        return element.getTextLength();
    }

    public PsiElement findElementAt(int i) {
        return element.findElementAt(i);
    }

    public PsiReference findReferenceAt(int i) {
        return element.findReferenceAt(i);
    }

    public int getTextOffset() {
        return element.getTextOffset();
    }

    public String getText() {
        return element.getText();
    }

    public char[] textToCharArray() {
        return element.textToCharArray();
    }

    public PsiElement getNavigationElement() {
        // Navigation goes to the wrapped element, not to this adapter.
        return element.getNavigationElement();
    }

    public PsiElement getOriginalElement() {
        return element.getOriginalElement();
    }

    public boolean textMatches(char[] chars, int i, int i1) {
        // Offsets are passed through as given and are measured against the wrapped element's text.
        return element.textMatches(chars, i, i1);
    }

    public boolean textMatches(PsiElement psiElement) {
        return element.textMatches(psiElement);
    }

    public boolean textContains(char c) {
        return element.textContains(c);
    }

    public void accept(PsiElementVisitor psiElementVisitor) {
        // Visitors are dispatched on the wrapped element's real class, so a statement is visited
        // as a statement, not as an expression.
        element.accept(psiElementVisitor);
    }

    public void acceptChildren(PsiElementVisitor psiElementVisitor) {
        element.acceptChildren(psiElementVisitor);    
    }

    public PsiElement copy() {
        // Returns a copy of the wrapped element, not a new StatementExpression, so the copy is no
        // longer seen as an expression.
        return element.copy();
    }

    public PsiElement add(PsiElement psiElement) throws IncorrectOperationException {
        return element.add(psiElement);
    }

    public PsiElement addBefore(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        return element.addBefore(psiElement, psiElement1);
    }

    public PsiElement addAfter(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        return element.addAfter(psiElement, psiElement1);
    }

    public void checkAdd(PsiElement psiElement) throws IncorrectOperationException {
        element.checkAdd(psiElement);
    }

    public void checkAddBefore(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        element.checkAddBefore(psiElement, psiElement1);
    }

    public void checkAddAfter(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        element.checkAddAfter(psiElement, psiElement1);
    }

    public PsiElement addRange(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        return element.addRange(psiElement, psiElement1);    
    }

    public PsiElement addRangeBefore(PsiElement psiElement, PsiElement psiElement1, PsiElement psiElement2) throws IncorrectOperationException {
        return element.addRangeBefore(psiElement, psiElement1, psiElement2);
                                                                                    
    }

    public PsiElement addRangeAfter(PsiElement psiElement, PsiElement psiElement1, PsiElement psiElement2) throws IncorrectOperationException {
        return element.addRangeAfter(psiElement, psiElement1, psiElement2);    
    }

    public void checkAddRange(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        element.checkAddRange(psiElement, psiElement1);    
    }

    public void checkAddRangeBefore(PsiElement psiElement, PsiElement psiElement1, PsiElement psiElement2) throws IncorrectOperationException {
        element.checkAddRangeBefore(psiElement, psiElement1, psiElement2);    
    }

    public void checkAddRangeAfter(PsiElement psiElement, PsiElement psiElement1, PsiElement psiElement2) throws IncorrectOperationException {
        element.checkAddRangeAfter(psiElement, psiElement1, psiElement2);    
    }

    public void delete() throws IncorrectOperationException {
        // Deletes the wrapped element from its tree; the field still refers to it afterwards.
        element.delete();    
    }

    public void checkDelete() throws IncorrectOperationException {
        element.checkDelete();    
    }

    public void deleteChildRange(PsiElement psiElement, PsiElement psiElement1) throws IncorrectOperationException {
        element.deleteChildRange(psiElement, psiElement1);
    }

    public PsiElement replace(PsiElement psiElement) throws IncorrectOperationException {
        // Replaces the wrapped element in its tree; the adapter keeps pointing at the element it
        // was created with, not at the replacement.
        return element.replace(psiElement);
    }

    public void checkReplace(PsiElement psiElement) throws IncorrectOperationException {
        element.checkReplace(psiElement);    
    }

    public boolean isValid() {
        // Validity is the wrapped element's, as the adapter holds no other state.
        return element.isValid();
    }

    public boolean isWritable() {
        return element.isWritable();
    }

    public PsiReference getReference() {
        return element.getReference();    
    }

    public PsiReference[] getReferences() {
        return element.getReferences();    
    }

    public Object getCopyableUserData(Key key) {
        return element.getCopyableUserData(key);
    }

    public void putCopyableUserData(Key key, Object o) {
        element.putCopyableUserData(key, o);
    }

    public boolean processDeclarations(PsiScopeProcessor psiScopeProcessor, PsiSubstitutor psiSubstitutor, PsiElement psiElement, PsiElement psiElement1) {
        return element.processDeclarations(psiScopeProcessor, psiSubstitutor, psiElement, psiElement1);
    }

    public PsiElement getContext() {
        return element.getContext();
    }

    public boolean isPhysical() {
        return element.isPhysical();
    }

    public GlobalSearchScope getResolveScope() {
        return element.getResolveScope();
    }

    public GlobalSearchScope getUseScope() {
        return element.getUseScope();
    }

    public Object getUserData(Key key) {
        // User data lives on the wrapped element, so values put through the adapter are visible on
        // the element and the other way round.
        return element.getUserData(key);
    }

    public void putUserData(Key key, Object o) {
        element.putUserData(key, o);
    }

    public Icon getIcon(int i) {
        return element.getIcon(i);    
    }

    /**
     * No null check is made, so a null element makes every later call throw NullPointerException.
     */
    StatementExpression(PsiElement element) {
        this.element = element;
    }

    /**
     * Set once by the constructor and never reassigned in this class.
     */
    private PsiElement element;
}
