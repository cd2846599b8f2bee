// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElement;
import com.intellij.standin.Node;

/** The value of a JSX attribute: a quoted string, or braces in two embedded contents. */
public class JSXmlAttributeValueImpl extends Node implements XmlElement {
    public JSXmlAttributeValueImpl(IElementType type) {
        super(type);
    }
}
