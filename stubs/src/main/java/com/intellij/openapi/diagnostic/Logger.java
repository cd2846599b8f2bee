// Stands in for the IDE's class of this name.
package com.intellij.openapi.diagnostic;

/** Writes to standard error; debug output shows when the system property idea.debug is set. */
public class Logger {
    private final String category;

    private Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public static Logger getInstance(Class<?> cls) {
        return new Logger(cls.getName());
    }

    public boolean isDebugEnabled() {
        return Boolean.getBoolean("idea.debug");
    }

    public void debug(String message) {
        if (isDebugEnabled()) System.err.println("DEBUG " + category + ": " + message);
    }

    public void info(String message) {
        System.err.println("INFO " + category + ": " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + category + ": " + message);
    }

    public boolean assertTrue(boolean value) {
        if (!value) throw new AssertionError(category + ": assertion failed");
        return true;
    }
}
