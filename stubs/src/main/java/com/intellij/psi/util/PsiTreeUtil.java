// Stands in for the IDE's class of this name.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class PsiTreeUtil {
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> cls) {
        return getParentOfType(element, cls, true);
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> cls, boolean strict) {
        return getParentOfType(element, cls, strict, (Class<?>) null);
    }

    /** The nearest ancestor of the class, not looking past an element of stopAt or a file. */
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> cls, boolean strict, Class<?> stopAt) {
        if (element == null) return null;
        PsiElement e = strict ? element.getParent() : element;
        while (e != null) {
            if (cls.isInstance(e)) return cls.cast(e);
            if (e instanceof PsiFile || stopAt != null && stopAt.isInstance(e)) return null;
            e = e.getParent();
        }
        return null;
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
        if (element == null) return null;
        for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
            for (Class<? extends T> cls : classes) if (cls.isInstance(e)) return (T) e;
            if (e instanceof PsiFile) return null;
        }
        return null;
    }

    public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
        for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) if (e == ancestor) return true;
        return false;
    }

    public static PsiElement findCommonParent(PsiElement e1, PsiElement e2) {
        if (e1 == null || e2 == null) return null;
        for (PsiElement e = e1; e != null; e = e.getParent()) if (isAncestor(e, e2, false)) return e;
        return null;
    }

    public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> cls) {
        if (element == null) return null;
        // Looks only through getChildren, where the IDE's version walks getFirstChild and
        // getNextSibling, so the two can differ wherever getChildren leaves some children out.
        for (PsiElement child : element.getChildren()) if (cls.isInstance(child)) return cls.cast(child);
        return null;
    }

    public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> cls) {
        final List<T> list = new ArrayList<>();
        if (element != null) for (PsiElement child : element.getChildren()) if (cls.isInstance(child)) list.add(cls.cast(child));
        return list;
    }
}
