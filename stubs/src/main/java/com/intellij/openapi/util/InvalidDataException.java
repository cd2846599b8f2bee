// Stands in for the IDE's class of this name.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }

    public InvalidDataException(Throwable cause) {
        super(cause);
    }
}
