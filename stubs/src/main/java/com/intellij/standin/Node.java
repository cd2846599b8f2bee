// Stands in for the IDE's PSI and AST tree nodes: one class for both views of a node.
package com.intellij.standin;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * A node of the tree: a leaf holds text, a composite holds children. Text and offsets are derived
 * from the leaves. A deleted or replaced node keeps its children, so it stays readable.
 */
public class Node implements PsiElement, ASTNode {
    protected IElementType type;
    protected Node parent;
    protected final List<Node> kids = new ArrayList<>();
    protected String leafText;
    private Map<Object, Object> userData;
    /** Set on a node that replace took out of its tree: as in the IDE, it is no longer valid. */
    private boolean replaced;

    public Node(IElementType type) {
        this.type = type;
    }

    public Node leaf(String text) {
        leafText = text;
        return this;
    }

    public boolean isLeaf() {
        return leafText != null;
    }

    public List<Node> kids() {
        return kids;
    }

    public void addKid(Node kid) {
        kid.parent = this;
        kids.add(kid);
    }

    public void insertKid(int index, Node kid) {
        kid.parent = this;
        kids.add(index, kid);
    }

    /** The first child that is an instance of the class, or null. */
    public <T> T kid(Class<T> cls) {
        for (Node kid : kids) if (cls.isInstance(kid)) return cls.cast(kid);
        return null;
    }

    /** The n-th child (from 0) that is an instance of the class, or null. */
    public <T> T kid(Class<T> cls, int n) {
        for (Node kid : kids) if (cls.isInstance(kid) && n-- == 0) return cls.cast(kid);
        return null;
    }

    /** The first child that is an instance of the class and comes after a leaf with the text. */
    public <T> T kidAfter(String leaf, Class<T> cls) {
        boolean seen = false;
        for (Node kid : kids) {
            if (seen && cls.isInstance(kid)) return cls.cast(kid);
            if (kid.isLeaf() && kid.leafText.equals(leaf)) seen = true;
        }
        return null;
    }

    public Node leafKid(String text) {
        for (Node kid : kids) if (kid.isLeaf() && kid.leafText.equals(text)) return kid;
        return null;
    }

    public Node root() {
        Node n = this;
        while (n.parent != null) n = n.parent;
        return n;
    }

    // ---- ASTNode

    public IElementType getElementType() {
        return type;
    }

    public ASTNode getTreeParent() {
        return parent;
    }

    public ASTNode getFirstChildNode() {
        return kids.isEmpty() ? null : kids.get(0);
    }

    public ASTNode findChildByType(IElementType childType) {
        for (Node kid : kids) if (kid.type == childType) return kid;
        return null;
    }

    public void replaceChild(ASTNode oldChild, ASTNode newChild) {
        ((Node) oldChild).replace((Node) newChild);
    }

    public PsiElement getPsi() {
        return this;
    }

    // ---- text and offsets

    public String getText() {
        if (isLeaf()) return leafText;
        final StringBuilder b = new StringBuilder();
        appendText(b);
        return b.toString();
    }

    private void appendText(StringBuilder b) {
        if (isLeaf()) b.append(leafText);
        else for (Node kid : kids) kid.appendText(b);
    }

    public int getTextLength() {
        if (isLeaf()) return leafText.length();
        int length = 0;
        for (Node kid : kids) length += kid.getTextLength();
        return length;
    }

    public int getStartOffsetInParent() {
        if (parent == null) return 0;
        int offset = 0;
        for (Node kid : parent.kids) {
            if (kid == this) break;
            offset += kid.getTextLength();
        }
        return offset;
    }

    public int getStartOffset() {
        return parent == null ? 0 : parent.getStartOffset() + getStartOffsetInParent();
    }

    public TextRange getTextRange() {
        final int start = getStartOffset();
        return new TextRange(start, start + getTextLength());
    }

    /**
     * Every node gives its start offset here; in the IDE a named element such as a method or
     * variable gives the offset of its name identifier.
     */
    public int getTextOffset() {
        return getStartOffset();
    }

    public char[] textToCharArray() {
        return getText().toCharArray();
    }

    public boolean textMatches(char[] chars, int start, int end) {
        return getText().equals(new String(chars, start, end - start));
    }

    public boolean textMatches(PsiElement element) {
        return getText().equals(element.getText());
    }

    public boolean textContains(char c) {
        return getText().indexOf(c) >= 0;
    }

    /** The leaf at the offset, counted from this element's start. */
    public PsiElement findElementAt(int offset) {
        if (offset < 0 || offset >= getTextLength()) return null;
        if (isLeaf()) return this;
        for (Node kid : kids) {
            final int length = kid.getTextLength();
            if (offset < length) return kid.findElementAt(offset);
            offset -= length;
        }
        return null;
    }

    public PsiReference findReferenceAt(int offset) {
        for (PsiElement e = findElementAt(offset); e != null && e != this; e = e.getParent())
            if (e instanceof PsiReference) return (PsiReference) e;
        return null;
    }

    // ---- navigation

    public PsiManager getManager() {
        final Node root = root();
        return root instanceof FileNode ? ((FileNode) root).manager : PsiManager.getInstance(null);
    }

    public PsiElement[] getChildren() {
        return kids.toArray(new PsiElement[0]);
    }

    public PsiElement getParent() {
        return parent;
    }

    public PsiElement getFirstChild() {
        return kids.isEmpty() ? null : kids.get(0);
    }

