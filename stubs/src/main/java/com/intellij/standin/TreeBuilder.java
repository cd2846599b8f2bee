// Stands in for the IDE's parser infrastructure: tokens in, tree nodes out, whitespace kept as leaves.
package com.intellij.standin;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

abstract class TreeBuilder {
    record Tok(IElementType type, String text) {}

    final List<Tok> toks = new ArrayList<>();
    /** Indexes into toks of the tokens that are not whitespace. */
    private final List<Integer> code = new ArrayList<>();
    int pos;
    final Deque<Node> stack = new ArrayDeque<>();

    /** The end of the whitespace and comments starting at i; i when there are none. */
    static int whitespaceEnd(String s, int i) {
        int j = i;
        while (j < s.length()) {
            if (Character.isWhitespace(s.charAt(j))) j++;
            else if (s.startsWith("//", j)) { final int e = s.indexOf('\n', j); j = e < 0 ? s.length() : e; }
            else if (s.startsWith("/*", j)) { final int e = s.indexOf("*/", j + 2); j = e < 0 ? s.length() : e + 2; }
            else break;
        }
        return j;
    }

    /** The end of the quoted literal starting at i; only a backquoted one goes past a line end. */
    static int quotedEnd(String s, int i) {
        final char quote = s.charAt(i);
        int j = i + 1;
        while (j < s.length() && s.charAt(j) != quote && (quote == '`' || s.charAt(j) != '\n')) j += s.charAt(j) == '\\' ? 2 : 1;
        return Math.min(j + 1, s.length());
    }

    void token(IElementType type, String text) {
        if (type != JavaPsi.WHITE_SPACE) code.add(toks.size());
        toks.add(new Tok(type, text));
    }

    int next() {
        int n = 0;
        while (n < code.size() && code.get(n) < pos) n++;
        return n;
    }

    /** The text of the k-th token ahead that is not whitespace, or "" past the end. */
    String la(int k) {
        final int n = next() + k;
        return n < code.size() ? toks.get(code.get(n)).text : "";
    }

    IElementType laType(int k) {
        final int n = next() + k;
        return n < code.size() ? toks.get(code.get(n)).type : null;
    }

    void flushWs() {
        while (pos < toks.size() && toks.get(pos).type == JavaPsi.WHITE_SPACE) stack.peek().addKid(new JavaPsi.WhiteSpace(JavaPsi.WHITE_SPACE).leaf(toks.get(pos++).text));
    }

    <T extends Node> T open(T n) {
        flushWs();
        stack.push(n);
        return n;
    }

    void close() {
        final Node n = stack.pop();
        stack.peek().addKid(n);
    }

    /** Moves the node just closed into n, which stays open. */
    void wrap(Node n) {
        final List<Node> kids = stack.peek().kids();
        n.addKid(kids.remove(kids.size() - 1));
        stack.push(n);
    }

    Node last() {
        final List<Node> kids = stack.peek().kids();
        return kids.isEmpty() ? null : kids.get(kids.size() - 1);
    }

    abstract Node tokenNode(IElementType type);

    void eat() {
        flushWs();
        if (pos >= toks.size()) throw new IncorrectOperationException("Unexpected end of text");
        final Tok t = toks.get(pos++);
        stack.peek().addKid(tokenNode(t.type).leaf(t.text));
    }
}
