/*
 * Rewrites a JavaScript ternary expression as an if/else statement that repeats the surrounding
 * statement text once per branch. The element predicate offers the action only for a conditional
 * with all three parts that sits in a statement other than a class field, in a file not embedded
 * in XML. processIntention climbs from the conditional to its outermost expression. If that
 * expression initializes a declarator of a var, let or const statement, the declaration is split
 * from an if/else that assigns each branch, and later declarators that depend on it are moved
 * below. Otherwise the whole statement is replaced by the text that getReplacementText builds.
 */
package org.intellij.idea.lang.javascript.intention.conditional;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSElementPredicate;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.JSParenthesesUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.intellij.idea.lang.javascript.intention.JSIntentionBundle;
import org.intellij.idea.lang.javascript.intention.JSMutablyNamedIntention;
import org.intellij.idea.lang.javascript.intention.initialization.JSSplitDeclarationAndInitializationIntention;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSReplaceConditionalWithIfIntention extends JSMutablyNamedIntention {
  @NotNull
  @Override
  @IntentionFamilyName
  public String getFamilyName() {
    return JSIntentionBundle.message("conditional.replace-conditional-with-if.family-name");
  }

  @NotNull
  @Override
  public JSElementPredicate getElementPredicate() {
    // The predicate's checks match what processIntention needs: an enclosing statement to rewrite
    // and three non-null parts to copy into the branches.
    return (PsiElement element) -> {
      if (!(element instanceof JSConditionalExpression)) return false;

      final JSConditionalExpression condExpr = (JSConditionalExpression)element;
      // JSFunction is a stop class, so a conditional that is the body of an arrow function, with
      // no statement between it and the function, finds no statement here and is rejected.
      final PsiElement statementCandidate = PsiTreeUtil.getParentOfType(condExpr, JSStatement.class, JSFunction.class);
      if (!(statementCandidate instanceof JSStatement) || statementCandidate instanceof ES6FieldStatementImpl) return false;
      final PsiFile file = statementCandidate.getContainingFile();
      final PsiElement context = file == null ? null : file.getContext();
      if (context instanceof XmlElement) return false;

      // All three parts are required because getReplacementText writes the condition and both
      // branch texts into the result.
      return condExpr.getCondition() != null
        && condExpr.getThen() != null
        && condExpr.getElse() != null;
    };
  }

  @Override
  public void processIntention(@NotNull PsiElement element) throws IncorrectOperationException {
    final JSConditionalExpression conditional = ((JSConditionalExpression)element);
    // No function stop is used here; the predicate has already ensured that the nearest statement
    // lies inside the conditional's own function.
    final JSStatement statement = PsiTreeUtil.getParentOfType(element, JSStatement.class);
    final JSExpression topExpression = getTopExpressionInStatement(conditional);

    assert statement != null;

    // This case covers a ternary that is, or is nested in, a declarator's initializer, as in "let
    // x = c ? a : b, y = 1;".
    if (topExpression.getParent() instanceof JSInitializerOwner &&
        topExpression.getParent().getParent() == statement &&
        statement instanceof JSVarStatement) {
      final JSVarStatement varStatement = (JSVarStatement)statement;
      final JSInitializerOwner declaration = (JSInitializerOwner)topExpression.getParent();
      final JSExpression initializer = declaration.getInitializer();
      if (initializer == null) return;
      String prefix;
      String postfix = JSCodeStyleSettings.getSemicolon(declaration);
      // An object destructuring pattern is wrapped in parentheses, so "const {a} = c ? p : q;"
      // yields "({a} = p);" in each branch; without them, a statement that starts with "{" would
      // be parsed as a block.
      if (declaration instanceof JSDestructuringElement) {
        final JSDestructuringContainer target = ((JSDestructuringElement)declaration).getTarget();
        if (target instanceof JSDestructuringObject) {
          prefix = "(" + target.getText();
          postfix = ")" + postfix;
        }
        else {
          prefix = target.getText();
        }
      } else {
        prefix = declaration.getName();
      }
      // A plain variable contributes only itself, and a destructuring declarator contributes every
      // variable nested in its pattern; both the names and the variables are used by
      // isSuitableReference.
      List<JSVariable> allVars =
        declaration instanceof JSVariable ? Collections.singletonList(((JSVariable)declaration))
                                          : SyntaxTraverser.psiTraverser(declaration).filter(JSVariable.class).toList();
      Set<String> varNames = ContainerUtil.map2Set(allVars, variable -> variable.getName());

      final List<JSInitializerOwner> after = new LinkedList<>();
      boolean occurred = false;
      boolean isConst = varStatement.getVarKeyword() == JSVarStatement.VarKeyword.CONST;
      // Only declarators after the split one are examined. For const, every one of them is moved.
      // Otherwise a declarator is moved only when its initializer reads a split variable, which
      // keeps it after the if/else: "let x = c ? 1 : 2, y = x + 1;" becomes "let x;", then the
      // if/else, then "let y = x + 1;".
      for (JSInitializerOwner statementDeclaration : varStatement.getDeclarations()) {
        if (statementDeclaration == declaration) {
          occurred = true;
        }
        else if (occurred) {
          JSExpression expression = statementDeclaration.getInitializer();
          if (isConst ||
              SyntaxTraverser.psiTraverser(expression)
                .filter(JSReferenceExpression.class)
                .filter(e -> isSuitableReference(allVars, varNames, e)).isNotEmpty()) {
            after.add(statementDeclaration);
          }
        }
      }
      if (!after.isEmpty()) {
        final String statementText = Objects.requireNonNull(varStatement.getVarKeyword()).getText() + " " +
                                     StringUtil.join(after, item -> item.getText(), ", ") +
                                     JSCodeStyleSettings.getSemicolon(varStatement);
        // The moved declarators get a new statement with the same keyword, placed directly after
        // the original and removed from it.
        varStatement.getParent().addAfter(JSPsiElementFactory.createJSStatement(statementText, statement), varStatement);
        for (JSInitializerOwner owner : after) {
          owner.delete();
        }
      }

      String assignmentText = getReplacementText(prefix + " = ", postfix, conditional, initializer);
      // Keeps the statement's other declarators; the split declaration's variables lose their initializer.
      String declarationText = JSSplitDeclarationAndInitializationIntention.getDeclarationStatementText(varStatement, variable -> PsiTreeUtil.isAncestor(declaration, variable, false));
      JSStatement declarationStatement = JSPsiElementFactory.createJSStatement(declarationText, varStatement);
      JSStatement assignmentStatement = JSPsiElementFactory.createJSStatement(assignmentText, declaration);
      // replace returns the element actually inserted into the tree. The assignment is added after
      // that element, so it lands between the shortened declaration and any moved declarators.
      declarationStatement = varStatement.replace(declarationStatement);
      JSChangeUtil.doAddAfter(declarationStatement.getParent(), assignmentStatement, declarationStatement);
    } else {
      // Example: "return c ? a : b;" becomes "if (c) {return a;} else {return b;}" after
      // replacement and reformatting.
      JSRefactoringUtil.replaceStatementAndReformat(statement, getReplacementText("", "", conditional, statement));
    }
  }

  private static boolean isSuitableReference(List<JSVariable> allVars, Set<String> varNames, JSReferenceExpression e) {
    // The name check is a cheap filter that runs before resolve. The reference must be unqualified
    // and must resolve to one of the split variables, so a property access such as "o.x" does not
    // count.
    return e.getQualifier() == null && varNames.contains(e.getReferenceName()) && allVars.contains(e.resolve());
  }

  @Override
  protected String getTextForElement(PsiElement element) {
    // For a const declaration the offered name is the let variant, matching the separate
    // declaration and assignment that the rewrite produces.
    final PsiElement statementCandidate = PsiTreeUtil.getParentOfType(element, JSStatement.class, JSFunction.class);
    if (statementCandidate instanceof JSVarStatement &&
        ((JSVarStatement)statementCandidate).getVarKeyword() == JSVarStatement.VarKeyword.CONST) {
      return JSIntentionBundle.message("conditional.replace-conditional-with-if.let.display-name");
    }
    return JSIntentionBundle.message("conditional.replace-conditional-with-if.display-name");
  }

  @NotNull
  private static JSExpression getTopExpressionInStatement(@NotNull JSConditionalExpression conditional) {
    // This climbs through parent expressions and stops at the nearest source element, returning
    // the highest expression that still contains the conditional, for example the whole call in
    // "f(c ? a : b)".
    JSExpression result = conditional;
    while (true) {
      final JSExpression next = PsiTreeUtil.getParentOfType(result, JSExpression.class, true, JSSourceElement.class);
      if (next == null) {
        return result;
      }
      result = next;
    }
  }

  @NotNull
  private static String getReplacementText(@NotNull String prefix,
                                           String postfix,
                                           @NotNull final JSConditionalExpression conditional,
                                           @NotNull final JSElement toReplace) {
    final String statementText = toReplace.getText();
    // Taking the outermost parenthesized form removes the parentheses around the ternary. In
    // "foo((c ? a : b));" the start is "foo(" and the end is ");", which gives "foo(a);" and
    // "foo(b);".
    final String conditionalText = JSUtils.getTopmostParenthesizedOrSelf(conditional).getText();
    final int conditionalIndex = statementText.indexOf(conditionalText);

    final String statementStart = statementText.substring(0, conditionalIndex);
    final String statementEnd = statementText.substring(conditionalIndex + conditionalText.length());

    final String condition = getNonNullExpression(conditional.getCondition());
    final String thenExpression = getNonNullExpression(conditional.getThen());
    final String elseExpression = getNonNullExpression(conditional.getElse());

    // Each branch is the prefix, the text before the conditional, the branch expression, the text
    // after it and the postfix, so in the declaration case it becomes "x = a;".
    return "if (" + condition + ") {" + prefix + statementStart + thenExpression + statementEnd + postfix + "} else {" + prefix +
           statementStart + elseExpression + statementEnd + postfix + "}";
  }

  @NotNull
  private static String getNonNullExpression(@Nullable JSExpression operand) {
    // Redundant parentheses are stripped from each operand, and a missing operand becomes an empty
    // string.
    final JSExpression expression = JSParenthesesUtils.stripParentheses(operand);
    return expression != null ? expression.getText() : "";
  }
}
