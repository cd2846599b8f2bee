package org.intellij.idea.lang.javascript.intention.initialization;

import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.SyntaxTraverser;

import java.util.ArrayList;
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
     * The statement with its declarators as written, except those whose variables pass the filter:
     * they give the names of those variables, without initializers. A const becomes a let, which
     * may go without an initializer: `let p, q, w = 2;`.
     */
    @NotNull
    public static String getDeclarationStatementText(@NotNull JSVarStatement statement, @NotNull Predicate<JSVariable> filter) {
        final List<String> declarators = new ArrayList<>();
        for (JSInitializerOwner declaration : statement.getDeclarations()) {
            final List<JSVariable> variables = SyntaxTraverser.psiTraverser(declaration).filter(JSVariable.class).filter(filter).toList();
            declarators.add(variables.isEmpty() ? declaration.getText() : variables.stream().map(JSVariable::getName).collect(Collectors.joining(", ")));
        }
        final JSVarStatement.VarKeyword keyword = statement.getVarKeyword() == JSVarStatement.VarKeyword.CONST ? JSVarStatement.VarKeyword.LET : statement.getVarKeyword();
        return keyword.getText() + " " + String.join(", ", declarators) + JSCodeStyleSettings.getSemicolon(statement);
    }
}
