/*
 * Modal SelectionDialog that draws each option with a plain DefaultListCellRenderer and does
 * nothing of its own when the selection is applied.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;

public class SimpleSelectionDialog extends SelectionDialog {
    protected ListCellRenderer getCellRenderer() {
        return new DefaultListCellRenderer();
    }

    protected void applySelection() {}

    public SimpleSelectionDialog(Project project, List options, String text) {
        super(project, options, text);
        setModal(true);
    }
}