    public PsiElement getLastChild() {
        return kids.isEmpty() ? null : kids.get(kids.size() - 1);
    }

    public PsiElement getNextSibling() {
        if (parent == null) return null;
        final int i = parent.kids.indexOf(this);
        return i + 1 < parent.kids.size() ? parent.kids.get(i + 1) : null;
    }

    public PsiElement getPrevSibling() {
        if (parent == null) return null;
        final int i = parent.kids.indexOf(this);
        return i > 0 ? parent.kids.get(i - 1) : null;
    }

    public PsiFile getContainingFile() {
        final Node root = root();
        return root instanceof PsiFile ? (PsiFile) root : null;
    }

    public PsiElement getNavigationElement() {
        return this;
    }

    public PsiElement getOriginalElement() {
        return this;
    }

    public PsiElement getContext() {
        return parent;
    }

    public void accept(PsiElementVisitor visitor) {
        // Every node calls visitElement here, while the IDE's Java elements send a
        // JavaElementVisitor to the visit method of their own kind, such as visitMethod.
        visitor.visitElement(this);
    }

    public void acceptChildren(PsiElementVisitor visitor) {
        for (Node kid : new ArrayList<>(kids)) kid.accept(visitor);
    }

    // ---- changes

    public PsiElement copy() {
        try {
            final Node copy = getClass().getConstructor(IElementType.class).newInstance(type);
            copy.leafText = leafText;
            for (Node kid : kids) copy.addKid((Node) kid.copy());
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Node insert(PsiElement element, int index) {
        final Node copy = (Node) element.copy();
        insertKid(index, copy);
        return copy;
    }

    public PsiElement add(PsiElement element) {
        return insert(element, kids.size());
    }

    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return insert(element, anchor == null ? kids.size() : kids.indexOf(anchor));
    }

    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        return insert(element, anchor == null ? 0 : kids.indexOf(anchor) + 1);
    }

    public PsiElement addRange(PsiElement first, PsiElement last) {
        return addRangeBefore(first, last, null);
    }

    public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
        PsiElement added = null;
        for (PsiElement e = first; e != null; e = e == last ? null : e.getNextSibling()) added = addBefore(e, anchor);
        return added;
    }

    public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
        PsiElement added = anchor;
        for (PsiElement e = first; e != null; e = e == last ? null : e.getNextSibling()) added = addAfter(e, added);
        return added;
    }

    public void delete() {
        if (parent == null) throw new IncorrectOperationException("Cannot delete a node that is not in a tree: " + this);
        parent.kids.remove(this);
        parent = null;
    }

    public void deleteChildRange(PsiElement first, PsiElement last) {
        final int from = kids.indexOf(first);
        final int to = kids.indexOf(last);
        for (Node kid : new ArrayList<>(kids.subList(from, to + 1))) kid.delete();
    }

    public PsiElement replace(PsiElement newElement) {
        if (parent == null) throw new IncorrectOperationException("Cannot replace a node that is not in a tree: " + this);
        if (((Node) newElement).root().replaced) throw new IncorrectOperationException("Cannot replace with an invalid node: " + newElement);
        final Node copy = (Node) newElement.copy();
        final Node oldParent = parent;
        final int i = oldParent.kids.indexOf(this);
        oldParent.kids.remove(i);
        parent = null;
        replaced = true;
        oldParent.insertKid(i, copy);
        return copy;
    }

    public void checkAdd(PsiElement element) {}
    public void checkAddBefore(PsiElement element, PsiElement anchor) {}
    public void checkAddAfter(PsiElement element, PsiElement anchor) {}
    public void checkAddRange(PsiElement first, PsiElement last) {}
    public void checkAddRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {}
    public void checkAddRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {}
    public void checkDelete() {}
    public void checkReplace(PsiElement newElement) {}

    // ---- the rest

    public boolean isValid() {
        return root() instanceof PsiFile;
    }

    public boolean isWritable() {
        // Always true in this stub; in the IDE it depends on whether the containing file can be
        // written.
        return true;
    }

    public boolean isPhysical() {
        return isValid();
    }

    public PsiReference getReference() {
        return this instanceof PsiReference ? (PsiReference) this : null;
    }

    public PsiReference[] getReferences() {
        return this instanceof PsiReference ? new PsiReference[] {(PsiReference) this} : new PsiReference[0];
    }

    /**
     * Copyable and plain user data share one map here, and copy carries none of it over, while the
     * IDE keeps copyable data apart and copies it to the new element.
     */
    public Object getCopyableUserData(Key key) {
        return getUserData(key);
    }

    public void putCopyableUserData(Key key, Object value) {
        putUserData(key, value);
    }

    public Object getUserData(Key key) {
        return userData == null ? null : userData.get(key);
    }

    public void putUserData(Key key, Object value) {
        if (userData == null) userData = new HashMap<>();
        userData.put(key, value);
    }

    public boolean processDeclarations(PsiScopeProcessor processor, PsiSubstitutor substitutor, PsiElement lastParent, PsiElement place) {
        return true;
    }

    public GlobalSearchScope getResolveScope() {
        // Null in this stub for both the resolve scope and the use scope, while the IDE never
        // returns null for either.
        return null;
    }

    public GlobalSearchScope getUseScope() {
        return null;
    }

    public Icon getIcon(int flags) {
        return null;
    }

    public String toString() {
        return type + ":" + getText();
    }
}
