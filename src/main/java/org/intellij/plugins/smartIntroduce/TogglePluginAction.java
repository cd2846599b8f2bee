/*
 * Tools-menu toggle whose checked state mirrors the plugin's enabled setting; flipping it calls
 * setEnabled, which wraps or restores the overridden actions to match.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

public final class TogglePluginAction extends ToggleAction {


    public final boolean isSelected(AnActionEvent event) {
        return SmartIntroducePlugin.getInstance().getConfig().isEnabled();
    }

    public final void setSelected(AnActionEvent event, boolean flag) {
        SmartIntroducePlugin.getInstance().setEnabled(flag);
    }

    public TogglePluginAction() {
        super("_Smart Introduce Plugin");
    }
}
