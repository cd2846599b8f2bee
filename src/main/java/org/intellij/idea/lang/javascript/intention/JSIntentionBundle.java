/*
 * Loads the intention texts once into a static resource bundle and fills their placeholders with
 * MessageFormat.
 */
package org.intellij.idea.lang.javascript.intention;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the JavaScript intentions, from messages/JSIntentionBundle.properties.
 */
public final class JSIntentionBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.JSIntentionBundle");

    private JSIntentionBundle() {
    }

    @NotNull
    public static String message(@NotNull String key, Object @NotNull ... params) {
        // A key missing from the bundle throws MissingResourceException; placeholders such as {0}
        // take params in order.
        return MessageFormat.format(BUNDLE.getString(key), params);
    }
}
