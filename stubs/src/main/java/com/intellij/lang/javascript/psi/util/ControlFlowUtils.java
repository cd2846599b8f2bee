// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

public class ControlFlowUtils {
    /** Whether the statement is the last one the block runs: last in each block up to it, or a branch of an if that is. */
    public static boolean blockCompletesWithStatement(JSBlockStatement block, JSStatement statement) {
        PsiElement current = statement;
        while (current != block) {
            final PsiElement parent = current.getParent();
            if (parent instanceof JSBlockStatement) {
                final List<JSStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(parent, JSStatement.class);
                if (statements.isEmpty() || statements.get(statements.size() - 1) != current) return false;
            } else if (!(parent instanceof JSIfStatement) || ((JSIfStatement) parent).getCondition() == current) {
                return false;
            }
            current = parent;
        }
        return true;
    }
}
