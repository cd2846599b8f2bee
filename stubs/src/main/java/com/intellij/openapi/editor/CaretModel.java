// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor;

import javax.swing.JTextArea;

public class CaretModel {
    private final JTextArea textArea;

    CaretModel(JTextArea textArea) {
        this.textArea = textArea;
    }

    public int getOffset() {
        return textArea.getCaretPosition();
    }

    public void moveToOffset(int offset) {
        textArea.setCaretPosition(offset);
    }
}
