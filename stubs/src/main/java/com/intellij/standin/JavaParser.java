// Stands in for the IDE's Java parser: a small recursive-descent parser that builds the PSI tree.
package com.intellij.standin;

import static com.intellij.standin.JavaPsi.*;

import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Covers a class with fields and methods; local declarations, expression statements, return,
 * if/while and blocks; and expressions with Java's precedence.
 */
public final class JavaParser extends TreeBuilder {
    private static final Set<String> KEYWORDS = Set.of("abstract", "boolean", "byte", "char", "class", "double", "else", "extends", "final",
            "float", "if", "implements", "import", "instanceof", "int", "interface", "long", "new", "package", "private", "protected", "public",
            "return", "short", "static", "super", "this", "throws", "void", "while", "true", "false", "null", "synchronized");
    private static final Set<String> PRIMITIVE = Set.of("boolean", "byte", "short", "char", "int", "long", "float", "double", "void");
    private static final Set<String> MODIFIERS = Set.of("public", "protected", "private", "static", "final", "abstract", "synchronized");
    private static final Set<String> ASSIGN = Set.of("=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<=", ">>=", ">>>=");
    /**
     * The arrow and double colon are lexed as single tokens, but no parse method handles them. A
     * lambda or method reference fails here, though the IDE's Java parser reads both.
     */
    private static final String[] OPERATORS = {">>>=", "<<=", ">>=", ">>>", "==", "!=", "<=", ">=", "&&", "||", "++", "--", "+=", "-=", "*=",
            "/=", "%=", "&=", "|=", "^=", "<<", ">>", "->", "::"};
    private static final Map<String, IElementType> OPERATOR_TYPES = new HashMap<>(Map.of(";", JavaTokenType.SEMICOLON, ",", JavaTokenType.COMMA,
            "(", JavaTokenType.LPARENTH, ")", JavaTokenType.RPARENTH, "[", JavaTokenType.LBRACKET, "]", JavaTokenType.RBRACKET,
            "+", JavaTokenType.PLUS, "-", JavaTokenType.MINUS));
    private static final Map<String, Integer> PRECEDENCE = new HashMap<>();

    static {
        final String[][] levels = {{"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!="}, {"<", ">", "<=", ">=", "instanceof"}, {"<<", ">>", ">>>"},
                {"+", "-"}, {"*", "/", "%"}};
        for (int i = 0; i < levels.length; i++) for (String op : levels[i]) PRECEDENCE.put(op, i);
    }

    private JavaParser(String text) {
        lex(text, "\"'", OPERATORS, OPERATOR_TYPES);
    }

    public static PsiFile parseFile(String name, String text, PsiManager manager) {
        final JavaParser p = new JavaParser(text);
        final JavaFile file = new JavaFile(name, manager);
        p.stack.push(file);
        try {
            while (!p.la(0).isEmpty()) {
                if (p.la(0).equals("package") || p.la(0).equals("import")) {
                    // Package and import statements become plain CLASS nodes that hold their
                    // tokens, unlike the IDE, which builds package-statement and import-list
                    // elements.
                    p.open(new Node(CLASS));
                    while (!p.la(0).isEmpty() && !p.la(0).equals(";")) p.eat();
                    p.expect(";");
                    p.close();
                } else p.parseClass();
            }
        } catch (IncorrectOperationException e) {
            while (p.stack.size() > 1) p.close();
            while (p.pos < p.toks.size()) p.eat();
        }
        p.flushWs();
        return file;
    }

    /** Parses one expression, or throws IncorrectOperationException. */
    public static PsiExpression parseExpression(String text, PsiManager manager) {
        final JavaParser p = new JavaParser(text);
        final JavaFile holder = new JavaFile("expression.java", manager);
        p.stack.push(holder);
        p.parseExpression();
        if (!p.la(0).isEmpty()) throw new IncorrectOperationException("Not one expression: " + text);
        p.flushWs();
        return holder.kid(PsiExpression.class);
    }

    Node tokenNode(IElementType type) {
        return new Token(type);
    }

    IElementType wordType(String word) {
        return KEYWORDS.contains(word) ? JavaTokenType.KEYWORD : JavaTokenType.IDENTIFIER;
    }

    IElementType numberType(String number) {
        final String n = number.toLowerCase();
        return n.endsWith("l") ? JavaTokenType.LONG_LITERAL
                : !n.startsWith("0x") && (n.contains(".") || n.contains("e") || n.endsWith("f") || n.endsWith("d")) ? JavaTokenType.DOUBLE_LITERAL
                : JavaTokenType.INTEGER_LITERAL;
    }

    IElementType quotedType(char quote) {
        return quote == '"' ? JavaTokenType.STRING_LITERAL : JavaTokenType.CHARACTER_LITERAL;
    }

