// Stands in for the IDE's class of this name.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
    IElementType IDENTIFIER = new IElementType("IDENTIFIER");
    /**
     * One type for all keywords; the IDE's JavaTokenType has one per keyword, such as IF_KEYWORD.
     */
    IElementType KEYWORD = new IElementType("KEYWORD");
    IElementType STRING_LITERAL = new IElementType("STRING_LITERAL");
    IElementType CHARACTER_LITERAL = new IElementType("CHARACTER_LITERAL");
    IElementType INTEGER_LITERAL = new IElementType("INTEGER_LITERAL");
    IElementType LONG_LITERAL = new IElementType("LONG_LITERAL");
    IElementType DOUBLE_LITERAL = new IElementType("DOUBLE_LITERAL");
    IElementType SEMICOLON = new IElementType("SEMICOLON");
    IElementType COMMA = new IElementType("COMMA");
    IElementType LPARENTH = new IElementType("LPARENTH");
    IElementType RPARENTH = new IElementType("RPARENTH");
    IElementType LBRACKET = new IElementType("LBRACKET");
    IElementType RBRACKET = new IElementType("RBRACKET");
    IElementType PLUS = new IElementType("PLUS");
    IElementType MINUS = new IElementType("MINUS");
    IElementType OPERATOR = new IElementType("OPERATOR");
}
