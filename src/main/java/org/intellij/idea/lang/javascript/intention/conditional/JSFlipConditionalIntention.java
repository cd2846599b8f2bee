/*
 * Flips a JavaScript conditional expression by negating its condition and swapping its two result
 * branches. FlipConditionalPredicate admits only well-formed conditionals that have a condition, a
 * then part and an else part. processIntention depends on that check: it reads the three parts,
 * builds the flipped source text and replaces the whole expression with it.
 */
package org.intellij.idea.lang.javascript.intention.conditional;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.impl.JSElementPredicate;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.intellij.idea.lang.javascript.intention.JSIntention;
import org.intellij.idea.lang.javascript.intention.JSIntentionBundle;
import org.intellij.idea.lang.javascript.psiutil.BoolUtils;
import org.jetbrains.annotations.NotNull;

public class JSFlipConditionalIntention extends JSIntention {

    @Override
    @NotNull
    @IntentionName
    public String getText() {
        return JSIntentionBundle.message("conditional.flip-conditional.display-name");
    }

    @Override
    @NotNull
    @IntentionFamilyName
    public String getFamilyName() {
        return JSIntentionBundle.message("conditional.flip-conditional.family-name");
    }

    @Override
    @NotNull
    public JSElementPredicate getElementPredicate() {
        return new FlipConditionalPredicate();
    }

    @Override
    public void processIntention(@NotNull PsiElement element) throws IncorrectOperationException {
        // The cast and both asserts depend on FlipConditionalPredicate having admitted only a
        // JSConditionalExpression with all three operands present.
        final JSConditionalExpression exp = (JSConditionalExpression)element;
        final JSExpression condition = exp.getCondition();
        final JSExpression elseExpression = exp.getElse();
        final JSExpression thenExpression = exp.getThen();
        assert elseExpression != null;
        assert thenExpression != null;

        // The flipped text is built by concatenation, so `c ? x : y` becomes the negated text of c
        // followed by `?y:x`. The branches keep their original source text unchanged.
        final String newExpression = BoolUtils.getNegatedExpressionText(condition) + '?' +
                elseExpression.getText() + ':' + thenExpression.getText();
        JSRefactoringUtil.replaceExpressionAndReformat(exp, newExpression);
    }

    private static class FlipConditionalPredicate implements JSElementPredicate {
        @Override
        public boolean satisfiedBy(@NotNull PsiElement element) {
            if (!(element instanceof JSConditionalExpression)) {
                return false;
            }
            // Code with parse errors inside the conditional is rejected, so incomplete source is
            // never rewritten.
            if (PsiUtilCore.hasErrorElementChild(element)) {
                return false;
            }
            final JSConditionalExpression conditional = (JSConditionalExpression)element;
            return conditional.getCondition() != null && conditional.getThen() != null && conditional.getElse() != null;
        }
    }
}
