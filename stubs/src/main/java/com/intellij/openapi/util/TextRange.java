// Stands in for the IDE's class of this name.
package com.intellij.openapi.util;

public class TextRange {
    private final int startOffset;
    private final int endOffset;

    /**
     * Accepts any offsets; the IDE's TextRange rejects a start after the end.
     */
    public TextRange(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public boolean contains(TextRange range) {
        return startOffset <= range.startOffset && range.endOffset <= endOffset;
    }

    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).startOffset == startOffset && ((TextRange) o).endOffset == endOffset;
    }

    public int hashCode() {
        return 31 * startOffset + endOffset;
    }

    public String toString() {
        return "(" + startOffset + "," + endOffset + ")";
    }
}
