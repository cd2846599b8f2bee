/*
 * Shows a list of options in a dialog owned by the currently focused window and funnels every way
 * of leaving it into close, which records the outcome, runs the subclass hook and disposes the
 * window. Subclasses supply the renderer and react to selection changes; the first option starts
 * selected.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Dialog listing options to choose one from. OK (button, Enter, double click) calls doOKAction,
 * Cancel (button, Escape, closing the window) calls doCancelAction; both close the dialog.
 */
public abstract class SelectionDialog extends JDialog {
    protected final DefaultListModel listModel = new DefaultListModel();
    protected final JList optionList = new JList(listModel);
    /**
     * True until OK is chosen, so a dialog not yet closed, or closed any other way, reports
     * canceled.
     */
    private boolean canceled = true;

    protected abstract ListCellRenderer getCellRenderer();

    /**
     * Called whenever another option is selected in the list.
     */
    protected abstract void applySelection();

    protected void doOKAction() {
    }

    protected void doCancelAction() {
    }

    public final boolean isCanceled() {
        return canceled;
    }

    public final int getSelectedIndex() {
        return optionList.getSelectedIndex();
    }

    public void show() {
        // Packed first, so the size is known when the dialog is centred on its owner.
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    private void close(boolean ok) {
        // Set before the hook runs, so doOKAction and doCancelAction can already read isCanceled.
        canceled = !ok;
        if (ok) doOKAction(); else doCancelAction();
        dispose();
    }

    protected SelectionDialog(Project project, List options, String title) {
        super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title);
        for (Iterator it = options.iterator(); it.hasNext();) {
            listModel.addElement(it.next());
        }
        // Called from this constructor, so an overriding getCellRenderer runs before the
        // subclass's own fields are initialised.
        optionList.setCellRenderer(getCellRenderer());
        optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selected before the listener exists, so subclasses are fully built before the first
        // applySelection.
        if (!listModel.isEmpty()) optionList.setSelectedIndex(0);
        optionList.addListSelectionListener(e -> {
            // Skips intermediate adjusting events and cleared selections, where the index is -1.
            if (!e.getValueIsAdjusting() && optionList.getSelectedIndex() >= 0) applySelection();
        });
        optionList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click in the list acts as OK.
                if (e.getClickCount() == 2) close(true);
            }
        });
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(true));
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(false));
        final JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(optionList), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        // Escape works whichever component in the window has focus.
        content.registerKeyboardAction(e -> close(false), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        // Closing the window does nothing by itself; windowClosing below routes it to
        // close(false), so doCancelAction runs before dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(false);
            }
        });
    }
}
