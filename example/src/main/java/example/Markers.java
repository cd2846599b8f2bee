/*
 * Takes the selection markers out first and the caret marker second, shifting any selection offset
 * after the caret, so all three offsets refer to the final text.
 */
package example;

/**
 * Text of a file given to an example, with the `<caret>` and `<selection>...</selection>` markers
 * taken out and their offsets kept.
 */
public final class Markers {
    public final String text;
    public final int caret;
    public final int selectionStart;
    public final int selectionEnd;

    public Markers(String marked) {
        int start = marked.indexOf("<selection>");
        String text = start < 0 ? marked : marked.substring(0, start) + marked.substring(start + "<selection>".length());
        int end = start < 0 ? -1 : text.indexOf("</selection>");
        if (end >= 0) text = text.substring(0, end) + text.substring(end + "</selection>".length());
        int caret = text.indexOf("<caret>");
        if (caret >= 0) {
            text = text.substring(0, caret) + text.substring(caret + "<caret>".length());
            if (start > caret) start -= "<caret>".length();
            if (end > caret) end -= "<caret>".length();
        } else caret = end >= 0 ? end : 0;
        this.text = text;
        this.caret = caret;
        this.selectionStart = start;
        this.selectionEnd = end;
    }
}
