// Stands in for the IDE's class of this name.
package com.intellij.psi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The elements of a subtree, root first, in document order. */
public class SyntaxTraverser<T> {
    private final List<T> elements;

    private SyntaxTraverser(List<T> elements) {
        this.elements = elements;
    }

    public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
        // Collects the whole subtree up front, so later edits go unseen; the IDE's traverser walks
        // lazily.
        final List<PsiElement> all = new ArrayList<>();
        if (root != null) collect(root, all);
        return new SyntaxTraverser<>(all);
    }

    private static void collect(PsiElement e, List<PsiElement> all) {
        all.add(e);
        for (PsiElement child : e.getChildren()) collect(child, all);
    }

    public <U> SyntaxTraverser<U> filter(Class<U> cls) {
        final List<U> list = new ArrayList<>();
        for (T e : elements) if (cls.isInstance(e)) list.add(cls.cast(e));
        return new SyntaxTraverser<>(list);
    }

    public SyntaxTraverser<T> filter(Predicate<? super T> condition) {
        final List<T> list = new ArrayList<>();
        for (T e : elements) if (condition.test(e)) list.add(e);
        return new SyntaxTraverser<>(list);
    }

    public List<T> toList() {
        return new ArrayList<>(elements);
    }

    public boolean isNotEmpty() {
        return !elements.isEmpty();
    }
}
