/*
 * Checks the conditional-expression and if-statement intentions through IntentionRunner by
 * comparing whole resulting file texts, with null meaning the intention was not offered, plus the
 * negation done by BoolUtils.
 */
package org.intellij.idea.lang.javascript.intention.conditional;

import static org.intellij.idea.lang.javascript.intention.IntentionRunner.run;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;

import org.intellij.idea.lang.javascript.intention.JSIntentionBundle;
import org.intellij.idea.lang.javascript.psiutil.BoolUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ConditionalIntentionsTest {

    @Test
    void flipsConditional() {
        final JSFlipConditionalIntention flip = new JSFlipConditionalIntention();
        // Flipping negates the condition and swaps the branches; the output drops the spaces
        // around ? and :.
        assertEquals("let x = !a?c:b;", run(flip, "a.js", "let x = a <caret>? b : c;"));
        // A comparison is negated by its inverse operator, and a leading ! is removed rather than
        // doubled.
        assertEquals("f(a <= b?2:1);", run(flip, "a.js", "f(a > b <caret>? 1 : 2);"));
        assertEquals("let x = ok?2:1;", run(flip, "a.js", "let x = !ok <caret>? 1 : 2;"));
        // A conditional with a missing branch is not offered.
        assertNull(run(flip, "a.js", "let x = a <caret>? b : ;"));
    }

    /**
     * Comparisons, strict ones included, flip to their inverse, even inside redundant parentheses;
     * a leading ! is dropped; simple operands get a bare !, and compound ones are wrapped, reusing
     * parentheses already there.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"!x|x", "!(a && b)|(a && b)", "a == b|a != b", "a != b|a == b", "a === b|a !== b", "a !== b|a === b",
            "a < b|a >= b", "a <= b|a > b", "a > b|a <= b", "a >= b|a < b", "((a == b))|a != b", "x|!x", "f(x)|!f(x)", "a.b|!a.b",
            "(a && b)|!(a && b)", "a && b|!(a && b)", "a + 1|!(a + 1)"})
    void negatesExpressions(String expression, String negated) {
        assertEquals(negated, BoolUtils.getNegatedExpressionText(JSPsiElementFactory.createJSExpression(expression, null)));
    }

    /**
     * Without an else the result depends on the layout. When the branch ends in return, the
     * statements after the if become the new branch. A trailing if in a function or loop whose
     * branch does not jump becomes a guard with return or continue. Elsewhere the old body becomes
     * the else of an empty branch. A caret in the body gives null, since JUnit reads an empty CSV
     * value as null.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "if (<caret>a) {f();} else {g();}|if (!a) {g();} else {f();}",
            "function t() {i<caret>f (a) {f(); return;} g(); h();}|function t() {if (!a) {g();h();} else {f(); return;} }",
            "while (x) {i<caret>f (a) {f(); break;}}|while (x) {if (!a) {} else {f(); break;}}",
            "function t() {g(); i<caret>f (a) {f(); h();}}|function t() {g(); if (!a) {return;}f();h();}",
            "while (x) {i<caret>f (a) f();}|while (x) {if (!a) {continue;}f();}",
            "i<caret>f (a) {f();} g();|if (!a) {} else {f();} g();",
            "switch (x) {case 1: i<caret>f (a) {f();}}|switch (x) {case 1: if (!a) {} else {f();}}",
            "if (a) {<caret>f();}|"})
    void flipsIfInEachLayout(String before, String after) {
        assertEquals(after, run(new JSFlipIfIntention(), "a.js", before));
    }

    /**
     * A declaration loses its initializer and becomes let; later declarators stay in it unless
     * they use the variable or are const, in which case they follow the if. Parameter defaults and
     * arrow bodies are not offered.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "x = a <caret>? b : c;|if (a) {x = b;} else {x = c;}",
            "f((a <caret>? b : c), 1);|if (a) {f(b, 1);} else {f(c, 1);}",
            "let y = a <caret>? b : c;|let y;if (a) {y = b;} else {y = c;}",
            "const {p, q} = a <caret>? b : c;|let p, q;if (a) {({p, q} = b);} else {({p, q} = c);}",
            "let y = a <caret>? b : c, w = 2;|let y, w = 2;if (a) {y = b;} else {y = c;}",
            "let y = a <caret>? b : c, z = y + 1;|let y;if (a) {y = b;} else {y = c;}let z = y + 1;",
            "const y = a <caret>? b : c, w = 2;|let y;if (a) {y = b;} else {y = c;}const w = 2;",
            "function f(p = a <caret>? b : c) {}|",
            "const g = () => a <caret>? b : c;|"})
    void replacesConditionalWithIf(String before, String after) {
        assertEquals(after, run(new JSReplaceConditionalWithIfIntention(), "a.js", before));
    }

    @Test
    void namesTheReplacementByItsKeyword() {
        final JSReplaceConditionalWithIfIntention replace = new JSReplaceConditionalWithIfIntention();
        run(replace, "a.js", "const y = a <caret>? b : c;");
        // getText reports the last run: a const declaration gets the let wording, and var gets the
        // plain one.
        assertEquals(JSIntentionBundle.message("conditional.replace-conditional-with-if.let.display-name"), replace.getText());
        run(replace, "a.js", "var y = a <caret>? b : c;");
        assertEquals(JSIntentionBundle.message("conditional.replace-conditional-with-if.display-name"), replace.getText());
    }
}
