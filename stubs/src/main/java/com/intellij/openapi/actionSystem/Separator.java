// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
    public void actionPerformed(AnActionEvent event) {
    }
}
