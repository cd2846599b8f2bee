// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The text of one file. Every change gets a new modification stamp and is remembered, so that
 * undoLastChange can revert it and give back the stamp from before it.
 */
public class Document {
    private static long lastStamp;

    private final String fileName;
    private final StringBuilder text;
    private long modificationStamp = ++lastStamp;
    private final List<DocumentListener> listeners = new ArrayList<>();
    private final Deque<Change> changes = new ArrayDeque<>();

    private record Change(int offset, String oldText, String newText, long stampBefore) {}

    public Document(String fileName, CharSequence text) {
        this.fileName = fileName;
        this.text = new StringBuilder(text);
    }

    /** The name of the file shown in this document; its extension picks the parser. */
    public String getFileName() {
        return fileName;
    }

    public String getText() {
        return text.toString();
    }

    public CharSequence getCharsSequence() {
        return text;
    }

    public int getTextLength() {
        return text.length();
    }

    public long getModificationStamp() {
        return modificationStamp;
    }

    public void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    public void setText(CharSequence s) {
        replaceString(0, text.length(), s);
    }

    public void replaceString(int startOffset, int endOffset, CharSequence s) {
        final String oldText = text.substring(startOffset, endOffset);
        changes.push(new Change(startOffset, oldText, s.toString(), modificationStamp));
        change(startOffset, oldText, s.toString(), ++lastStamp);
    }

    /** Reverts the last change that is not yet reverted; false when there is none. */
    public boolean undoLastChange() {
        if (changes.isEmpty()) return false;
        final Change last = changes.pop();
        change(last.offset, last.newText, last.oldText, last.stampBefore);
        return true;
    }

    private void change(int offset, String oldText, String newText, long newStamp) {
        final DocumentEvent event = new DocumentEvent(this, offset, oldText, newText);
        for (DocumentListener listener : new ArrayList<>(listeners)) listener.beforeDocumentChange(event);
        text.replace(offset, offset + oldText.length(), newText);
        modificationStamp = newStamp;
        for (DocumentListener listener : new ArrayList<>(listeners)) listener.documentChanged(event);
    }

    public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        listeners.remove(listener);
    }
}
