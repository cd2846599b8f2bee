// Stands in for the IDE's JavaScript parser: a small recursive-descent parser that builds the PSI tree.
package com.intellij.standin;

import static com.intellij.standin.JSPsi.*;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeValueImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Covers declarations (with destructuring), functions and arrow functions, if/while/for/switch,
 * return/break/continue, expressions with JavaScript's precedence, object literals, JSX elements
 * in .jsx and .tsx files, and TypeScript type aliases in .ts and .tsx files. What it cannot read
 * becomes an error element.
 */
public final class JSParser extends TreeBuilder {
    private static final Set<String> KEYWORDS = Set.of("var", "let", "const", "if", "else", "while", "for", "do", "switch", "case", "default",
            "return", "throw", "break", "continue", "function", "new", "typeof", "void", "delete", "instanceof", "in", "this", "true", "false", "null");
    private static final String[] OPERATORS = {">>>=", "...", "===", "!==", "**=", "<<=", ">>=", ">>>", "=>", "==", "!=", "<=", ">=", "&&", "||",
            "??", "?.", "++", "--", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "**", "<<", ">>"};
    private static final Set<String> ASSIGN = Set.of("=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "**=", "<<=", ">>=", ">>>=");
    private static final Map<String, IElementType> OPERATOR_TYPES = new HashMap<>(Map.of("{", JSTokenTypes.LBRACE, "!", JSTokenTypes.EXCL,
            "==", JSTokenTypes.EQEQ, "!=", JSTokenTypes.NE, "===", JSTokenTypes.EQEQEQ, "!==", JSTokenTypes.NEQEQ, "<", JSTokenTypes.LT,
            "<=", JSTokenTypes.LE, ">", JSTokenTypes.GT, ">=", JSTokenTypes.GE));
    private static final Map<String, Integer> PRECEDENCE = new HashMap<>();

    static {
        final String[][] levels = {{"??"}, {"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!=", "===", "!=="}, {"<", ">", "<=", ">=", "instanceof", "in"},
                {"<<", ">>", ">>>"}, {"+", "-"}, {"*", "/", "%"}, {"**"}};
        for (int i = 0; i < levels.length; i++) for (String op : levels[i]) PRECEDENCE.put(op, i);
    }

    private final boolean jsx;
    private final boolean typeScript;

    private JSParser(String text, String fileName) {
        jsx = allowsJsx(fileName);
        typeScript = isTypeScript(fileName);
        lex(text, "\"'`", OPERATORS, OPERATOR_TYPES);
    }

    public static PsiFile parseFile(String name, String text, PsiManager manager) {
        final JSParser p = new JSParser(text, name);
        final JSFileNode file = new JSFileNode(name, manager);
        p.stack.push(file);
        while (!p.la(0).isEmpty()) p.statement();
        p.flushWs();
        return file;
    }

    private static JSFileNode fragment(String text, PsiElement context, boolean expression) {
        final PsiFile file = context == null ? null : context.getContainingFile();
        final String name = file == null ? "fragment.js" : file.getName();
        final JSParser p = new JSParser(text, name);
        final JSFileNode holder = new JSFileNode(name, context == null ? PsiManager.getInstance(null) : context.getManager());
        p.stack.push(holder);
        if (expression) p.expression(); else p.statement();
        p.flushWs();
        if (!p.la(0).isEmpty() || !JavaPsi.all(holder, ErrorElement.class).isEmpty())
            throw new IncorrectOperationException("Cannot parse as one " + (expression ? "expression" : "statement") + ": " + text);
        return holder;
    }

    /** Parses one expression in the dialect of the context's file, or throws IncorrectOperationException. */
    public static JSExpression parseExpression(String text, PsiElement context) {
        return fragment(text, context, true).kid(JSExpression.class);
    }

    public static PsiElement parseStatement(String text, PsiElement context) {
        for (Node kid : fragment(text, context, false).kids()) if (!(kid instanceof JavaPsi.WhiteSpace)) return kid;
        return null;
    }

    Node tokenNode(IElementType type) {
        return new Node(type);
    }

    IElementType wordType(String word) {
        // Every reserved word gets the one KEYWORD type, while the IDE's JavaScript lexer gives
        // each keyword a type of its own, such as VAR_KEYWORD.
        return KEYWORDS.contains(word) ? KEYWORD : IDENTIFIER;
    }

    IElementType numberType(String number) {
        return NUMBER;
    }

    IElementType quotedType(char quote) {
        // The quote is ignored, so a backquoted template is typed like a plain string; the IDE
        // parses template literals, with their ${} expressions, as their own kind of expression.
        return STRING;
    }

    // ---- statements

    private boolean at(String... texts) {
        for (String t : texts) if (la(0).equals(t)) return true;
        return false;
    }

    private boolean isName(int k) {
        return laType(k) == IDENTIFIER;
    }

    private void error() {
        open(new ErrorElement(ERROR));
        close();
    }

    private void expect(String text) {
        if (at(text)) eat(); else error();
    }

    private void semicolon() {
        if (at(";")) eat();
    }

    private void statement() {
        final int start = next();
        final String t = la(0);
        if (t.equals("{")) {
            open(new Block(BLOCK));
            eat();
            while (!at("}", "")) statement();
            expect("}");
        } else if (at("var", "let", "const")) {
            open(new VarStatement(STATEMENT));
            eat();
            declarators();
            semicolon();
        } else if (t.equals("if")) {
            open(new If(STATEMENT));
            eat();
            condition();
            statement();
            if (at("else")) {
                eat();
                statement();
            }
        } else if (t.equals("while")) {
            open(new Loop(STATEMENT));
            eat();
            condition();
            statement();
        } else if (t.equals("for")) {
            open(new Loop(STATEMENT));
            eat();
            expect("(");
            if (at("var", "let", "const")) {
                open(new VarStatement(STATEMENT));
                eat();
                declarators();
                close();
            } else if (!at(";")) expression();
            if (at("of", "in")) {
                eat();
                expression();
            } else {
                expect(";");
                if (!at(";")) expression();
                expect(";");
                if (!at(")")) expression();
            }
            expect(")");
            statement();
        } else if (t.equals("switch")) {
            open(new Switch(STATEMENT));
            eat();
            condition();
            expect("{");
            while (at("case", "default")) {
                open(new Node(STATEMENT));
                if (at("case")) {
                    eat();
                    expression();
                } else eat();
                expect(":");
                while (!at("case", "default", "}", "")) statement();
                close();
            }
            expect("}");
        } else if (at("return", "throw", "break", "continue")) {
            open(t.equals("break") ? new Break(STATEMENT) : t.equals("continue") ? new Continue(STATEMENT) : new Return(STATEMENT));
            eat();
            if (!at(";", "}", "")) {
                if (t.equals("return") || t.equals("throw")) expression(); else eat();
            }
            semicolon();
        } else if (t.equals("function")) {
            open(new FunctionDeclaration(FUNCTION));
            eat();
            if (isName(0)) eat();
            parameters();
            statement();
        } else if (t.equals("type") && typeScript && isName(1) && la(2).equals("=")) {
            open(new Statement(STATEMENT));
            eat();
            eat();
            eat();
            type();
            semicolon();
        } else if (t.equals(";")) {
            open(new Statement(STATEMENT));
            eat();
        } else {
            // Any other start is read as an expression: do is a keyword with no branch of its own,
            // so it ends up as an error element, and try, class, import and export are not in
            // KEYWORDS, so each reads as a bare name; the IDE parses all of these as statements or
            // declarations.
            open(new ExpressionStatement(STATEMENT));
            expression();
            semicolon();
        }
        close();
        if (next() == start) {
            open(new ErrorElement(ERROR));
            eat();
            close();
        }
    }

    private void condition() {
        expect("(");
        expression();
        expect(")");
    }

    private void declarators() {
        while (true) {
            if (at("{", "[")) {
                open(new DestructuringElement(DESTRUCTURING));
                pattern();
            } else if (isName(0)) {
                open(new Variable(VARIABLE));
                eat();
                if (typeScript && at(":")) {
                    eat();
                    type();
                }
            } else {
                error();
                return;
            }
            if (at("=")) {
                eat();
                assignment();
            }
            close();
            if (!at(",")) return;
            eat();
        }
    }

    /** An object or array destructuring pattern, or one variable with an optional default. */
    private void pattern() {
        if (at("{", "[")) {
            final boolean object = at("{");
            open(object ? new DestructuringObject(DESTRUCTURING) : new DestructuringArray(DESTRUCTURING));
            eat();
            while (!at(object ? "}" : "]", "")) {
                if (at("...")) eat();
                if (object && la(1).equals(":")) {
                    open(new Node(PROPERTY));
                    eat();
                    eat();
                    pattern();
                    close();
                } else if (isName(0) || at("{", "[")) pattern();
                else break;
                if (!at(",")) break;
                eat();
            }
            expect(object ? "}" : "]");
            close();
        } else if (isName(0)) {
            open(new Variable(VARIABLE));
            eat();
            if (at("=")) {
                eat();
                assignment();
            }
            close();
        } else error();
    }

    private void parameters() {
        open(new Node(PARAMETER_LIST));
        expect("(");
        while (!at(")", "")) {
            if (at("...")) eat();
            if (typeScript && isName(0) && la(1).equals(":")) {
                open(new Variable(VARIABLE));
                eat();
                eat();
                type();
                if (at("=")) {
                    eat();
                    assignment();
                }
                close();
            } else pattern();
            if (!at(",")) break;
            eat();
        }
        expect(")");
        close();
    }

    private void type() {
        if (at("{")) {
            open(new TypeObject(TYPE));
            eat();
            while (isName(0) || laType(0) == STRING) {
                open(new TypeMember(PROPERTY));
                eat();
                if (at("?")) eat();
                expect(":");
                type();
                close();
                if (at(";", ",")) eat();
            }
            expect("}");
        } else {
            open(new Node(TYPE));
            int depth = 0;
            while (!at("") && (depth > 0 || !at(";", ",", "}", ")", "=", ">"))) {
                depth += at("(", "[", "<", "{") ? 1 : at(")", "]", ">", "}") ? -1 : 0;
                eat();
            }
        }
        close();
    }

    // ---- expressions

    private void expression() {
        assignment();
        while (at(",")) {
            wrap(new Other(EXPRESSION));
            eat();
            assignment();
            close();
        }
    }

    private boolean arrowParameters() {
        int depth = 0, k = 0;
        do {
            final String t = la(k++);
            if (t.isEmpty()) return false;
            depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
        } while (depth > 0);
        // Needs => right after the closing parenthesis, so (a): number => a is not taken as an
        // arrow function and the parenthesis opens a plain expression; the IDE accepts a
        // TypeScript return type there.
        return la(k).equals("=>");
    }

    private void assignment() {
        if (isName(0) && la(1).equals("=>") || at("(") && arrowParameters()) {
            open(new FunctionExpression(FUNCTION));
            if (at("(")) parameters();
            else {
                open(new Node(PARAMETER_LIST));
                pattern();
                close();
            }
            eat();
            if (at("{")) statement(); else assignment();
            close();
            return;
        }
        conditional();
        if (ASSIGN.contains(la(0))) {
            wrap(new Other(EXPRESSION));
            eat();
            assignment();
            close();
        }
    }

    private void conditional() {
        binary(0);
        if (at("?")) {
            wrap(new Conditional(EXPRESSION));
            eat();
            assignment();
            expect(":");
            assignment();
            close();
        }
    }

    private void binary(int minPrecedence) {
        unary();
        Integer p;
        while ((p = PRECEDENCE.get(la(0))) != null && p >= minPrecedence) {
            wrap(new Binary(EXPRESSION));
            eat();
            // Parsing the right side one level higher groups every operator left to right, **
            // included, so 2 ** 3 ** 2 becomes (2 ** 3) ** 2, where the IDE, following JavaScript,
            // groups ** right to left.
            binary(p + 1);
            close();
        }
    }

    private void unary() {
        if (at("!", "-", "+", "~", "typeof", "void", "delete", "++", "--")) {
            open(new Prefix(EXPRESSION));
            eat();
            unary();
            close();
        } else postfix();
    }

    private void postfix() {
        primary();
        while (true) {
            if (at(".", "?.")) {
                wrap(new Reference(EXPRESSION));
                eat();
                // Only a name may follow, so a?.[i] and a?.(x) each give an error element here;
                // the IDE accepts both.
                if (laType(0) == IDENTIFIER || laType(0) == KEYWORD) eat(); else error();
            } else if (at("(")) {
                wrap(new Call(EXPRESSION));
                arguments();
            } else if (at("[")) {
                wrap(new Other(EXPRESSION));
                eat();
                expression();
                expect("]");
            } else if (at("++", "--")) {
                wrap(new Other(EXPRESSION));
                eat();
            } else return;
            close();
        }
    }

    private void arguments() {
        open(new Node(ARGUMENTS));
        expect("(");
        while (!at(")", "")) {
            if (at("...")) eat();
            assignment();
            if (!at(",")) break;
            eat();
        }
        expect(")");
        close();
    }

    private void primary() {
        final IElementType type = laType(0);
        if (type == STRING || type == NUMBER || at("true", "false", "null")) {
            open(new Literal(EXPRESSION));
            eat();
        } else if (type == IDENTIFIER || at("this")) {
            open(new Reference(EXPRESSION));
            eat();
        } else if (at("(")) {
            open(new Parenthesized(EXPRESSION));
            eat();
            expression();
            expect(")");
        } else if (at("[")) {
            open(new Other(EXPRESSION));
            eat();
            while (!at("]", "")) {
                if (at("...")) eat();
                if (!at(",")) assignment();
                if (!at(",")) break;
                eat();
            }
            expect("]");
        } else if (at("{")) {
            objectLiteral();
            return;
        } else if (at("function")) {
            open(new FunctionExpression(FUNCTION));
            eat();
            if (isName(0)) eat();
            parameters();
            statement();
        } else if (at("new")) {
            open(new Other(EXPRESSION));
            eat();
            primary();
            while (at(".")) {
                wrap(new Reference(EXPRESSION));
                eat();
                eat();
                close();
            }
            if (at("(")) arguments();
        } else if (jsx && at("<") && isName(1)) {
            jsxElement();
            return;
        } else {
            error();
            return;
        }
        close();
    }

    private boolean isKey(int k) {
        final IElementType type = laType(k);
        return type == IDENTIFIER || type == KEYWORD || type == STRING || type == NUMBER;
    }

    private void objectLiteral() {
        open(new ObjectLiteral(EXPRESSION));
        eat();
        while (!at("}", "")) {
            if (at("...")) {
                open(new Node(PROPERTY));
                eat();
                assignment();
            } else if (at("[")) {
                open(new ComputedProperty(PROPERTY));
                open(new ComputedName(EXPRESSION));
                eat();
                assignment();
                expect("]");
                close();
                if (at("(")) {
                    parameters();
                    statement();
                } else {
                    expect(":");
                    assignment();
                }
            } else if (isKey(0) && la(1).equals("(")) {
                open(new FunctionProperty(PROPERTY));
                eat();
                parameters();
                statement();
            } else if (isKey(0)) {
                // A get or set accessor reads as a shorthand property named get or set, and the
                // name after it stops the literal with an error; the IDE parses accessors.
                open(new Property(PROPERTY));
                eat();
                if (at(":", "=")) {
                    eat();
                    assignment();
                }
            } else {
                open(new ErrorElement(ERROR));
                eat();
            }
            close();
            if (!at(",")) break;
            eat();
        }
        expect("}");
        close();
    }

    /** `<tag a="x" b={expression} />`, or with children up to `</tag>`. */
    private void jsxElement() {
        open(new XmlTag(XML_TAG));
        eat();
        eat();
        // Attribute names are single tokens, so data-id or {...props} ends the attribute list and
        // the tag becomes an error, as neither /> nor > follows; the IDE accepts both forms.
        while (isKey(0) && laType(0) != STRING) {
            open(new Node(JSStubElementTypes.XML_ATTRIBUTE));
            eat();
            if (at("=")) {
                eat();
                open(new JSXmlAttributeValueImpl(XmlElementType.XML_ATTRIBUTE_VALUE));
                if (laType(0) == STRING) eat();
                else if (at("{")) {
                    open(new EmbeddedContent(EMBEDDED_CONTENT));
                    open(new EmbeddedContent(EMBEDDED_CONTENT));
                    eat();
                    if (!at("}")) assignment();
                    expect("}");
                    close();
                    close();
                } else error();
                close();
            }
            close();
        }
        if (at("/") && la(1).equals(">")) {
            eat();
            eat();
        } else if (at(">")) {
            eat();
            while (!at("") && !(at("<") && la(1).equals("/"))) {
                if (at("<") && isName(1)) jsxElement();
                else if (at("{")) {
                    open(new EmbeddedContent(EMBEDDED_CONTENT));
                    eat();
                    if (!at("}")) expression();
                    expect("}");
                    close();
                } else eat();
            }
            expect("<");
            expect("/");
            if (isName(0)) eat();
            expect(">");
        } else error();
        close();
    }
}
