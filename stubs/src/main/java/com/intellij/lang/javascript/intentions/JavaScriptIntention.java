// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class JavaScriptIntention extends PsiElementBaseIntentionAction {
    public boolean isAvailable(Project project, Editor editor, PsiElement element) {
        return element.getContainingFile() instanceof JSFile;
    }
}
