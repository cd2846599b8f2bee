/*
 * Keeps one SelectExpressionDialog reference, set once at construction, with no behaviour of its
 * own.
 */
package org.intellij.plugins.smartIntroduce;

/**
 * @noinspection UnusedDeclaration
 */
final class SelectExpressionDialogClosure {
    final SelectExpressionDialog dialog;

    SelectExpressionDialogClosure(SelectExpressionDialog dialog) {
        this.dialog = dialog;
    }
}
