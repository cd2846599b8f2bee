// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private String text;
    private boolean enabled = true;
    private boolean visible = true;

    public Presentation() {
    }

    public Presentation(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is stored unchanged; the IDE's setText also strips an & mnemonic marker.
     */
    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void copyFrom(Presentation other) {
        text = other.text;
        enabled = other.enabled;
        visible = other.visible;
    }
}
