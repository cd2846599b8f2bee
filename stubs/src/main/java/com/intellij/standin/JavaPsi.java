// Stands in for the IDE's Java PSI implementation classes: the node kinds the Java parser builds.
package com.intellij.standin;

import com.intellij.psi.*;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class JavaPsi {
    private JavaPsi() {}

    public static final IElementType JAVA_FILE = new IElementType("JAVA_FILE");
    public static final IElementType WHITE_SPACE = new IElementType("WHITE_SPACE");
    public static final IElementType CLASS = new IElementType("CLASS");
    public static final IElementType TYPE = new IElementType("TYPE");
    public static final IElementType FIELD = new IElementType("FIELD");
    public static final IElementType METHOD = new IElementType("METHOD");
    public static final IElementType PARAMETER_LIST = new IElementType("PARAMETER_LIST");
    public static final IElementType PARAMETER = new IElementType("PARAMETER");
    public static final IElementType CODE_BLOCK = new IElementType("CODE_BLOCK");
    public static final IElementType LOCAL_VARIABLE = new IElementType("LOCAL_VARIABLE");
    public static final IElementType DECLARATION_STATEMENT = new IElementType("DECLARATION_STATEMENT");
    public static final IElementType EXPRESSION_STATEMENT = new IElementType("EXPRESSION_STATEMENT");
    public static final IElementType RETURN_STATEMENT = new IElementType("RETURN_STATEMENT");
    public static final IElementType IF_STATEMENT = new IElementType("IF_STATEMENT");
    public static final IElementType WHILE_STATEMENT = new IElementType("WHILE_STATEMENT");
    public static final IElementType BLOCK_STATEMENT = new IElementType("BLOCK_STATEMENT");
    public static final IElementType LITERAL = new IElementType("LITERAL_EXPRESSION");
    public static final IElementType REFERENCE = new IElementType("REFERENCE_EXPRESSION");
    public static final IElementType CALL = new IElementType("METHOD_CALL_EXPRESSION");
    public static final IElementType EXPRESSION_LIST = new IElementType("EXPRESSION_LIST");
    public static final IElementType NEW = new IElementType("NEW_EXPRESSION");
    public static final IElementType ARRAY_INITIALIZER = new IElementType("ARRAY_INITIALIZER_EXPRESSION");
    public static final IElementType ARRAY_ACCESS = new IElementType("ARRAY_ACCESS_EXPRESSION");
    public static final IElementType CAST = new IElementType("TYPE_CAST_EXPRESSION");
    public static final IElementType UNARY = new IElementType("UNARY_EXPRESSION");
    public static final IElementType BINARY = new IElementType("BINARY_EXPRESSION");
    public static final IElementType ASSIGNMENT = new IElementType("ASSIGNMENT_EXPRESSION");
    public static final IElementType PARENTH = new IElementType("PARENTH_EXPRESSION");
    public static final IElementType CONDITIONAL = new IElementType("CONDITIONAL_EXPRESSION");

    static final PsiType STRING = new PsiType("String");
    private static final Set<String> PRIMITIVES = Set.of("boolean", "byte", "short", "char", "int", "long", "float", "double", "void");

    static PsiType typeOf(String text) {
        // Whitespace is stripped and java.lang.String is shortened, so a String type here has
        // canonical text String, where the IDE gives java.lang.String.
        return text == null ? null : new PsiType(text.replaceAll("\\s+", "").replace("java.lang.String", "String"));
    }

    static PsiType typeOf(PsiElement e) {
        return e instanceof PsiExpression ? ((PsiExpression) e).getType() : null;
    }

    public static class WhiteSpace extends Node implements PsiWhiteSpace {
        public WhiteSpace(IElementType t) { super(t); }
    }

    public static class Token extends Node implements PsiJavaToken {
        public Token(IElementType t) { super(t); }
        public IElementType getTokenType() { return type; }
    }

    public static class JavaFile extends FileNode {
        public JavaFile(IElementType t) { super(t); }
        JavaFile(String name, PsiManager manager) { super(JAVA_FILE); this.name = name; this.manager = manager; }
    }

    /** A field, parameter or local variable: type, name, then = and its initializer. */
    public static class Variable extends Node implements PsiVariable {
        public Variable(IElementType t) { super(t); }
        public String getName() { final Token id = nameToken(this); return id == null ? null : id.getText(); }
        public PsiType getType() {
            final Node typeNode = typeKid(this);
            if (typeNode != null) return typeOf(typeNode.getText());
            // a later declarator of `int a, b;` takes the type of the one before it
            PsiElement e = getPrevSibling();
            while (e != null && !(e instanceof Variable)) e = e.getPrevSibling();
            return e != null ? ((Variable) e).getType() : null;
        }
        public PsiExpression getInitializer() { return kidAfter("=", PsiExpression.class); }
    }

    static Node typeKid(Node n) {
        for (Node kid : n.kids) if (kid.type == TYPE) return kid;
        return null;
    }

    static Token nameToken(Node n) {
        Token last = null;
        for (Node kid : n.kids) if (kid instanceof Token && kid.type == JavaTokenType.IDENTIFIER) { last = (Token) kid; if (n.type != REFERENCE) break; }
        return last;
    }

    public static class Method extends Node implements PsiMethod {
        public Method(IElementType t) { super(t); }
        public String getName() { return nameToken(this).getText(); }
        public PsiType getReturnType() { final Node t = typeKid(this); return t != null ? typeOf(t.getText()) : null; }
    }

    public static class Statement extends Node implements PsiStatement {
        public Statement(IElementType t) { super(t); }
    }

    public static class DeclarationStatement extends Statement implements PsiDeclarationStatement {
        public DeclarationStatement(IElementType t) { super(t); }
    }

    public static class ExpressionStatement extends Statement implements PsiExpressionStatement {
        public ExpressionStatement(IElementType t) { super(t); }
        public PsiExpression getExpression() { return kid(PsiExpression.class); }
    }

    public static class ReturnStatement extends Statement implements PsiReturnStatement {
        public ReturnStatement(IElementType t) { super(t); }
        public PsiExpression getReturnValue() { return kid(PsiExpression.class); }
    }

    public static class ExpressionList extends Node implements PsiExpressionList {
        public ExpressionList(IElementType t) { super(t); }
        public PsiExpression[] getExpressions() {
            final List<PsiExpression> list = new ArrayList<>();
            for (Node kid : kids) if (kid instanceof PsiExpression) list.add((PsiExpression) kid);
            return list.toArray(new PsiExpression[0]);
        }
    }

    public abstract static class Expression extends Node implements PsiExpression {
        public Expression(IElementType t) { super(t); }
    }

    public static class Literal extends Expression implements PsiLiteralExpression {
        public Literal(IElementType t) { super(t); }
        public PsiType getType() {
            final Token token = kid(Token.class);
            final IElementType tt = token.getTokenType();
            if (tt == JavaTokenType.STRING_LITERAL) return STRING;
            if (tt == JavaTokenType.CHARACTER_LITERAL) return PsiType.CHAR;
            if (tt == JavaTokenType.INTEGER_LITERAL) return PsiType.INT;
            if (tt == JavaTokenType.LONG_LITERAL) return PsiType.LONG;
            if (tt == JavaTokenType.DOUBLE_LITERAL) return PsiType.DOUBLE;
            // Every token type not checked above ends here, so a float literal such as 1f gets
            // boolean in this stub, while the IDE types it float.
            return token.getText().equals("null") ? new PsiType("null") : PsiType.BOOLEAN;
        }
    }

    /** A name, or qualifier.name; it resolves to a variable or method declared in the file. */
    public static class Reference extends Expression implements PsiReferenceExpression {
        public Reference(IElementType t) { super(t); }
        public PsiType getType() {
            final PsiElement target = resolve();
            if (target instanceof PsiVariable) return ((PsiVariable) target).getType();
            return null;
        }
        public PsiElement resolve() {
            final Node qualifier = kid(Node.class, 0);
            // Only plain and this-qualified names resolve here; the IDE also resolves names such
            // as s.length or Other.x through the qualifier's class.
            if (qualifier instanceof Expression && !qualifier.getText().equals("this")) return null;
            final Token id = nameToken(this);
            if (id == null) return null;
            final String name = id.getText();
            if (parent instanceof Call && parent.kids.get(0) == this) {
                // The first method in the file with that name wins, whatever the arguments; the
                // IDE chooses among overloads by argument types and finds methods outside the file
                // too.
                for (Method m : all(root(), Method.class)) if (name.equals(m.getName())) return m;
                return null;
            }
            // All children of each enclosing node are searched, so a local declared later in the
            // same block is found, while in Java and the IDE a local is in scope only after its
            // declaration.
            for (Node scope = parent; scope != null; scope = scope.parent) {
                for (Node kid : scope.kids) {
                    if (kid instanceof Variable && name.equals(((Variable) kid).getName()) && kid != parent) return kid;
                    if (kid.type == DECLARATION_STATEMENT || kid.type == PARAMETER_LIST)
                        for (Node v : kid.kids) if (v instanceof Variable && name.equals(((Variable) v).getName())) return v;
                }
            }
            return null;
        }
    }

    static <T> List<T> all(Node n, Class<T> cls) {
        final List<T> list = new ArrayList<>();
        if (cls.isInstance(n)) list.add(cls.cast(n));
        for (Node kid : n.kids) list.addAll(all(kid, cls));
        return list;
    }

    public static class Call extends Expression implements PsiMethodCallExpression {
        public Call(IElementType t) { super(t); }
        public PsiType getType() {
            final PsiElement m = kid(Reference.class).resolve();
            return m instanceof PsiMethod ? ((PsiMethod) m).getReturnType() : null;
        }
    }

    public static class New extends Expression implements PsiNewExpression {
        public New(IElementType t) { super(t); }
        public PsiType getType() {
            final Node t = typeKid(this);
            String text = t != null ? t.getText() : null;
            // Any [ adds a single pair of brackets, so new int[2][3] gives int[] here, where Java
            // gives int[][].
            if (text != null && leafKid("[") != null) text += "[]";
            return typeOf(text);
        }
    }

    public static class ArrayInitializer extends Expression implements PsiArrayInitializerExpression {
        public ArrayInitializer(IElementType t) { super(t); }
        public PsiType getType() {
            if (parent instanceof PsiVariable) return ((PsiVariable) parent).getType();
            return typeOf(parent);
        }
    }

    public static class ArrayAccess extends Expression {
        public ArrayAccess(IElementType t) { super(t); }
        public PsiType getType() {
            final PsiType array = typeOf(kid(Expression.class));
            final String text = array == null ? null : array.getCanonicalText();
            return text != null && text.endsWith("[]") ? typeOf(text.substring(0, text.length() - 2)) : null;
        }
    }

    public static class Cast extends Expression implements PsiTypeCastExpression {
        public Cast(IElementType t) { super(t); }
        public PsiType getType() { return typeOf(typeKid(this).getText()); }
    }

    public static class Unary extends Expression {
        public Unary(IElementType t) { super(t); }
        public PsiType getType() {
            if (leafKid("!") != null) return PsiType.BOOLEAN;
            // The operand type is returned unchanged, so -b for a byte b gives byte here, while
            // Java's unary promotion, which the IDE applies, gives int.
            return typeOf(kid(Expression.class));
        }
    }

    public static class Parenthesized extends Expression implements PsiParenthesizedExpression {
        public Parenthesized(IElementType t) { super(t); }
        public PsiType getType() { return typeOf(kid(Expression.class)); }
    }

    public static class Assignment extends Expression implements PsiAssignmentExpression {
        public Assignment(IElementType t) { super(t); }
        public PsiType getType() { return typeOf(kid(Expression.class)); }
    }

    public static class Conditional extends Expression {
        public Conditional(IElementType t) { super(t); }
        /**
         * Only the second operand counts, so true ? 1 : 2.0 gives int here, while the IDE combines
         * both branches and gives double.
         */
        public PsiType getType() { return typeOf(kid(Expression.class, 1)); }
    }

    public static class Binary extends Expression implements PsiBinaryExpression {
        public Binary(IElementType t) { super(t); }
        public PsiExpression getLOperand() { return kid(PsiExpression.class, 0); }
        public PsiExpression getROperand() { return kid(PsiExpression.class, 1); }
        public PsiJavaToken getOperationSign() {
            for (Node kid : kids) if (kid instanceof Token) return (Token) kid;
            return null;
        }
        public PsiType getType() {
            final String op = getOperationSign().getText();
            final PsiType l = typeOf(getLOperand());
            final PsiType r = typeOf(getROperand());
            if (Set.of("==", "!=", "<", ">", "<=", ">=", "&&", "||", "instanceof").contains(op)) return PsiType.BOOLEAN;
            if (op.equals("+") && (STRING.equals(l) || STRING.equals(r))) return STRING;
            if (l == null || r == null) return null;
            if (Set.of("&", "|", "^").contains(op) && PsiType.BOOLEAN.equals(l) && PsiType.BOOLEAN.equals(r)) return PsiType.BOOLEAN;
            // Boxed operands such as Integer give null here, while Java unboxes them, so Integer +
            // int is int in the IDE.
            if (!PRIMITIVES.contains(l.getCanonicalText()) || !PRIMITIVES.contains(r.getCanonicalText())) return null;
            if (Set.of("<<", ">>", ">>>").contains(op)) return l.equals(PsiType.LONG) ? PsiType.LONG : PsiType.INT;
            for (PsiType wide : new PsiType[] {PsiType.DOUBLE, new PsiType("float"), PsiType.LONG})
                if (wide.equals(l) || wide.equals(r)) return wide;
            return PsiType.INT;
        }
    }
}
