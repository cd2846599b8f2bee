// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.markup;

public class RangeHighlighter {
    private final int startOffset;
    private final int endOffset;
    private final TextAttributes textAttributes;
    final Object tag;

    RangeHighlighter(int startOffset, int endOffset, TextAttributes textAttributes, Object tag) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.textAttributes = textAttributes;
        this.tag = tag;
    }

    /**
     * These offsets stay as created; the IDE's range follows later document edits.
     */
    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public TextAttributes getTextAttributes() {
        return textAttributes;
    }
}
