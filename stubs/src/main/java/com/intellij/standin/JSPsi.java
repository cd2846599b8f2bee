// Stands in for the IDE's JavaScript and TypeScript PSI implementation classes: the node kinds the JS parser builds.
package com.intellij.standin;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.javascript.psi.*;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public final class JSPsi {
    private JSPsi() {}

    public static final IElementType JS_FILE = new IElementType("JS_FILE");
    public static final IElementType IDENTIFIER = new IElementType("JS:IDENTIFIER");
    public static final IElementType KEYWORD = new IElementType("JS:KEYWORD");
    public static final IElementType STRING = new IElementType("JS:STRING_LITERAL");
    public static final IElementType NUMBER = new IElementType("JS:NUMERIC_LITERAL");
    public static final IElementType ERROR = new IElementType("ERROR_ELEMENT");
    public static final IElementType STATEMENT = new IElementType("JS:STATEMENT");
    public static final IElementType BLOCK = new IElementType("JS:BLOCK_STATEMENT");
    public static final IElementType FUNCTION = new IElementType("JS:FUNCTION");
    public static final IElementType PARAMETER_LIST = new IElementType("JS:PARAMETER_LIST");
    public static final IElementType VARIABLE = new IElementType("JS:VARIABLE");
    public static final IElementType DESTRUCTURING = new IElementType("JS:DESTRUCTURING");
    public static final IElementType EXPRESSION = new IElementType("JS:EXPRESSION");
    public static final IElementType ARGUMENTS = new IElementType("JS:ARGUMENT_LIST");
    public static final IElementType PROPERTY = new IElementType("JS:PROPERTY");
    public static final IElementType TYPE = new IElementType("JS:TYPE");
    public static final IElementType XML_TAG = new IElementType("XML_TAG");
    public static final IElementType EMBEDDED_CONTENT = new IElementType("JS:EMBEDDED_CONTENT");

    public static boolean allowsJsx(String fileName) {
        return fileName != null && (fileName.endsWith(".jsx") || fileName.endsWith(".tsx"));
    }

    static boolean isTypeScript(String fileName) {
        return fileName != null && (fileName.endsWith(".ts") || fileName.endsWith(".tsx"));
    }

    /** The nearest sibling that is not whitespace, before or after the node. */
    static Node codeSibling(Node n, boolean before) {
        PsiElement e = before ? n.getPrevSibling() : n.getNextSibling();
        while (e instanceof PsiWhiteSpace) e = before ? e.getPrevSibling() : e.getNextSibling();
        return (Node) e;
    }

    public static class JSFileNode extends FileNode implements JSFile {
        public JSFileNode(IElementType t) { super(t); }
        JSFileNode(String name, PsiManager manager) { super(JS_FILE); this.name = name; this.manager = manager; }
    }

    public static class ErrorElement extends Node implements PsiErrorElement {
        public ErrorElement(IElementType t) { super(t); }
    }

    public static class Statement extends Node implements JSStatement {
        public Statement(IElementType t) { super(t); }
    }

    public static class Block extends Statement implements JSBlockStatement {
        public Block(IElementType t) { super(t); }
        public JSSourceElement[] getStatementListItems() {
            final List<JSSourceElement> items = new ArrayList<>();
            for (Node kid : kids) if (kid instanceof JSSourceElement) items.add((JSSourceElement) kid);
            return items.toArray(new JSSourceElement[0]);
        }
    }

    public static class ExpressionStatement extends Statement implements JSExpressionStatement {
        public ExpressionStatement(IElementType t) { super(t); }
        public JSExpression getExpression() { return kid(JSExpression.class); }
    }

    public static class Return extends Statement implements JSFunctionExitPoint {
        public Return(IElementType t) { super(t); }
    }

    public static class Break extends Statement implements JSBreakStatement {
        public Break(IElementType t) { super(t); }
    }

    public static class Continue extends Statement implements JSContinueStatement {
        public Continue(IElementType t) { super(t); }
    }

    public static class Switch extends Statement implements JSSwitchStatement {
        public Switch(IElementType t) { super(t); }
    }

    public static class Loop extends Statement implements JSLoopStatement {
        public Loop(IElementType t) { super(t); }
        public JSStatement getBody() {
            JSStatement body = null;
            for (Node kid : kids) if (kid instanceof JSStatement) body = (JSStatement) kid;
            return body;
        }
    }

    public static class If extends Statement implements JSIfStatement {
        public If(IElementType t) { super(t); }
        public JSExpression getCondition() { return kid(JSExpression.class); }
        public JSStatement getThen() { return kidAfter(")", JSStatement.class); }
        public JSStatement getElse() { return kidAfter("else", JSStatement.class); }

        /** null leaves an empty block. */
        public void setThen(JSStatement statement) {
            getThen().replace(statement != null ? statement : JSPsiElementFactory.createJSStatement("{}", this));
        }

        /** null drops the else branch; on an if without one, ` else ` and the branch are added. */
        public void setElse(JSStatement statement) {
            final Node elseKeyword = leafKid("else");
            if (elseKeyword == null) {
                if (statement == null) return;
                final int i = kids.indexOf((Node) getThen()) + 1;
                insertKid(i, new JavaPsi.WhiteSpace(JavaPsi.WHITE_SPACE).leaf(" "));
                insertKid(i + 1, new Node(KEYWORD).leaf("else"));
                insertKid(i + 2, new JavaPsi.WhiteSpace(JavaPsi.WHITE_SPACE).leaf(" "));
                addAfter(statement, kids.get(i + 2));
            } else if (statement != null) {
                getElse().replace(statement);
            } else {
                final int from = kids.indexOf((Node) getThen()) + 1;
                for (Node kid : new ArrayList<>(kids.subList(from, kids.size()))) kid.delete();
            }
        }
    }

    public static class VarStatement extends Statement implements JSVarStatement {
        public VarStatement(IElementType t) { super(t); }
        public VarKeyword getVarKeyword() { return VarKeyword.valueOf(kids.get(0).getText().toUpperCase()); }
        public JSInitializerOwner[] getDeclarations() {
            final List<JSInitializerOwner> list = new ArrayList<>();
            for (Node kid : kids) if (kid instanceof JSInitializerOwner) list.add((JSInitializerOwner) kid);
            return list.toArray(new JSInitializerOwner[0]);
        }
    }

    /** One declarator of a var statement; deleting it takes its comma along. */
    public abstract static class Declarator extends Node implements JSInitializerOwner {
        public Declarator(IElementType t) { super(t); }
        public JSExpression getInitializer() { return kidAfter("=", JSExpression.class); }
        public String getName() {
            final Node id = kid(Node.class, 0);
            return id != null && id.type == IDENTIFIER ? id.getText() : null;
        }
        public void delete() {
            if (parent instanceof VarStatement) {
                final Node before = codeSibling(this, true);
                final Node after = codeSibling(this, false);
                if (before != null && before.getText().equals(",")) parent.deleteChildRange(before, (Node) getPrevSibling());
                else if (after != null && after.getText().equals(",")) parent.deleteChildRange((Node) getNextSibling(), after);
            }
            super.delete();
        }
    }

    public static class Variable extends Declarator implements JSVariable {
        public Variable(IElementType t) { super(t); }
    }

    public static class DestructuringElement extends Declarator implements JSDestructuringElement {
        public DestructuringElement(IElementType t) { super(t); }
        public JSDestructuringContainer getTarget() { return kid(JSDestructuringContainer.class); }
    }

    public static class DestructuringObject extends Node implements JSDestructuringObject {
        public DestructuringObject(IElementType t) { super(t); }
    }

    public static class DestructuringArray extends Node implements JSDestructuringContainer {
        public DestructuringArray(IElementType t) { super(t); }
    }

    public static class FunctionDeclaration extends Node implements JSFunction, JSSourceElement {
        public FunctionDeclaration(IElementType t) { super(t); }
        public JSBlockStatement getBlock() { return kid(JSBlockStatement.class); }
    }

    public abstract static class Expression extends Node implements JSExpression {
        public Expression(IElementType t) { super(t); }
    }

    public static class Other extends Expression {
        public Other(IElementType t) { super(t); }
    }

    public static class FunctionExpression extends Expression implements JSFunction {
        public FunctionExpression(IElementType t) { super(t); }
        public JSBlockStatement getBlock() { return kid(JSBlockStatement.class); }
    }

    public static class Reference extends Expression implements JSReferenceExpression {
        public Reference(IElementType t) { super(t); }
        public JSExpression getQualifier() { return kid(JSExpression.class); }
        public String getReferenceName() {
            Node name = null;
            for (Node kid : kids) if (kid.type == IDENTIFIER || kid.type == KEYWORD) name = kid;
            return name == null ? null : name.getText();
        }

        /** The variable of this name declared in an enclosing scope. */
        public PsiElement resolve() {
            final String name = getReferenceName();
            if (getQualifier() != null || name == null) return null;
            for (Node scope = parent; scope != null; scope = scope.parent)
                for (Node kid : scope.kids)
                    if (kid instanceof VarStatement || kid.type == PARAMETER_LIST || kid instanceof Variable)
                        for (Variable v : JavaPsi.all(kid, Variable.class)) if (name.equals(v.getName())) return v;
            return null;
        }
    }

    public static class Literal extends Expression implements JSLiteralExpression {
        public Literal(IElementType t) { super(t); }
        /**
         * The computeRegExp argument is ignored. Any text that is not quoted, a template, true,
         * false or null counts as NUMERIC, so a regular expression literal comes back NUMERIC
         * here, where the IDE reports it as a regular expression.
         */
        public JSLiteralExpressionKind getExpressionKind(boolean computeRegExp) {
            final String text = getText();
            if (text.startsWith("\"") || text.startsWith("'")) return JSLiteralExpressionKind.QUOTED;
            if (text.startsWith("`")) return JSLiteralExpressionKind.TEMPLATE;
            if (text.equals("true") || text.equals("false")) return JSLiteralExpressionKind.BOOLEAN;
            return text.equals("null") ? JSLiteralExpressionKind.NULL : JSLiteralExpressionKind.NUMERIC;
        }
        public String getStringValue() {
            if (getExpressionKind(false) != JSLiteralExpressionKind.QUOTED) return null;
            final String text = getText();
            // Escapes are undone only by dropping each backslash, so a backslash followed by n
            // gives the letter n here, where the IDE's string value holds a newline.
            return text.substring(1, Math.max(1, text.length() - 1)).replaceAll("\\\\(.)", "$1");
        }
    }

    public static class Parenthesized extends Expression implements JSParenthesizedExpression {
        public Parenthesized(IElementType t) { super(t); }
        public JSExpression getInnerExpression() { return kid(JSExpression.class); }
    }

    public static class Prefix extends Expression implements JSPrefixExpression {
        public Prefix(IElementType t) { super(t); }
        public JSExpression getExpression() { return kid(JSExpression.class); }
        public IElementType getOperationSign() { return kids.get(0).type; }
    }

    public static class Binary extends Expression implements JSBinaryExpression {
        public Binary(IElementType t) { super(t); }
        public JSExpression getLOperand() { return kid(JSExpression.class, 0); }
        public JSExpression getROperand() { return kid(JSExpression.class, 1); }
        public IElementType getOperationSign() {
            for (Node kid : kids) if (kid.isLeaf() && !(kid instanceof PsiWhiteSpace)) return kid.type;
            return null;
        }
    }

    public static class Conditional extends Expression implements JSConditionalExpression {
        public Conditional(IElementType t) { super(t); }
        public JSExpression getCondition() { return kid(JSExpression.class, 0); }
        public JSExpression getThen() { return kidAfter("?", JSExpression.class); }
        public JSExpression getElse() { return kidAfter(":", JSExpression.class); }
    }

    public static class Call extends Expression implements JSCallExpression {
        public Call(IElementType t) { super(t); }
    }

    public static class ObjectLiteral extends Expression implements JSObjectLiteralExpression {
        public ObjectLiteral(IElementType t) { super(t); }
        public JSProperty[] getProperties() {
            final List<JSProperty> list = new ArrayList<>();
            for (Node kid : kids) if (kid instanceof JSProperty) list.add((JSProperty) kid);
            return list.toArray(new JSProperty[0]);
        }
    }

    /** `key: value`, or the shorthand `key`. */
    public static class Property extends Node implements ES6Property {
        public Property(IElementType t) { super(t); }
        public boolean isShorthanded() { return leafKid(":") == null; }
        public String getName() {
            final Node key = kids.get(0);
            if (key.type == STRING) return key.getText().substring(1, key.getText().length() - 1);
            return key.isLeaf() ? key.getText() : null;
        }
    }

    /** `[expression]: value` */
    public static class ComputedProperty extends Property implements JSComputedPropertyNameOwner {
        public ComputedProperty(IElementType t) { super(t); }
        public ES6ComputedName getComputedPropertyName() { return kid(ES6ComputedName.class); }
    }

    public static class ComputedName extends Node implements ES6ComputedName {
        public ComputedName(IElementType t) { super(t); }
        public JSExpression getExpression() { return kid(JSExpression.class); }
    }

    /** `name(parameters) { body }` */
    public static class FunctionProperty extends Node implements JSFunctionProperty {
        public FunctionProperty(IElementType t) { super(t); }
        public String getName() { return kids.get(0).getText(); }
        public JSBlockStatement getBlock() { return kid(JSBlockStatement.class); }
    }

    public static class TypeObject extends Node implements TypeScriptObjectType {
        public TypeObject(IElementType t) { super(t); }
        public TypeScriptTypeMember[] getTypeMembers() {
            final List<TypeScriptTypeMember> list = new ArrayList<>();
            for (Node kid : kids) if (kid instanceof TypeScriptTypeMember) list.add((TypeScriptTypeMember) kid);
            return list.toArray(new TypeScriptTypeMember[0]);
        }
    }

    public static class TypeMember extends Node implements TypeScriptTypeMember {
        public TypeMember(IElementType t) { super(t); }
        public String getName() { return kids.get(0).getText(); }
    }

    public static class XmlTag extends Expression implements XmlElement {
        public XmlTag(IElementType t) { super(t); }
    }

    public static class EmbeddedContent extends Node implements JSEmbeddedContent {
        public EmbeddedContent(IElementType t) { super(t); }
    }
}
