// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSStubElementTypes {
    IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE");
}
