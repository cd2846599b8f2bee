// Stands in for the IDE's class of this name.
package com.intellij.openapi.util;

public class WriteExternalException extends Exception {
    public WriteExternalException(String message) {
        super(message);
    }

    public WriteExternalException(Throwable cause) {
        super(cause);
    }
}
