// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);
}