    private boolean isIdentifier(int k) {
        return laType(k) == JavaTokenType.IDENTIFIER;
    }

    private void expect(String text) {
        if (!la(0).equals(text)) throw new IncorrectOperationException("'" + text + "' expected, found '" + la(0) + "'");
        eat();
    }

    /** The index just past a type starting at k, or -1 when no type starts there. */
    private int typeEnd(int k) {
        if (!isIdentifier(k) && !PRIMITIVE.contains(la(k))) return -1;
        k++;
        while (la(k).equals(".") && isIdentifier(k + 1)) k += 2;
        if (la(k).equals("<")) {
            int depth = 0;
            do {
                final String t = la(k++);
                if (t.isEmpty() || t.equals(";") || t.equals("(")) return -1;
                for (char c : t.toCharArray()) depth += c == '<' ? 1 : c == '>' ? -1 : 0;
            } while (depth > 0);
        }
        while (la(k).equals("[") && la(k + 1).equals("]")) k += 2;
        return k;
    }

    private void parseType() {
        final int end = typeEnd(0);
        if (end < 0) throw new IncorrectOperationException("Type expected, found '" + la(0) + "'");
        open(new Node(TYPE));
        for (int i = 0; i < end; i++) eat();
        close();
    }

    private void parseClass() {
        open(new Node(CLASS));
        while (MODIFIERS.contains(la(0))) eat();
        if (!la(0).equals("class") && !la(0).equals("interface")) throw new IncorrectOperationException("class expected");
        while (!la(0).equals("{")) eat();
        eat();
        while (!la(0).equals("}")) parseMember();
        eat();
        close();
    }

    private void parseMember() {
        int k = 0;
        while (MODIFIERS.contains(la(k))) k++;
        if (la(k).equals("class") || la(k).equals("interface")) { parseClass(); return; }
        final int te = typeEnd(k);
        final boolean constructor = isIdentifier(k) && la(k + 1).equals("(");
        if (constructor || te > 0 && isIdentifier(te) && la(te + 1).equals("(")) {
            open(new Method(METHOD));
            while (MODIFIERS.contains(la(0))) eat();
            if (!constructor) parseType();
            eat();
            open(new Node(PARAMETER_LIST));
            expect("(");
            while (!la(0).equals(")")) {
                open(new Variable(PARAMETER));
                if (la(0).equals("final")) eat();
                parseType();
                eat();
                close();
                if (la(0).equals(",")) eat(); else break;
            }
            expect(")");
            close();
            if (la(0).equals("throws")) while (!la(0).equals("{") && !la(0).equals(";")) eat();
            if (la(0).equals("{")) parseBlock(); else expect(";");
            close();
        } else {
            open(new Variable(FIELD));
            while (MODIFIERS.contains(la(0))) eat();
            parseType();
            parseDeclarators(FIELD);
        }
    }

    /** The rest of a variable opened before its name: name, initializer, further declarators, `;`. */
    private void parseDeclarators(IElementType type) {
        while (true) {
            if (!isIdentifier(0)) throw new IncorrectOperationException("Name expected, found '" + la(0) + "'");
            eat();
            if (la(0).equals("=")) {
                eat();
                if (la(0).equals("{")) parseArrayInitializer(); else parseExpression();
            }
            if (!la(0).equals(",")) break;
            close();
            eat();
            open(new Variable(type));
        }
        if (type == FIELD) expect(";");
        close();
        if (type != FIELD) expect(";");
    }

    private void parseBlock() {
        open(new Node(CODE_BLOCK));
        expect("{");
        while (!la(0).equals("}")) {
            if (la(0).isEmpty()) throw new IncorrectOperationException("'}' expected");
            parseStatement();
        }
        eat();
        close();
    }

    private void parseStatement() {
        final String t = la(0);
        if (t.equals("{")) {
            open(new Statement(BLOCK_STATEMENT));
            parseBlock();
        } else if (t.equals("if") || t.equals("while")) {
            open(new Statement(t.equals("if") ? IF_STATEMENT : WHILE_STATEMENT));
            eat();
            expect("(");
            parseExpression();
            expect(")");
            parseStatement();
            if (t.equals("if") && la(0).equals("else")) {
                eat();
                parseStatement();
            }
        } else if (t.equals("return")) {
            open(new ReturnStatement(RETURN_STATEMENT));
            eat();
            if (!la(0).equals(";")) parseExpression();
            expect(";");
        } else if (t.equals(";")) {
            open(new Statement(EXPRESSION_STATEMENT));
            eat();
        } else {
            final int k = t.equals("final") ? 1 : 0;
            final int te = typeEnd(k);
            if (te > 0 && isIdentifier(te)) {
                open(new DeclarationStatement(DECLARATION_STATEMENT));
                open(new Variable(LOCAL_VARIABLE));
                if (k == 1) eat();
                parseType();
                parseDeclarators(LOCAL_VARIABLE);
                close();
                return;
            }
            open(new ExpressionStatement(EXPRESSION_STATEMENT));
            parseExpression();
            expect(";");
        }
        close();
    }

