/*
 * Maps between editors, documents, PSI files and virtual files by delegating each lookup to
 * platform managers stored in four fields, which are either passed in or fetched for one project.
 * It also finds the editors of a document that belong to that project, by combining the document's
 * editors from the editor factory with the text editors open in the project's file editor manager.
 */
package org.intellij.plugins.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.intellij.openapi.OpenApiFacade;

public class DocumentUtil {
  private FileDocumentManager fileDocumentManager;
  private PsiDocumentManager psiDocumentManager;
  private EditorFactory editorFactory;
  private FileEditorManager fileEditorManager;

  /**
   * Uses the four managers exactly as given, so no project or platform lookup happens here; the
   * project constructor fetches them instead.
   */
  public DocumentUtil(FileDocumentManager fileDocumentManager, PsiDocumentManager psiDocumentManager,
                      EditorFactory editorFactory, FileEditorManager fileEditorManager) {
    this.fileDocumentManager = fileDocumentManager;
    this.psiDocumentManager = psiDocumentManager;
    this.editorFactory = editorFactory;
    this.fileEditorManager = fileEditorManager;
  }

  public DocumentUtil(Project project) {
    this.fileDocumentManager = FileDocumentManager.getInstance();
    this.psiDocumentManager = PsiDocumentManager.getInstance(project);
    this.editorFactory = EditorFactory.getInstance();
    this.fileEditorManager = OpenApiFacade.getFileEditorManager(project);
  }

  Document getDocument(Editor editor) {
    return editor.getDocument();
  }

  public Document getDocument(VirtualFile file) {
    return fileDocumentManager.getDocument(file);
  }

  public Document getDocument(PsiFile file) {
    return psiDocumentManager.getDocument(file);
  }

  public PsiFile getPsiFile(Document document) {
    return psiDocumentManager.getPsiFile(document);
  }

  /**
   * Resolves through the editor's document, so the result is whatever the PSI document manager
   * maps that document to.
   */
  public PsiFile getPsiFile(Editor editor) {
    return getPsiFile(editor.getDocument());
  }

  public VirtualFile getVirtualFile(Document document) {
    return fileDocumentManager.getFile(document);
  }

  /**
   * Resolves through the editor's document; the file manager gives the file backing that document.
   */
  public VirtualFile getVirtualFile(Editor editor) {
    return getVirtualFile(editor.getDocument());
  }

  // Only the document's editors that are open in this project.
  public Editor[] getEditors(Document document) {
    Editor[] projectEditors = getProjectEditors();
    Editor[] documentEditors = editorFactory.getEditors(document);
    // The factory's editors for the document are matched against the project's text editors, so
    // editors of the same document outside this project are left out.
    List editors = CollectionsUtil.intersection(documentEditors, projectEditors);
    // The raw list is copied into a sized Editor array so callers get a typed array.
    return (Editor[])editors.toArray(new Editor[editors.size()]);
  }

  /**
   * Collects the text Editor behind each open TextEditor; other FileEditor kinds are skipped, and
   * the array is empty when none are open.
   */
  private Editor[] getProjectEditors() {
    FileEditor[] allEditors = fileEditorManager.getAllEditors();
    ArrayList editors = new ArrayList();
    for (int i = 0; i < allEditors.length; i++) {
      FileEditor editor = allEditors[i];
      if (editor instanceof TextEditor) {
        editors.add(((TextEditor)editor).getEditor());
      }
    }
    return (Editor[])editors.toArray(new Editor[editors.size()]);
  }
}
