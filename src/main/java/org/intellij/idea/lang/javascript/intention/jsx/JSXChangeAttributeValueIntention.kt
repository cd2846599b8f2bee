/*
 * Rewrites the value of a JSX attribute in place, leaving it to subclasses to decide which values
 * qualify and what text replaces them. Both the availability check and the action climb from the
 * caret element to the enclosing attribute value, and only in JSX-dialect JavaScript files. The
 * new value is built by parsing a throwaway `<div attr=... />` statement in the old value's
 * context. Its attribute-value node is then grafted over the old one.
 */
package org.intellij.idea.lang.javascript.intention.jsx

import com.intellij.codeInsight.intention.HighPriorityAction
import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JSStubElementTypes
import com.intellij.lang.javascript.intentions.JavaScriptIntention
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeValueImpl
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlElementType

abstract class JSXChangeAttributeValueIntention : JavaScriptIntention(), HighPriorityAction {

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val attributeValueElement = getAttributeValueElement(element) ?: return
        updateAttributeValue(attributeValueElement)
    }

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean =
        super.isAvailable(project, editor, element) && isAttributeValuePlace(element)

    /**
     * Receives null when the caret is not inside any JSX attribute value, so implementations must
     * accept null and reject it.
     */
    protected abstract fun isAcceptableAttributeValueElement(element: PsiElement?): Boolean
    protected abstract fun getNewAttributeValue(oldAttribute: PsiElement): String

    private fun isAttributeValuePlace(element: PsiElement): Boolean {
        val attributeValueElement = getAttributeValueElement(element)
        return isAcceptableAttributeValueElement(attributeValueElement)
    }

    private fun getAttributeValueElement(element: PsiElement): PsiElement? {
        if (element.containingFile !is JSFile || !DialectDetector.isJSX(element)) return null
        return PsiTreeUtil.getParentOfType(element, JSXmlAttributeValueImpl::class.java)
    }

    private fun updateAttributeValue(oldAttribute: PsiElement) {
        val value = getNewAttributeValue(oldAttribute)
        // Parsing in the old value's context keeps the file's dialect; if parsing fails or yields
        // no attribute value, the document is left unchanged.
        val statementNode = JSChangeUtil.createStatementFromTextWithContext("<div attr=$value />", oldAttribute) ?: return
        val newAttributeValue = findAttributeValueInStatement(statementNode) ?: return
        val oldAttributeNode = oldAttribute.node
        // The swap is done on the AST through the parent, so the new node must itself be an
        // attribute-value node, taken from the parsed tag.
        oldAttributeNode.treeParent.replaceChild(oldAttributeNode, newAttributeValue)
    }

    private fun findAttributeValueInStatement(statementNode: ASTNode): ASTNode? {
        // expression statement => XML tag
        val tagNode = statementNode.firstChildNode
        // XML tag => attribute
        val attributeNode = tagNode.findChildByType(JSStubElementTypes.XML_ATTRIBUTE) ?: return null
        return attributeNode.findChildByType(XmlElementType.XML_ATTRIBUTE_VALUE)
    }

}
