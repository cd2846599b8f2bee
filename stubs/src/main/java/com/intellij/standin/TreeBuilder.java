// Stands in for the IDE's parser infrastructure: tokens in, tree nodes out, whitespace kept as leaves.
package com.intellij.standin;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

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

    /**
     * Splits the text into tokens: whitespace with comments, words, numbers, literals in one of the
     * quotes, and else the longest operator of the list (or one character).
     */
    void lex(String s, String quotes, String[] operators, Map<String, IElementType> operatorTypes) {
        int i = 0;
        while (i < s.length()) {
            final char c = s.charAt(i);
            int j = i + 1;
            IElementType type;
            if (whitespaceEnd(s, i) > i) {
                j = whitespaceEnd(s, i);
                type = JavaPsi.WHITE_SPACE;
            } else if (Character.isJavaIdentifierStart(c)) {
                while (j < s.length() && Character.isJavaIdentifierPart(s.charAt(j))) j++;
                type = wordType(s.substring(i, j));
            } else if (Character.isDigit(c) || c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.' || s.charAt(j) == '_'
                        || (s.charAt(j) == '+' || s.charAt(j) == '-') && "eE".indexOf(s.charAt(j - 1)) >= 0 && !s.startsWith("0x", i))) j++;
                type = numberType(s.substring(i, j));
            } else if (quotes.indexOf(c) >= 0) {
                j = quotedEnd(s, i);
                type = quotedType(c);
            } else {
                for (String op : operators) if (s.startsWith(op, i)) { j = i + op.length(); break; }
                type = operatorTypes.computeIfAbsent(s.substring(i, j), IElementType::new);
            }
            token(type, s.substring(i, j));
            i = j;
        }
    }

    abstract IElementType wordType(String word);

    abstract IElementType numberType(String number);

    abstract IElementType quotedType(char quote);

    private void token(IElementType type, String text) {
        if (type != JavaPsi.WHITE_SPACE) code.add(toks.size());
        toks.add(new Tok(type, text));
    }

    /** The index into code of the first token at or after pos. */
    int next() {
        final int n = Collections.binarySearch(code, pos);
        return n >= 0 ? n : -n - 1;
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
