// Stands in for the IDE's class of this name.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.tree.IElementType;
import com.intellij.standin.Node;

/** A class field statement; the stand-in's parser reads no classes, so it builds none. */
public class ES6FieldStatementImpl extends Node implements JSStatement {
    public ES6FieldStatementImpl(IElementType type) {
        super(type);
    }
}
