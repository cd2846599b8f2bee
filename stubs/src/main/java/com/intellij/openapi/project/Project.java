// Stands in for the IDE's class of this name.
package com.intellij.openapi.project;

public class Project {
    private final String name;

    public Project(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
