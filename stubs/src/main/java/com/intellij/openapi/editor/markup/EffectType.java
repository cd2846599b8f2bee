// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.markup;

public enum EffectType {
    LINE_UNDERSCORE, WAVE_UNDERSCORE, BOXED, STRIKEOUT
}
