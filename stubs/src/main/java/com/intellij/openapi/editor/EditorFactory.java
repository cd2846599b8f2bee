// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;

import java.util.ArrayList;
import java.util.List;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    private final List<EditorFactoryListener> listeners = new ArrayList<>();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public void addEditorFactoryListener(EditorFactoryListener listener) {
        listeners.add(listener);
    }

    public void removeEditorFactoryListener(EditorFactoryListener listener) {
        listeners.remove(listener);
    }

    public Editor createEditor(Document document) {
        final Editor editor = new Editor(document);
        final EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener listener : new ArrayList<>(listeners)) listener.editorCreated(event);
        return editor;
    }

    /**
     * This only notifies the listeners; the IDE's releaseEditor also disposes the editor.
     */
    public void releaseEditor(Editor editor) {
        final EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener listener : new ArrayList<>(listeners)) listener.editorReleased(event);
    }
}
