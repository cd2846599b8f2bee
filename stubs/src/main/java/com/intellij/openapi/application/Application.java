// Stands in for the IDE's class of this name.
package com.intellij.openapi.application;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered application components, one instance per class. */
public class Application {
    private final Map<Class<?>, Object> components = new LinkedHashMap<>();

    /** Registers the instance the IDE created for a component class; the stand-in's loader calls this. */
    public <T> T registerComponent(Class<T> componentClass, T instance) {
        components.put(componentClass, instance);
        return instance;
    }

    public void unregisterComponent(Class<?> componentClass) {
        components.remove(componentClass);
    }

    public Object getComponent(Class componentClass) {
        return components.get(componentClass);
    }

    public void runWriteAction(Runnable action) {
        action.run();
    }
}
