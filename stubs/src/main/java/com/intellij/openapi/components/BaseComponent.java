// Stands in for the IDE's class of this name.
package com.intellij.openapi.components;

public interface BaseComponent {
    String getComponentName();

    void initComponent();

    void disposeComponent();
}
