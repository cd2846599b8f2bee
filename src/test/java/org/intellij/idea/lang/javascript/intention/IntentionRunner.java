/*
 * Test helper that turns marked text into a document, editor and PSI file, applies any selection,
 * and invokes the intention on the element at the selection start or caret only if the intention
 * says it is available.
 */
package org.intellij.idea.lang.javascript.intention;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import example.Markers;

/** Runs an intention as the IDE would, on text with `<caret>` and optionally `<selection>...</selection>`. */
public final class IntentionRunner {
    private IntentionRunner() {
    }

    /** The file's text after the intention ran, or null when it is not available. */
    public static String run(PsiElementBaseIntentionAction intention, String fileName, String marked) {
        final Markers markers = new Markers(marked);
        final Project project = new Project("test");
        final Document document = new Document(fileName, markers.text);
        final Editor editor = EditorFactory.getInstance().createEditor(document);
        // A negative selection start means no selection was marked.
        if (markers.selectionStart >= 0) editor.getSelectionModel().setSelection(markers.selectionStart, markers.selectionEnd);
        final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        final PsiElement element = file.findElementAt(markers.selectionStart >= 0 ? markers.selectionStart : markers.caret);
        // Unavailable intentions are not invoked, so the file is left unchanged.
        if (!intention.isAvailable(project, editor, element)) return null;
        intention.invoke(project, editor, element);
        // Returns the whole file text, not just the changed part.
        return file.getText();
    }
}
