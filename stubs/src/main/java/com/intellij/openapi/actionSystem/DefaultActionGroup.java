// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends AnAction {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup(String text) {
        super(text);
    }

    public void actionPerformed(AnActionEvent event) {
    }

    /** A snapshot of the children. */
    public AnAction[] getChildren(AnActionEvent event) {
        return children.toArray(new AnAction[0]);
    }

    public void add(AnAction action) {
        children.add(action);
    }

    public void addSeparator() {
        // Each call adds a new Separator, where the IDE's group adds one shared separator.
        children.add(new Separator());
    }

    public void remove(AnAction action) {
        children.remove(action);
    }
}
