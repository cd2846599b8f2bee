// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.markup.MarkupModel;

import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/**
 * Shows a document in a text area inside a scroll pane; the text area follows every change of the
 * document.
 */
public class Editor {
    private final Document document;
    private final JTextArea textArea;
    private final JScrollPane scrollPane;
    private final SelectionModel selectionModel;
    private final CaretModel caretModel;
    private final MarkupModel markupModel;

    Editor(Document document) {
        this.document = document;
        textArea = new JTextArea(document.getText());
        // The text area takes changes only from the document; the IDE's editor accepts typing
        // unless it is a viewer.
        textArea.setEditable(false);
        // The selection stays painted while a dialog has the focus, as in the IDE's editor.
        final DefaultCaret caret = new DefaultCaret() {
            public void setSelectionVisible(boolean visible) {
                super.setSelectionVisible(true);
            }
        };
        textArea.setCaret(caret);
        caret.setSelectionVisible(true);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        scrollPane = new JScrollPane(textArea);
        selectionModel = new SelectionModel(textArea);
        caretModel = new CaretModel(textArea);
        markupModel = new MarkupModel(textArea);
        document.addDocumentListener(new DocumentListener() {
            public void beforeDocumentChange(DocumentEvent event) {}

            public void documentChanged(DocumentEvent event) {
                textArea.replaceRange(event.getNewFragment().toString(), event.getOffset(),
                        event.getOffset() + event.getOldFragment().length());
            }
        });
    }

    public Document getDocument() {
        return document;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public CaretModel getCaretModel() {
        return caretModel;
    }

    public MarkupModel getMarkupModel() {
        return markupModel;
    }

    /** The outer component: the scroll pane around the text. */
    public JComponent getComponent() {
        return scrollPane;
    }

    public JComponent getContentComponent() {
        return textArea;
    }

    public int getLineHeight() {
        return textArea.getFontMetrics(textArea.getFont()).getHeight();
    }

    /**
     * The column counts characters from the line start; the IDE's visual positions also account
     * for folding, soft wraps and tab width.
     */
    public VisualPosition offsetToVisualPosition(int offset) {
        try {
            final int line = textArea.getLineOfOffset(offset);
            return new VisualPosition(line, offset - textArea.getLineStartOffset(line));
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    public Point visualPositionToXY(VisualPosition position) {
        try {
            final Rectangle2D r = textArea.modelToView2D(textArea.getLineStartOffset(position.line) + position.column);
            return new Point((int) r.getX(), (int) r.getY());
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }
}
