// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    private final Presentation templatePresentation;

    public AnAction() {
        this(null);
    }

    public AnAction(String text) {
        templatePresentation = new Presentation(text);
    }

    public abstract void actionPerformed(AnActionEvent event);

    public void update(AnActionEvent event) {
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    /**
     * This copies only the presentation; the IDE's copyFrom also copies the source's shortcuts.
     */
    public final void copyFrom(AnAction source) {
        templatePresentation.copyFrom(source.templatePresentation);
    }

    public String toString() {
        return getClass().getSimpleName() + "(" + templatePresentation.getText() + ")";
    }
}
