package org.intellij.idea.lang.javascript.intention;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.javascript.psi.impl.JSElementPredicate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the JavaScript intentions: from the element at the caret it climbs towards the file
 * and works on the first element its predicate accepts.
 */
public abstract class JSIntention extends PsiElementBaseIntentionAction {

    /**
     * What the found element must have to do with the editor's selection.
     */
    public enum SelectionRequirement {
        /** Nothing: the selection is not looked at. */
        ANY,
        /** With a selection, only an element whose range covers it is taken. */
        ELEMENT_COVERS_SELECTION
    }

    @NotNull
    public abstract JSElementPredicate getElementPredicate();

    @NotNull
    public SelectionRequirement getSelectionRequirement() {
        return SelectionRequirement.ANY;
    }

    /**
     * Where the climb from the caret ends; by default only at the file.
     */
    protected boolean stopTraversingUp(@Nullable PsiElement element) {
        return element == null || element instanceof PsiFile;
    }

    @Nullable
    protected PsiElement findMatchingElement(@NotNull PsiElement element, @Nullable Editor editor) {
        final JSElementPredicate predicate = getElementPredicate();
        final SelectionModel selection = editor == null ? null : editor.getSelectionModel();
        final boolean mustCover = getSelectionRequirement() == SelectionRequirement.ELEMENT_COVERS_SELECTION && selection != null && selection.hasSelection();
        for (PsiElement e = element; e != null; e = e.getParent()) {
            if (predicate.satisfiedBy(e)
                && (!mustCover || e.getTextRange().contains(new TextRange(selection.getSelectionStart(), selection.getSelectionEnd())))) {
                return e;
            }
            if (stopTraversingUp(e)) break;
        }
        return null;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement element) {
        return findMatchingElement(element, editor) != null;
    }

    @Override
    public void invoke(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        final PsiElement matching = findMatchingElement(element, editor);
        if (matching != null) processIntention(project, editor, matching);
    }

    protected void processIntention(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement element) {
        processIntention(element);
    }

    /**
     * Rewrites the element the predicate accepted; intentions that need the editor override the
     * other form instead.
     */
    protected void processIntention(@NotNull PsiElement element) throws IncorrectOperationException {
    }
}
