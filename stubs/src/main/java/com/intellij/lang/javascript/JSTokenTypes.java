// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/** Token types of the punctuation and operators the plug-ins look for; the lexer adds the rest. */
public interface JSTokenTypes {
    IElementType LBRACE = new IElementType("LBRACE");
    IElementType EXCL = new IElementType("EXCL");
    IElementType EQEQ = new IElementType("EQEQ");
    IElementType NE = new IElementType("NE");
    IElementType EQEQEQ = new IElementType("EQEQEQ");
    IElementType NEQEQ = new IElementType("NEQEQ");
    IElementType LT = new IElementType("LT");
    IElementType LE = new IElementType("LE");
    IElementType GT = new IElementType("GT");
    IElementType GE = new IElementType("GE");
}
