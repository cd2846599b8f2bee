// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor;

import javax.swing.JTextArea;

/** The selection of the editor's text area. */
public class SelectionModel {
    private final JTextArea textArea;

    SelectionModel(JTextArea textArea) {
        this.textArea = textArea;
    }

    public boolean hasSelection() {
        return textArea.getSelectionStart() != textArea.getSelectionEnd();
    }

    public int getSelectionStart() {
        return textArea.getSelectionStart();
    }

    public int getSelectionEnd() {
        return textArea.getSelectionEnd();
    }

    public String getSelectedText() {
        return hasSelection() ? textArea.getSelectedText() : null;
    }

    /**
     * This also moves the caret to endOffset; the IDE's setSelection leaves the caret where it is.
     */
    public void setSelection(int startOffset, int endOffset) {
        textArea.setCaretPosition(startOffset);
        textArea.moveCaretPosition(endOffset);
    }

    public void removeSelection() {
        textArea.setCaretPosition(textArea.getCaretPosition());
    }
}
