// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
    public ToggleAction(String text) {
        super(text);
    }

    public abstract boolean isSelected(AnActionEvent event);

    public abstract void setSelected(AnActionEvent event, boolean state);

    public void actionPerformed(AnActionEvent event) {
        setSelected(event, !isSelected(event));
    }
}
