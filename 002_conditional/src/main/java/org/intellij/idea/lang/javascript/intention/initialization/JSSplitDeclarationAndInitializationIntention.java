package org.intellij.idea.lang.javascript.intention.initialization;

import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.SyntaxTraverser;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Splitting a declaration from its initialization; the declaration statement's text is all that
 * the other intentions use of it.
 */
public class JSSplitDeclarationAndInitializationIntention {

    /**
     * The statement declaring the variables of the statement that pass the filter, without
     * initializers. A const becomes a let, which may go without an initializer: `let p, q;`.
     */
    @NotNull
    public static String getDeclarationStatementText(@NotNull JSVarStatement statement, @NotNull Predicate<JSVariable> filter) {
        final List<JSVariable> variables = SyntaxTraverser.psiTraverser(statement).filter(JSVariable.class).filter(filter).toList();
        final JSVarStatement.VarKeyword keyword = statement.getVarKeyword() == JSVarStatement.VarKeyword.CONST ? JSVarStatement.VarKeyword.LET : statement.getVarKeyword();
        return keyword.getText() + " " + variables.stream().map(JSVariable::getName).collect(Collectors.joining(", ")) + JSCodeStyleSettings.getSemicolon(statement);
    }
}
