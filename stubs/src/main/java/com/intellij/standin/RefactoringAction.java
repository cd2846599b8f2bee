// Stands in for one of the IDE's refactoring actions: it replaces the selection with a new name.
package com.intellij.standin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;

public class RefactoringAction extends AnAction {
    private final String id;

    public RefactoringAction(String id) {
        super(id);
        this.id = id;
    }

    /** Prints `<id>: <the replaced text>`, or `<id>: no selection` and changes nothing. */
    public void actionPerformed(AnActionEvent event) {
        final Editor editor = (Editor) event.getDataContext().getData("editor");
        final SelectionModel selection = editor == null ? null : editor.getSelectionModel();
        if (selection == null || !selection.hasSelection()) {
            System.out.println(id + ": no selection");
            return;
        }
        final String text = selection.getSelectedText();
        final int start = selection.getSelectionStart();
        final String name = Character.toLowerCase(id.charAt(0)) + id.substring(1);
        editor.getDocument().replaceString(start, selection.getSelectionEnd(), name);
        selection.setSelection(start, start + name.length());
        System.out.println(id + ": " + text);
    }
}
