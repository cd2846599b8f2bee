// Stands in for the IDE's class of this name.
package com.intellij.uiDesigner.core;

import javax.swing.AbstractButton;

public class SupportCode {
    public static void setDisplayedMnemonicIndex(AbstractButton button, int index) {
        button.setDisplayedMnemonicIndex(index);
    }
}
