// Stands in for the IDE's class of this name.
package com.intellij.psi;

public class PsiType {
    public static final PsiType VOID = new PsiType("void");
    public static final PsiType BOOLEAN = new PsiType("boolean");
    public static final PsiType INT = new PsiType("int");
    public static final PsiType LONG = new PsiType("long");
    public static final PsiType DOUBLE = new PsiType("double");
    public static final PsiType CHAR = new PsiType("char");

    private final String text;

    /**
     * Public and concrete here; the IDE's PsiType is abstract.
     */
    public PsiType(String text) {
        this.text = text;
    }

    public String getCanonicalText() {
        return text;
    }

    public boolean equals(Object o) {
        return o instanceof PsiType && ((PsiType) o).text.equals(text);
    }

    public int hashCode() {
        return text.hashCode();
    }

    public String toString() {
        return "PsiType:" + text;
    }
}
