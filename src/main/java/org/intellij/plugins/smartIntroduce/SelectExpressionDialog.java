/*
 * Presents rated candidate expressions in a list dialog and mirrors the current entry as the
 * editor's selection. Showing the dialog first moves it below any candidate it would cover on
 * screen, then selects the current entry's range; OK selects that range again and runs the stored
 * action with the stored event, while cancel clears the editor selection. Candidates are listed by
 * their source text, cut to 70 characters.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiExpression;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

final class SelectExpressionDialog extends SelectionDialog {
    private final static Logger LOG = Logger.getInstance("org.intellij.plugins.smartIntroduce.SelectExpressionDialog");
    private final SelectionModel selectionModel;
    private final AnAction action;
    private final AnActionEvent event;
    private final Editor editor;

    /**
     * Reads the list's current value, which must be a RatedExpression, and returns its expression.
     */
    public final PsiExpression getSelected() {
        return ((RatedExpression) optionList.getSelectedValue()).getExpression();
    }

    protected final void applySelection() {
        final TextRange textRange = getSelected().getTextRange();
        selectionModel.setSelection(textRange.getStartOffset(), textRange.getEndOffset());
    }

    /**
     * Placement runs after super.show(), using the dialog's location and size at that point; the
     * editor selection follows afterwards.
     */
    public final void show() {
        super.show();
        resolveVisualConflicts();
        applySelection();
    }

    public final void doCancelAction() {
        selectionModel.removeSelection();
    }

    /**
     * The selection is set again before the action runs, so the action sees the chosen
     * expression's range as the editor selection.
     */
    protected final void doOKAction() {
        applySelection();
        action.actionPerformed(event);
    }

    /**
     * For each candidate, turns its start and end offsets into screen points and, if the dialog's
     * bounds meet that span, moves the dialog below it with x unchanged. Location is read afresh
     * per candidate, so later checks use any earlier move.
     */
    private final void resolveVisualConflicts() {
        final int lineHeight = editor.getLineHeight();
        for (int i = 0; i < listModel.getSize(); i++) {
            final RatedExpression expression = (RatedExpression) listModel.getElementAt(i);
            final TextRange textRange = expression.getExpression().getTextRange();
            final Point ul = editor.visualPositionToXY(editor.offsetToVisualPosition(textRange.getStartOffset()));
            final Point br = editor.visualPositionToXY(editor.offsetToVisualPosition(textRange.getEndOffset()));
            Component contentComponent = editor.getContentComponent();
            // Climbs from the content component itself to its nearest JScrollPane ancestor.
            for (; contentComponent != null;) {
                if (contentComponent instanceof JScrollPane) {
                    break;
                }
                contentComponent = contentComponent.getParent();
            }
            if (contentComponent != null) {
                // Subtracting the viewport's scroll offset moves the points into the visible area;
                // when no scroll pane is found, the points are converted from the content
                // component unchanged.
                final Point viewPosition = ((JScrollPane) contentComponent).getViewport().getViewPosition();
                ul.y -= viewPosition.getY();
                br.y -= viewPosition.getY();
            } else {
                LOG.info("Ooops, didn't find a JScrollPane");
                contentComponent = editor.getContentComponent();
            }

            // The dialog's location is on the screen, so the points are taken to the screen too.
            final Point ul2 = new Point(ul);
            final Point br2 = new Point(br);
            SwingUtilities.convertPointToScreen(ul2, contentComponent);
            SwingUtilities.convertPointToScreen(br2, contentComponent);
            // Width and height are the end point minus the start point, with two extra line
            // heights added below the span.
            Rectangle r = new Rectangle(ul2, new Dimension((int) (br2.getX() - ul2.getX()), (int) (br2.getY() - ul2.getY()) + lineHeight * 2));
            final Point location = getLocation();
            final Rectangle rd = new Rectangle(location, getSize());
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuffer("U/L: ").append(ul2).toString());
                LOG.debug(new StringBuffer("B/R: ").append(br2).toString());
                LOG.debug(new StringBuffer("Selection: ").append(r).toString());
                LOG.debug(new StringBuffer("Dialog: ").append(rd).toString());
            }
            if (rd.intersects(r)) {
                // Example: with a line height of 16 and a span starting at screen y 400, the
                // dialog moves to y 432.
                final Point p = new Point((int) (location.getX()), (int) (r.getY() + lineHeight * 2));
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new StringBuffer("Moved to: ").append(p).toString());
                }
                setLocation(p);
            }
        }
    }

    protected final ListCellRenderer getCellRenderer() {
        return new MyListCellRenderer();
    }

    /**
     * The editor is taken from the event's data context under the key "editor", and its selection
     * model is kept for the dialog's life.
     */
    SelectExpressionDialog(Project project, List expressions, AnAction action, AnActionEvent event) {
        super(project, expressions, "Select an expression");
        this.action = action;
        this.event = event;
        this.editor = (Editor) event.getDataContext().getData("editor");
        this.selectionModel = editor.getSelectionModel();
    }

    private static class MyListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String text = ((RatedExpression) value).getExpression().getText();
            // Text over 70 characters keeps the first 70 plus "...", so a 100-character expression
            // shows as 73 characters.
            if (text.length() > 70) {
                text = new StringBuffer().append(text.substring(0, 70)).append("...").toString();
            }
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
