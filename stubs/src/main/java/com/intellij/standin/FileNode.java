// Stands in for the IDE's PSI file: the root of a parsed tree.
package com.intellij.standin;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;

public class FileNode extends Node implements PsiFile {
    public static final IElementType FILE = new IElementType("FILE");

    String name;
    PsiManager manager;

    /**
     * Leaves the name null; every file in the IDE has one.
     */
    public FileNode(IElementType type) {
        super(type);
    }

    public FileNode(String name, PsiManager manager) {
        super(FILE);
        this.name = name;
        this.manager = manager;
    }

    public String getName() {
        return name;
    }

    public PsiElement getContext() {
        return null;
    }

    public PsiElement copy() {
        final FileNode copy = (FileNode) super.copy();
        copy.name = name;
        copy.manager = manager;
        return copy;
    }
}
