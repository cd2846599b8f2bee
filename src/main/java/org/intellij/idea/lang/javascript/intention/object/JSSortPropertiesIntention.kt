/*
 * Sorts the members of an object literal or a TypeScript object type by name. It is offered only
 * when the selected element has at least two members, every member has a resolvable name, and some
 * pair is out of order. Processing reads the member array twice and sorts the second copy by name.
 * With postprocess formatting suspended, it then replaces each out-of-place original with a copy
 * of its sorted member. Finally it reformats the whole element once.
 */
package org.intellij.idea.lang.javascript.intention.`object`

import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.codeInspection.util.IntentionName
import com.intellij.lang.ecmascript6.psi.ES6ComputedName
import com.intellij.lang.ecmascript6.psi.ES6Property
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

    @IntentionName
    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getText(): String = JSIntentionBundle.message("object.sort-properties.display-name")

    @IntentionFamilyName
    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getFamilyName(): String = JSIntentionBundle.message("object.sort-properties.family-name")

    override fun processIntention(project: Project, editor: Editor?, element: PsiElement) {
        // The `!!` relies on the predicate having already accepted this element; a second array is
        // fetched so that the original order survives the sort.
        val origProps = getSortableMembers(element)!!
        val sortedProps =
            getSortableMembers(element)!!
                .also {
                    if (it.size >= 2) {
                        // sortBy is stable and compares names as strings, so keys `b10` and `b2`
                        // end up in the order b10, b2.
                        it.sortBy { prop -> getMemberName(prop) }
                    }
                }

        PostprocessReformattingAspect
            .getInstance(project)
            .disablePostprocessFormattingInside {
                // Slots that already hold their sorted member are skipped. The sorted members are
                // copied before any swap, since a member already replaced is no longer valid.
                val sortedCopies = sortedProps.map { it.copy() }
                // Index i pairs an original slot with the member that belongs there; both arrays
                // come from the same element, so they have equal length.
                origProps.zip(sortedProps).forEachIndexed { i, (origIt, sortedIt) ->
                    if (origIt != sortedIt) {
                        origIt.replace(sortedCopies[i])
                    }
                }
            }

        // One reformat after all swaps restores the layout that was not adjusted while
        // postprocessing was disabled.
        FormatFixer.create(element, FormatFixer.Mode.Reformat).fixFormat()
    }

    override fun getSelectionRequirement(): SelectionRequirement = SelectionRequirement.ELEMENT_COVERS_SELECTION

    override fun getElementPredicate(): JSElementPredicate = JSElementPredicate { el ->
        val sortableMembers = getSortableMembers(el)
        sortableMembers != null && canSort(sortableMembers)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getSortableMembers(el: PsiElement): Array<JSElement>? {
        return when (el) {
            is JSObjectLiteralExpression -> el.properties as Array<JSElement>
            is TypeScriptObjectType -> el.typeMembers as Array<JSElement>
            else -> null
        }
    }

    /**
     * A single member without a name blocks sorting; otherwise sorting is offered only if some
     * adjacent pair is descending, e.g. names a, c, b. The mapped sequence is evaluated once for
     * each check.
     */
    private fun canSort(members: Array<JSElement>) =
        members.size >= 2 && members
            .asSequence()
            .map { m -> getMemberName(m) }
            .let { names ->
                names.all { name -> name != null } &&
                        names.zipWithNext().any { (l, r) -> l!! > r!! }
            }

    private fun getMemberName(member: JSElement): String? {
        return when (member) {
            is JSProperty -> getJsPropName(member)
            is TypeScriptTypeMember -> getTsTypeMemberName(member)
            else -> {
                // Only JS properties and TS type members are expected; anything else is logged and
                // treated as unnamed, which keeps the intention unavailable.
                JSSortPropertiesIntention.LOG.error("Unexpected member: $member")
                null
            }
        }
    }

    /**
     * Computed keys sort by their key expression, except function properties and shorthand
     * properties, which use their plain name.
     */
    private fun getJsPropName(prop: JSProperty): String? =
        if (prop is JSComputedPropertyNameOwner
            && prop !is JSFunctionProperty
            && (prop as? ES6Property)?.isShorthanded != true
        )
            getComputedName(prop.computedPropertyName)
        else
            prop.name

    /**
     * A member without a plain name falls back to its computed key, if it has one.
     */
    private fun getTsTypeMemberName(member: TypeScriptTypeMember): String? =
        member.name
            ?: (member as? JSComputedPropertyNameOwner)
                ?.let { getComputedName(it.computedPropertyName) }

    /**
     * A literal key yields its string value, so `['a']` sorts as a; any other expression sorts by
     * its source text, so `[KEY]` sorts as KEY.
     */
    private fun getComputedName(computedName: ES6ComputedName?): String? {
        if (computedName == null) return null
        val expr = computedName.expression
        return if (expr is JSLiteralExpression) {
            expr.stringValue
        } else {
            expr?.text
        }
    }

    companion object {
        private val LOG = Logger.getInstance(JSSortPropertiesIntention::class.java)
    }
}
