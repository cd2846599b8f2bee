// Stands in for the IDE's class of this name.
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
