// Stands in for the IDE's class of this name.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.standin.Parsers;

import java.util.IdentityHashMap;
import java.util.Map;

/** Parses a document's current text on commit, with the parser of its file's extension. */
public class PsiDocumentManager {
    private static final Map<Project, PsiDocumentManager> MANAGERS = new java.util.HashMap<>();

    private final Project project;
    private final Map<Document, PsiFile> files = new IdentityHashMap<>();
    private final Map<Document, Long> committedStamps = new IdentityHashMap<>();

    private PsiDocumentManager(Project project) {
        this.project = project;
    }

    public static synchronized PsiDocumentManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, PsiDocumentManager::new);
    }

    public void commitDocument(Document document) {
        final Long stamp = committedStamps.get(document);
        if (stamp != null && stamp == document.getModificationStamp()) return;
        files.put(document, Parsers.parse(document.getFileName(), document.getText(), PsiManager.getInstance(project)));
        committedStamps.put(document, document.getModificationStamp());
    }

    /**
     * Commits first, so the tree always matches the current text; the IDE's getPsiFile does not
     * commit.
     */
    public PsiFile getPsiFile(Document document) {
        commitDocument(document);
        return files.get(document);
    }

    public Document getDocument(PsiFile file) {
        for (Map.Entry<Document, PsiFile> entry : files.entrySet())
            if (entry.getValue() == file) return entry.getKey();
        return null;
    }
}
