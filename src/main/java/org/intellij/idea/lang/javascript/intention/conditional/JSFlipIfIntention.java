/*
 * Inverts a JavaScript if statement's condition and rearranges its branches so the behaviour stays
 * the same. An if with an else has its two branches swapped. An if without an else whose then
 * branch ends in a return, break, continue or function exit instead takes the following sibling
 * statements as its new then branch, and its old then branch becomes the else. An if that is the
 * last statement of a function or loop body keeps its code after the if, and its then branch
 * becomes a bare `return` or `continue`. In every case the changed range is reformatted
 * afterwards.
 */
package org.intellij.idea.lang.javascript.intention.conditional;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSBreakStatement;
import com.intellij.lang.javascript.psi.JSContinueStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExitPoint;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.impl.JSElementPredicate;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.ControlFlowUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.intellij.idea.lang.javascript.intention.JSIntention;
import org.intellij.idea.lang.javascript.intention.JSIntentionBundle;
import org.intellij.idea.lang.javascript.psiutil.BoolUtils;
import org.intellij.idea.lang.javascript.psiutil.ConditionalUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSFlipIfIntention extends JSIntention {

    @Override
    @NotNull
    @IntentionName
    public String getText() {
        return JSIntentionBundle.message("conditional.flip-if.display-name");
    }

    @Override
    @NotNull
    @IntentionFamilyName
    public String getFamilyName() {
        return JSIntentionBundle.message("conditional.flip-if.family-name");
    }

    @Override
    @NotNull
    public JSElementPredicate getElementPredicate() {
        // The intention is offered only on an if statement that has a condition and no parse
        // errors beneath it.
        return (element) -> {
            return element instanceof JSIfStatement &&
                !PsiUtilCore.hasErrorElementChild(element) &&
                ((JSIfStatement)element).getCondition() != null;
        };
    }

    @Override
    public void processIntention(@NotNull PsiElement element) throws IncorrectOperationException {
        final JSIfStatement ifStatement = (JSIfStatement)element;
        final JSExpression condition = ifStatement.getCondition();
        final String negatedText = BoolUtils.getNegatedExpressionText(condition);
        // A replacement expression is created only when the negation produced non-empty text.
        final JSExpression replacementExpression = StringUtil.isNotEmpty(negatedText) ? JSPsiElementFactory.createJSExpression(negatedText, ifStatement) : null;

        if (condition != null && replacementExpression != null) {
            condition.replace(replacementExpression);
        }

        // processIfStatement returns the first and last elements of the rewritten region, which
        // bound the reformatting below.
        final Pair<JSStatement, JSSourceElement> elementRange = processIfStatement(ifStatement);

        final JSStatement statement = elementRange.getFirst();
        final Document document = PsiDocumentManager.getInstance(statement.getProject()).getDocument(statement.getContainingFile());
        // Reformatting runs only when the file is backed by an editor document.
        if (document != null) {
            FormatFixer.create(statement, elementRange.getSecond(), FormatFixer.Mode.Reformat).fixFormat();
        }
    }

    @Override
    protected boolean stopTraversingUp(@Nullable PsiElement element) {
        // Besides the base rule, the upward search from the caret stops at any expression outside
        // an if condition. This means an expression inside a branch does not lead up to the
        // enclosing if.
        return super.stopTraversingUp(element) || element instanceof JSExpression && !ConditionalUtils.isInIfCondition((JSExpression)element);
    }

    @NotNull
    private static Pair<JSStatement, JSSourceElement> processIfStatement(@NotNull final JSIfStatement original) {
        final JSStatement originalElse = original.getElse();
        if (originalElse != null) {
            return defaultFlipBranches(original);
        }
        else {
            // Example: `if (a) { return; } f(); g();` becomes `if (!a) { f(); g(); } else {
            // return; }`. This is valid because code after the if could only run when the
            // condition was false.
            if (alwaysTransfersControlAtEnd(original.getThen())) { // optimize by inverting condition and extracting all statements after if-statement
                final List<JSStatement> statementsAfter = getStatementsAfter(original);
                if (!statementsAfter.isEmpty()) {
                    final JSStatement first = statementsAfter.get(0);
                    final PsiElement beforeStatements = first.getPrevSibling();
                    // The line break between the if and the first moved statement is removed, so
                    // no blank gap is left behind after the range is cut.
                    if (beforeStatements instanceof PsiWhiteSpace && beforeStatements.textContains('\n')) { // remove whitespaces containing '\n' that are located before extracted statements
                        beforeStatements.delete();
                    }
                    // Deleting the range removes the moved statements together with the whitespace
                    // and comments between them.
                    original.getParent().deleteChildRange(first, statementsAfter.get(statementsAfter.size() - 1));
                }

                // The else is set from the current then branch before setThenBranch overwrites it.
                setElseBranch(original, original.getThen());
                setThenBranch(original, statementsAfter);

                return Pair.create(original, original);
            }
            else { // check that condition is in loop/function and block statement of loop/function completes with statement + condition inversion
                // The nearest enclosing function, loop or switch is found. For a switch,
                // containerStatement stays null, so the check below fails and the default swap is
                // used.
                final PsiElement container = PsiTreeUtil.getParentOfType(original, JSFunction.class, JSLoopStatement.class, JSSwitchStatement.class);
                final JSStatement containerStatement = container instanceof JSFunction
                                                 ? ((JSFunction)container).getBlock()
                                                 : container instanceof JSLoopStatement ? ((JSLoopStatement)container).getBody() : null;

                // Example: `function f() { g(); if (a) { h(); } }` becomes `function f() { g(); if
                // (!a) { return; } h(); }`. Inside a loop body, `continue` is used instead, and
                // the semicolon follows the code style settings.
                if (container != null && containerStatement instanceof JSBlockStatement && ControlFlowUtils.blockCompletesWithStatement((JSBlockStatement)containerStatement, original)) {
                    final String semicolon = JSCodeStyleSettings.getSemicolon(original);
                    final String keyword = (container instanceof JSFunction) ? "return" : "continue";
                    final JSStatement jumpStatement = JSPsiElementFactory.createJSStatement(keyword + semicolon, original, JSStatement.class);

                    final JSSourceElement[] originalThen = extractStatements(original.getThen());
                    // The then statements are moved after the if before the then branch is
                    // replaced by the jump, and the last moved statement ends the reformat range.
                    final JSSourceElement lastStatement = addStatementsAfter(original, originalThen);
                    setThenBranch(original, jumpStatement);

                    return Pair.create(original, lastStatement);
                }

                return defaultFlipBranches(original);
            }
        }
    }

    /**
     * Each statement is inserted after the previous insertion, so the original order is kept. The
     * method returns the last inserted element, or the if itself when the array is empty.
     */
    private static JSSourceElement addStatementsAfter(@NotNull JSIfStatement original, JSSourceElement @NotNull [] statements) {
        JSSourceElement anchor = original;
        for (JSSourceElement statement : statements) {
            anchor = ((JSSourceElement)anchor.getParent().addAfter(statement, anchor));
        }
        return anchor;
    }

    private static void setThenBranch(@NotNull JSIfStatement original, @NotNull List<JSStatement> statements) {
        setThenBranch(original, wrapWithBlockStatement(original, statements));
    }

    private static void setThenBranch(@NotNull JSIfStatement original, @Nullable JSStatement statement) {
        // A null statement clears the branch, and any non-block statement is wrapped in braces.
        original.setThen(statement == null ? null : wrapWithBlockStatement(original, statement));
    }

    private static void setElseBranch(@NotNull JSIfStatement original, @Nullable JSStatement statement) {
        original.setElse(statement == null ? null : wrapWithBlockStatement(original, statement));
    }

    @NotNull
    private static JSStatement wrapWithBlockStatement(@NotNull final PsiElement context, @NotNull final JSStatement statement) {
        return statement instanceof JSBlockStatement ? statement : wrapWithBlockStatement(context, Collections.singletonList(statement));
    }

    @NotNull
    private static JSStatement wrapWithBlockStatement(@NotNull PsiElement context, @NotNull List<JSStatement> statements) {
        // An empty `{}` block is created and each statement is inserted after the left brace or
        // after the previous insertion. This places the statements inside the braces in their
        // original order, and an empty list yields `{}`.
        final JSBlockStatement blockStatement = JSPsiElementFactory.createJSStatement("{}", context, JSBlockStatement.class);
        PsiElement anchor = Objects.requireNonNull(blockStatement.getNode().findChildByType(JSTokenTypes.LBRACE)).getPsi();
        for (JSStatement toAdd : statements) {
            anchor = blockStatement.addAfter(toAdd, anchor);
        }
        return blockStatement;
    }

    /**
     * A block is judged by its last item alone, recursively. An empty block has no last item, so
     * it yields false.
     */
    private static boolean alwaysTransfersControlAtEnd(@Nullable JSSourceElement statement) {
        if (statement instanceof JSFunctionExitPoint || statement instanceof JSBreakStatement || statement instanceof JSContinueStatement) {
            return true;
        }
        else if (statement instanceof JSBlockStatement) {
            final JSSourceElement last = ArrayUtil.getLastElement(((JSBlockStatement)statement).getStatementListItems());
            return alwaysTransfersControlAtEnd(last);
        }

        return false;
    }

    @NotNull
    private static List<JSStatement> getStatementsAfter(@NotNull JSStatement original) {
        final PsiElement parent = original.getParent();
        final List<JSStatement> statementsInBlock = PsiTreeUtil.getChildrenOfTypeAsList(parent, JSStatement.class);
        final int originalIndex = statementsInBlock.indexOf(original);
        // The result is a view of the JSStatement siblings that follow the if, and it is empty
        // when the if is the parent's last statement.
        return originalIndex >= 0 && !statementsInBlock.isEmpty() ? statementsInBlock.subList(originalIndex + 1, statementsInBlock.size()) : statementsInBlock;
    }

    private static JSSourceElement @NotNull [] extractStatements(@NotNull final JSStatement statement) {
        final JSBlockStatement jsBlockStatement = statement instanceof JSBlockStatement ? (JSBlockStatement)statement : null;
        // A block contributes its own items, so the braces are dropped when its contents are
        // moved. Any other statement is treated as a single item.
        return jsBlockStatement != null ? jsBlockStatement.getStatementListItems() : new JSSourceElement[]{statement};
    }

    @NotNull
    private static Pair<JSStatement, JSSourceElement> defaultFlipBranches(@NotNull final JSIfStatement original) {
        // Both branches are copied before either setter runs, because setting one branch replaces
        // the original element. With no else, the then branch becomes empty and the old then
        // becomes the else, so `if (a) x();` turns into `if (!a) else { x(); }` with the then
        // branch cleared.
        final JSStatement elseCopy = original.getElse() != null ? (JSStatement)original.getElse().copy() : null;
        final JSStatement thenCopy = original.getThen() != null ? (JSStatement)original.getThen().copy() : null;
        setThenBranch(original, elseCopy);
        setElseBranch(original, thenCopy);
        return Pair.create(original, original);
    }
}
