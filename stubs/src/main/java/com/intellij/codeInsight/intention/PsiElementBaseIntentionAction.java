// Stands in for the IDE's class of this name.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

/**
 * Unlike the IDE's class, this stub has no superclass or interface.
 */
public abstract class PsiElementBaseIntentionAction {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public abstract String getFamilyName();

    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    public abstract void invoke(Project project, Editor editor, PsiElement element) throws IncorrectOperationException;
}
