/*
 * Offers to turn a braced JSX attribute value into a plain one, so that `{"x"}` becomes `"x"` and
 * empty braces become `""`. The availability check also sets the shown text, which differs between
 * replacing empty braces and removing braces around a literal.
 */
package org.intellij.idea.lang.javascript.intention.jsx

import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

import org.intellij.idea.lang.javascript.intention.JSIntentionBundle

class JSXRemoveAttributeBracesIntention : JSXChangeAttributeValueIntention() {
    override fun getFamilyName(): String =
        JSIntentionBundle.message("jsx.attribute.value.remove.braces.family-name")

    override fun isAcceptableAttributeValueElement(element: PsiElement?): Boolean {
        // JSXmlAttributeValue = JSEmbeddedContent
        val embeddedContent = getEmbeddedContent(element) ?: return false

        val expression = PsiTreeUtil.getChildOfType(embeddedContent, JSExpression::class.java)
        text =
            if (expression == null) JSIntentionBundle.message("jsx.attribute.value.remove.braces.replace.display-name")
            else JSIntentionBundle.message("jsx.attribute.value.remove.braces.display-name")

        // Only quoted literals qualify; any other literal or expression keeps its braces, so
        // `{'a'}` is accepted while `{a}` is not.
        return expression == null ||
                (expression is JSLiteralExpression && expression.getExpressionKind(false) == JSLiteralExpressionKind.QUOTED)
    }

    /**
     * Expects the value's first child to be embedded content whose own first child is embedded
     * content again; any other shape yields null.
     */
    private fun getEmbeddedContent(element: PsiElement?): PsiElement? {
        if (element == null) return null
        // JSXmlAttributeValue = JSEmbeddedContent
        return (element.firstChild as? JSEmbeddedContent)?.firstChild as? JSEmbeddedContent
    }

    override fun getNewAttributeValue(oldAttribute: PsiElement): String {
        val embeddedContent = getEmbeddedContent(oldAttribute) ?: return "\"\""
        val expression = PsiTreeUtil.getChildOfType(embeddedContent, JSLiteralExpression::class.java)
        val newValue = expression?.text?.trim()
        // The literal text is kept verbatim, quotes included, so `{'a'}` becomes `'a'`; a missing
        // or blank literal falls back to an empty double-quoted string.
        return if (newValue.isNullOrEmpty()) "\"\"" else newValue
    }
}
