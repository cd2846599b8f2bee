// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
    void beforeDocumentChange(DocumentEvent event);

    void documentChanged(DocumentEvent event);
}
