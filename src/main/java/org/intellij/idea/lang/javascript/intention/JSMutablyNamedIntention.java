/*
 * Lets an intention's text follow the element it matched, setting it during the availability
 * check.
 */
package org.intellij.idea.lang.javascript.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An intention whose text depends on the element it was found available on.
 */
public abstract class JSMutablyNamedIntention extends JSIntention {

    protected abstract String getTextForElement(PsiElement element);

    @Override
    public boolean isAvailable(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement element) {
        final PsiElement matching = findMatchingElement(element, editor);
        // The text changes only on a match and a failed check keeps the previous one, so
        // isAvailable must run before getText to show this element's text.
        if (matching != null) setText(getTextForElement(matching));
        return matching != null;
    }
}
