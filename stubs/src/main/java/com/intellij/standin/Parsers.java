// Stands in for the IDE's choice of parser by file type.
package com.intellij.standin;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public final class Parsers {
    private Parsers() {}

    public static PsiFile parse(String fileName, String text, PsiManager manager) {
        if (fileName.endsWith(".java")) return JavaParser.parseFile(fileName, text, manager);
        if (fileName.matches(".*\\.(js|jsx|ts|tsx)")) return JSParser.parseFile(fileName, text, manager);
        throw new IllegalArgumentException("No parser for " + fileName);
    }
}
