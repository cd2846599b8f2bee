// Stands in for the IDE's class of this name.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    private Runnable currentCommand;

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    /** Runs the runnable as the current command. */
    public void executeCommand(Project project, Runnable command, String name, Object groupId) {
        final Runnable outer = currentCommand;
        currentCommand = command;
        try {
            command.run();
        } finally {
            currentCommand = outer;
        }
    }

    public Runnable getCurrentCommand() {
        return currentCommand;
    }
}
