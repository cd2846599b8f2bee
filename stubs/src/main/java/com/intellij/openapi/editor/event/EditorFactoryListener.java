// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
    void editorCreated(EditorFactoryEvent event);

    void editorReleased(EditorFactoryEvent event);
}
