// Stands in for the IDE's class of this name.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public class PsiManager {
    private static final Map<Project, PsiManager> MANAGERS = new HashMap<>();

    private final Project project;
    private final PsiElementFactory elementFactory = new PsiElementFactory(this);

    private PsiManager(Project project) {
        this.project = project;
    }

    public static synchronized PsiManager getInstance(Project project) {
        // Accepts a null project too, which the IDE's getInstance rejects.
        return MANAGERS.computeIfAbsent(project, PsiManager::new);
    }

    public Project getProject() {
        return project;
    }

    public PsiElementFactory getElementFactory() {
        return elementFactory;
    }
}