    private void parseExpression() {
        parseConditional();
        if (ASSIGN.contains(la(0))) {
            wrap(new Assignment(ASSIGNMENT));
            eat();
            parseExpression();
            close();
        }
    }

    private void parseConditional() {
        parseBinary(0);
        if (la(0).equals("?")) {
            wrap(new Conditional(CONDITIONAL));
            eat();
            parseExpression();
            expect(":");
            parseConditional();
            close();
        }
    }

    private void parseBinary(int minPrecedence) {
        parseUnary();
        Integer p;
        while ((p = PRECEDENCE.get(la(0))) != null && p >= minPrecedence) {
            wrap(new Binary(BINARY));
            final boolean isInstanceof = la(0).equals("instanceof");
            eat();
            if (isInstanceof) parseType(); else parseBinary(p + 1);
            close();
        }
    }

    private void parseUnary() {
        final String t = la(0);
        if (Set.of("!", "-", "+", "~", "++", "--").contains(t)) {
            open(new Unary(UNARY));
            eat();
            parseUnary();
            close();
        } else if (t.equals("(") && isCast()) {
            open(new Cast(CAST));
            eat();
            parseType();
            expect(")");
            parseUnary();
            close();
        } else parsePostfix();
    }

    private boolean isCast() {
        final int end = typeEnd(1);
        if (end < 0 || !la(end).equals(")")) return false;
        if (PRIMITIVE.contains(la(1))) return true;
        final IElementType after = laType(end + 1);
        return after == JavaTokenType.IDENTIFIER || after == JavaTokenType.STRING_LITERAL || after == JavaTokenType.INTEGER_LITERAL
                || Set.of("(", "!", "~", "new", "this", "true", "false", "null").contains(la(end + 1));
    }

    private void parsePostfix() {
        parsePrimary();
        while (true) {
            final String t = la(0);
            if (t.equals(".")) {
                wrap(new Reference(REFERENCE));
                eat();
                eat();
            } else if (t.equals("(") && last() instanceof Reference) {
                wrap(new Call(CALL));
                parseArguments();
            } else if (t.equals("[")) {
                wrap(new ArrayAccess(ARRAY_ACCESS));
                eat();
                parseExpression();
                expect("]");
            } else if (t.equals("++") || t.equals("--")) {
                wrap(new Unary(UNARY));
                eat();
            } else return;
            close();
        }
    }

    private void parseArguments() {
        open(new ExpressionList(EXPRESSION_LIST));
        expect("(");
        while (!la(0).equals(")")) {
            parseExpression();
            if (la(0).equals(",")) eat(); else break;
        }
        expect(")");
        close();
    }

    private void parseArrayInitializer() {
        open(new ArrayInitializer(ARRAY_INITIALIZER));
        expect("{");
        while (!la(0).equals("}")) {
            if (la(0).equals("{")) parseArrayInitializer(); else parseExpression();
            if (la(0).equals(",")) eat(); else break;
        }
        expect("}");
        close();
    }

    private void parsePrimary() {
        final String t = la(0);
        final IElementType type = laType(0);
        if (type == JavaTokenType.STRING_LITERAL || type == JavaTokenType.CHARACTER_LITERAL || type == JavaTokenType.INTEGER_LITERAL
                || type == JavaTokenType.LONG_LITERAL || type == JavaTokenType.DOUBLE_LITERAL || Set.of("true", "false", "null").contains(t)) {
            open(new Literal(LITERAL));
            eat();
        } else if (t.equals("(")) {
            open(new Parenthesized(PARENTH));
            eat();
            parseExpression();
            expect(")");
        } else if (t.equals("new")) {
            open(new New(NEW));
            eat();
            open(new Node(TYPE));
            // Only a dotted name is read after new, so type arguments such as a diamond are left
            // to the binary-operator loop. The IDE takes new ArrayList<>() as one expression.
            eat();
            while (la(0).equals(".")) { eat(); eat(); }
            close();
            if (la(0).equals("(")) parseArguments();
            else {
                while (la(0).equals("[")) {
                    eat();
                    if (!la(0).equals("]")) parseExpression();
                    expect("]");
                }
                if (la(0).equals("{")) parseArrayInitializer();
            }
        } else if (t.equals("{")) {
            parseArrayInitializer();
            return;
        } else if (type == JavaTokenType.IDENTIFIER || t.equals("this") || t.equals("super")) {
            open(new Reference(REFERENCE));
            eat();
        } else throw new IncorrectOperationException("Expression expected, found '" + t + "'");
        close();
    }
}
