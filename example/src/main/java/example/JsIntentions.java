package example;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.io.File;
import java.nio.file.Files;

/**
 * Does the IDE's part for a JavaScript intention. Usage: JsIntentions INTENTION FILE, where
 * INTENTION is a class name (the simple name will do) and FILE a .js, .jsx, .ts or .tsx file with
 * `<caret>` and optionally `<selection>...</selection>`. Prints the intention's text, then "not
 * available" or the file's text after the intention ran.
 */
public class JsIntentions {
    private static final String[] PACKAGES = {"", "org.intellij.idea.lang.javascript.intention.conditional.",
            "org.intellij.idea.lang.javascript.intention.jsx.", "org.intellij.idea.lang.javascript.intention.object."};

    public static void main(String[] args) throws Exception {
        Class<?> intentionClass = null;
        for (String prefix : PACKAGES) {
            try {
                intentionClass = Class.forName(prefix + args[0]);
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        if (intentionClass == null) throw new ClassNotFoundException(args[0]);
        final PsiElementBaseIntentionAction intention = (PsiElementBaseIntentionAction) intentionClass.getDeclaredConstructor().newInstance();
        final File file = new File(args[1]);
        final Markers marked = new Markers(Files.readString(file.toPath()));

        final Project project = new Project("example");
        final Document document = new Document(file.getName(), marked.text);
        final Editor editor = EditorFactory.getInstance().createEditor(document);
        editor.getCaretModel().moveToOffset(marked.caret);
        if (marked.selectionStart >= 0) editor.getSelectionModel().setSelection(marked.selectionStart, marked.selectionEnd);
        final PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        // As in the IDE: the element at the selection's start, or at the caret, or just before it
        // when the caret stands on whitespace or at the end.
        final int offset = marked.selectionStart >= 0 ? marked.selectionStart : marked.caret;
        PsiElement element = psiFile.findElementAt(offset);
        if ((element == null || element instanceof PsiWhiteSpace) && offset > 0) element = psiFile.findElementAt(offset - 1);

        final boolean available = element != null && intention.isAvailable(project, editor, element);
        System.out.println(intention.getText());
        if (!available) {
            System.out.println("not available");
            return;
        }
        intention.invoke(project, editor, element);
        System.out.println(psiFile.getText());
    }
}
