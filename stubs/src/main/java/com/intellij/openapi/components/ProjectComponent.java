// Stands in for the IDE's class of this name.
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
    void projectOpened();

    void projectClosed();
}
