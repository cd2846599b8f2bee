package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.AnAction;

/**
 * An action registered in place of another one, which it can hand back.
 */
public interface OveridingActionHandler {
    AnAction getOveriddenAction();
}
