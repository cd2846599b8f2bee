// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;

public class EditorFactoryEvent {
    private final EditorFactory factory;
    private final Editor editor;

    public EditorFactoryEvent(EditorFactory factory, Editor editor) {
        this.factory = factory;
        this.editor = editor;
    }

    public EditorFactory getFactory() {
        return factory;
    }

    public Editor getEditor() {
        return editor;
    }
}
