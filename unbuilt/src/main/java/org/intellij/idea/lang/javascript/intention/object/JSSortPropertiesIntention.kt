/*
 * Reorders the members of a JavaScript object literal or a TypeScript object type by name. The
 * element predicate offers it only when there are at least two members, each has a name, and the
 * names are out of order. processIntention fetches the members twice, sorts the second array by
 * name, and puts a copy of the sorted member at each position whose member differs, then reformats
 * the element once. A name is the member's plain name or, for computed keys, a literal's string
 * value or else the key expression's source text.
 */
package org.intellij.idea.lang.javascript.intention.`object`

import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.codeInspection.util.IntentionName
import com.intellij.lang.ecmascript6.psi.ES6ComputedName
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunctionProperty
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember
import com.intellij.lang.javascript.psi.impl.JSElementPredicate
import com.intellij.lang.javascript.refactoring.FormatFixer
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.PostprocessReformattingAspect
import org.intellij.idea.lang.javascript.intention.JSIntention
import org.intellij.idea.lang.javascript.intention.JSIntentionBundle
import org.jetbrains.annotations.Nls

class JSSortPropertiesIntention : JSIntention() {

    companion object {
        private val LOG = Logger.getInstance(JSSortPropertiesIntention::class.java)
    }

    @get:IntentionName
    @get:Nls(capitalization = Nls.Capitalization.Sentence)
    override val text: String
        get() = JSIntentionBundle.message("object.sort-properties.display-name")

    @get:IntentionFamilyName
    @get:Nls(capitalization = Nls.Capitalization.Sentence)
    override val familyName: String
        get() = JSIntentionBundle.message("object.sort-properties.family-name")

    override fun processIntention(project: Project, editor: Editor?, element: PsiElement) {
        val origProps = getSortableMembers(element)!!
        val sortedProps = getSortableMembers(element)!!
        // sortBy sorts this array in place by String.compareTo, which compares character codes, so
        // "Z" sorts before "a"; the predicate has already ruled out null names.
        sortedProps.sortBy { getMemberName(it) }
        // Automatic formatting is held off while members are swapped, and the element is
        // reformatted once afterwards.
        PostprocessReformattingAspect.getInstance(project).disablePostprocessFormattingInside {
            // The sorted members are copied before any swap, since a member already replaced is
            // no longer valid.
            val sortedCopies = sortedProps.map { it.copy() }
            for ((i, origIt) in origProps.withIndex()) {
                // Positions already holding the right member are left alone: for original [b, a,
                // c] and sorted [a, b, c], only positions 0 and 1 are replaced.
                if (origIt != sortedProps[i]) {
                    origIt.replace(sortedCopies[i])
                }
            }
        }
        FormatFixer.create(element, FormatFixer.Mode.Reformat).fixFormat()
    }

    override fun getSelectionRequirement() = SelectionRequirement.ELEMENT_COVERS_SELECTION

    override fun getElementPredicate() = JSElementPredicate { el ->
        getSortableMembers(el)?.let { canSort(it) } ?: false
    }

    private fun getSortableMembers(el: PsiElement) = when (el) {
        is JSObjectLiteralExpression -> el.properties
        is TypeScriptObjectType -> el.typeMembers
        else -> null
    }

    // Sortable only if every member has a name and the names are not already in order
    private fun canSort(members: Array<out JSElement>): Boolean {
        // With fewer than two members there is nothing to reorder.
        if (members.size < 2) {
            return false
        }
        val namesNullable = members.asSequence().map { getMemberName(it) }
        if (namesNullable.any { it == null }) {
            return false
        }
        // True if any adjacent pair descends: names a, c, b give c > b, so sorting is offered.
        return namesNullable.zipWithNext().any { (iLeft, iRight) ->
            iLeft!!.compareTo(iRight!!) > 0
        }
    }

    private fun getMemberName(member: JSElement) = when (member) {
        is JSProperty -> getJsPropName(member)
        is TypeScriptTypeMember -> getTsTypeMemberName(member)
        else -> {
            // A null name makes canSort return false, so the intention is not offered.
            LOG.error("Unexpected member: $member")
            null
        }
    }

    private fun getJsPropName(prop: JSProperty) =
        if (prop.computedPropertyName == null || prop is JSFunctionProperty || prop.isShorthanded) {
            prop.name
        } else {
            getComputedName(prop.computedPropertyName)
        }

    /**
     * The computed key is used only when the member has no plain name.
     */
    private fun getTsTypeMemberName(member: TypeScriptTypeMember) =
        member.name
            ?: (member as? JSComputedPropertyNameOwner)?.let { getComputedName(it.computedPropertyName) }

    private fun getComputedName(computedName: ES6ComputedName?): String? {
        if (computedName == null) {
            return null
        }
        val expr = computedName.expression
        // A literal key such as ['x'] yields x without quotes, while an expression key such as
        // [key] yields its text, key.
        if (expr is JSLiteralExpression) {
            return expr.stringValue
        }
        return expr?.text
    }
}
