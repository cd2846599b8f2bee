/*
 * Wraps another IDE action so that, when the plugin is enabled, the editor selection is reshaped
 * before the wrapped action runs. With a selection, one named command does three things. First, a
 * write action drops a trailing semicolon, may split a string literal around the selected text,
 * and may put parentheses around a partial operand chain. Next, the wrapped action runs. Last, the
 * earlier edits are undone if that action never changed the document, and the temporary
 * highlighters are removed. Without a selection, it walks the PSI parents of the caret, rates each
 * candidate expression or statement with the configured ratings, and then either selects the best
 * one or offers them in a dialog.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiArrayInitializerExpression;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCastExpression;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for one wrapped action; index picks this action's settings from the plugin
 * configuration and is compared with the EXTRACT_METHOD and SURROUND_WITH constants.
 */
public class SmartIntroduceAction extends AnAction implements OveridingActionHandler {
  private static final Logger LOG = Logger.getInstance("org.intellij.plugins.smartIntroduce.SmartIntroduceAction");
  /**
   * Prefix and suffix used when a primitive is cut out of the middle of a string literal, so
   * selecting 42 in "ab42cd" gives "ab" + 42 + "cd".
   */
  private static final String[] SIMPLE_SPLITTER = new String[] {"\" + ", " + \""};
  /**
   * Prefix and suffix used when text stays a String, so selecting xy in "axyb" gives "a" + "xy" +
   * "b"; each is one character longer than its SIMPLE_SPLITTER counterpart because of the extra
   * quote.
   */
  private static final String[] STRING_SPLITTER = new String[] {"\" + \"", "\" + \""};

  private final AnAction action;
  private final SmartIntroducePlugin plugin;
  private final int index;

  public SmartIntroduceAction(SmartIntroducePlugin plugin, AnAction action, int index) {
    this.plugin = plugin;
    this.action = action;
    this.index = index;
    // Copies the wrapped action's presentation and shortcuts, so the wrapper appears and is
    // invoked like the action it replaces.
    copyFrom(action);
  }

  public void actionPerformed(AnActionEvent anActionEvent) {
    // When the plugin is globally disabled, this is a plain pass-through to the wrapped action.
    if (plugin.getConfig().isEnabled()) customExecute(anActionEvent);
    else action.actionPerformed(anActionEvent);
  }

  /**
   * When true, smart selection takes the top-rated candidate directly instead of showing the
   * choice dialog.
   */
  protected boolean noUserInteraction() {
    return plugin.getConfig().getIsInstant(index);
  }

  protected ExpressionRatings getRatings() {
    return plugin.getConfig().getRatings(index);
  }

  protected boolean isSmartSelectionEnabled() {
    return plugin.getConfig().getIsEnabled(index);
  }

  /**
   * Without both a project and an editor, this only logs, and neither the custom logic nor the
   * wrapped action runs. The rebuilt event carries a ClonedDataContext and is what CompoundCommand
   * and the choice dialog pass on. The fallback at the end passes on the original event instead.
   */
  private void customExecute(final AnActionEvent event) {
    final DataContext dataContext = event.getDataContext();
    final Editor editor = (Editor)dataContext.getData("editor");
    final Project project = (Project)dataContext.getData("project");
    if (project != null && editor != null) {
      final DataContext dc = new ClonedDataContext(dataContext);
      final AnActionEvent e = new AnActionEvent(
        event.getInputEvent(),
        dc,
        event.getPlace(),
        event.getPresentation(),
        event.getActionManager(),
        event.getModifiers()
      );
      final SelectionModel selectionModel = editor.getSelectionModel();
      if (selectionModel.hasSelection()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Have selection: " + selectionModel.getSelectedText());
        }
        // Holds all document edits made before the wrapped action. It runs inside a write action
        // started by CompoundCommand. Cancelling the type dialog surfaces as AbortedException, and
        // the aborted flag then tells CompoundCommand to skip the wrapped action.
        final RunnableEx runnable = new RunnableEx() {
          private boolean aborted = false;

          public boolean isAborted() {
            return aborted;
          }

          public void run() {
            try {
              // Every action except extract method gets a selection ending in ";" trimmed back to
              // the statement's expression.
              if (index != PluginConfiguration.EXTRACT_METHOD) {
                checkTrailingSemicolon(selectionModel);
              }

              // Substring splitting runs before subexpression wrapping, and each step reads the
              // selection as the previous one left it. Only action indexes below SURROUND_WITH get
              // either step.
              if (index < PluginConfiguration.SURROUND_WITH) {
                final PluginConfiguration config = plugin.getConfig();
                if (config.isExtractSubstringEnabled()) {
                  checkExtractSubstring(project, editor, selectionModel);
                }

                if (config.isExtractSubexpressionEnabled()) {
                  checkExtractSubexpression(project, editor, selectionModel);
                }
              }
            } catch(AbortedException e) {
              aborted = true;
            }
          }
        };
        final CompoundCommand cmd = new CompoundCommand(runnable, editor.getDocument(), e);
        // Runs the edits, the wrapped action and the cleanup as one command named SmartIntroduce;
        // the early return keeps the wrapped action from also running below.
        CommandProcessor.getInstance().executeCommand(project, cmd, "SmartIntroduce", this);
        return;
      }

      // True only when the choice dialog was shown; otherwise the wrapped action runs next, on
      // whatever selection doSmartSelection set.
      if (isSmartSelectionEnabled() && doSmartSelection(project, editor, e)) {
        // handled
        return;
      }
      action.actionPerformed(event);
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("project: " + project);
        LOG.debug("editor: " + editor);
      }
    }
  }

  /**
   * Returns false after selecting a single or top candidate so the caller runs the wrapped action
   * on it, and true only when the dialog received the candidates, the action and the event. The
   * document is committed first so the PSI matches the text under the caret.
   */
  private boolean doSmartSelection(Project project, Editor editor, AnActionEvent event) {
    final PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    manager.commitDocument(editor.getDocument());
    final PsiFile psiFile = manager.getPsiFile(editor.getDocument());
    final PsiElement startElement = psiFile.findElementAt(editor.getCaretModel().getOffset());
    // A null start element (nothing found at the caret) skips the walk and returns false.
    PsiElement element = adjustStartElement(startElement);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Start search at: " + element);
    }
    if (element != null) {
      final List usableExpressions = new ArrayList();
      RatedExpression ratedExpression = null;
      // i counts how many parent steps each candidate lies above the start element, and is passed
      // into RatedExpression.
      int i = 0;
      while (element != null && !(element instanceof PsiFile)) {
        if (element instanceof PsiExpression) {
          final PsiExpression x = (PsiExpression)element;
          if (isAcceptedElement(x)) {
            ratedExpression = new RatedExpression(x, i);
            usableExpressions.add(ratedExpression);
            if (usableExpressions.size() == 1) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("Rating for FIRST: " + ratedExpression);
              }

              // Only the first candidate found, the innermost one, gets the AtCursor rating on top
              // of its type ratings.
              ratedExpression.rate(getRatings().getRateable(ExpressionRatings.AtCursor.class).getRating());
            }
            rate(ratedExpression);
          }
        } else if (element instanceof PsiStatement && usableExpressions.size() < 10) {
          final Rateable rateable = getRatings().getRateable(ExpressionRatings.Statement.class);
          if (rateable == null) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("isAccepted: Type:statement, " + element + " = false");
            }
          } else {
            ratedExpression = new RatedExpression(new StatementExpression(element), i);
            usableExpressions.add(ratedExpression);
            if (usableExpressions.size() == 1) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("Rating for FIRST: " + ratedExpression);
              }

              ratedExpression.rate(getRatings().getRateable(ExpressionRatings.AtCursor.class).getRating());
            }
            ratedExpression.rate(rateable.getRating());
          }
        }

        // An expression list is neither an expression nor a statement, so ratedExpression still
        // holds the last candidate found below it, the argument, which gets the Parameter rating
        // here.
        if (element instanceof PsiExpressionList && usableExpressions.size() > 0 && ratedExpression != null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Rating for PARAM: " + ratedExpression);
          }
          ratedExpression.rate(getRatings().getRateable(ExpressionRatings.Parameter.class).getRating());
        }
        // A return statement's value, if it has one, is used only when nothing was found below it.
        if (element instanceof PsiReturnStatement && usableExpressions.size() == 0 && ((PsiReturnStatement)element).getReturnValue() != null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Found return statement: " + element);
          }
          // This fallback candidate gets no rating.
          ratedExpression = new RatedExpression(((PsiReturnStatement)element).getReturnValue(), i);
          usableExpressions.add(ratedExpression);
        }
        element = element.getParent();
        i++;
      }
      if (usableExpressions.size() > 0) {
        // The candidates follow RatedExpression's natural order, and the first element after
        // sorting is the one selected when no dialog is shown.
        Collections.sort(usableExpressions);
        dumpExpressions(usableExpressions);
        if (usableExpressions.size() == 1 || noUserInteraction()) {
          final TextRange e = ((RatedExpression)usableExpressions.iterator().next()).getExpression().getTextRange();
          editor.getSelectionModel().setSelection(e.getStartOffset(), e.getEndOffset());
          return false;
        }
        final SelectExpressionDialog dlg = new SelectExpressionDialog(project, usableExpressions, action, event);
        dlg.show();
        return true;
      }
    }
    return false;
  }

  /**
   * Puts parentheses around a selection that covers part of a binary-operator chain. For example,
   * selecting b + c in a + b + c becomes a + (b + c), with the two new parentheses highlighted.
   * Whitespace at both ends is skipped first, so begin and end bound the non-blank text. The
   * selection must start where an expression starts and end where one ends, or nothing happens.
   */
  private void checkExtractSubexpression(final Project project, final Editor editor, final SelectionModel selectionModel) {
    final PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    manager.commitDocument(editor.getDocument());
    final PsiFile psiFile = manager.getPsiFile(editor.getDocument());
    final int selectionStart = selectionModel.getSelectionStart();
    int begin = selectionStart;
    while (psiFile.findElementAt(begin) instanceof PsiWhiteSpace) {
      begin++;
    }
    final int selectionEnd = selectionModel.getSelectionEnd();
    int end = selectionEnd;
    while (psiFile.findElementAt(end - 1) instanceof PsiWhiteSpace) {
      end--;
    }
    final PsiElement element1 = psiFile.findElementAt(begin);
    final PsiElement element2 = psiFile.findElementAt(end - 1);
    if (LOG.isDebugEnabled()) {
      LOG.debug("element1 = " + element1);
      LOG.debug("element2 = " + element2);
    }

    final PsiElement e1 = PsiTreeUtil.getParentOfType(element1, PsiExpression.class);
    if (e1 != null && e1.getTextOffset() == element1.getTextOffset()) {
      final PsiElement e2 = PsiTreeUtil.getParentOfType(element2, PsiExpression.class);
      if (e2 != null && e2.getTextRange().getEndOffset() == element2.getTextRange().getEndOffset()) {
        final PsiElement parent = PsiTreeUtil.findCommonParent(element1, element2);
        if (LOG.isDebugEnabled()) {
          LOG.debug("parent = " + parent);
        }
        // A selection that already spans its common parent exactly, or has none, is a whole
        // expression and needs no parentheses.
        if (parent == null || parent.getTextRange().getStartOffset() == element1.getTextOffset()
            && parent.getTextRange().getEndOffset() == element2.getTextRange().getEndOffset()) {

          if (LOG.isDebugEnabled()) {
            LOG.debug("Regular expression. Doing nothing.");
          }
          return;
        }
        PsiBinaryExpression parent1 = PsiTreeUtil.getParentOfType(element1, PsiBinaryExpression.class);
        if (LOG.isDebugEnabled()) {
          LOG.debug("parent1 = " + parent1);
        }
        if (parent1 != null) {
          // If the enclosing binary expression starts at begin, the selection is its left operand
          // and its operator is not to the left of the selection. The next enclosing binary
          // expression supplies the operator to the left instead.
          if (parent1.getTextOffset() == begin) {
            parent1 = PsiTreeUtil.getParentOfType(parent1, PsiBinaryExpression.class);
            if (LOG.isDebugEnabled()) {
              LOG.debug("adjust: parent1 = " + parent1);
            }
          }
        }

        PsiBinaryExpression parent2 = PsiTreeUtil.getParentOfType(element2, PsiBinaryExpression.class);
        if (LOG.isDebugEnabled()) {
          LOG.debug("parent2 = " + parent2);
        }
        // Similarly, a binary expression ending at end is skipped in favour of the next one out,
        // so parent2's operator lies to the right of the selection. This is not done when parent2
        // is the common parent.
        if (parent2 != null && parent2 != parent) {
          if (parent2.getTextRange().getEndOffset() == end) {
            parent2 = PsiTreeUtil.getParentOfType(parent2, PsiBinaryExpression.class);
            if (LOG.isDebugEnabled()) {
              LOG.debug("adjust: parent2 = " + parent2);
            }
          }
        }

        if (parent1 == null || parent2 == null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("parent[1|2] == null. Bailing out.");
          }
          return;
        }
        // Only proceeds when the common parent is the binary expression holding the right-hand
        // operator. The selected text is then reparsed on its own to find its own top operator.
        // For a - b + c with b + c selected, this gives left "-", own "+", right "+".
        if (parent == parent2) {
          if (! (parent instanceof PsiBinaryExpression)) {
            return;
          }

          try {
            final String selectedText = selectionModel.getSelectedText();
            final PsiExpression expr = parent.getManager().getElementFactory().createExpressionFromText(selectedText, parent);
            if (LOG.isDebugEnabled()) {
              LOG.debug("expr = " + expr);
            }
            if (! (expr instanceof PsiBinaryExpression)) {
              return;
            }
            final PsiJavaToken operationSign = ((PsiBinaryExpression)expr).getOperationSign();
            final PsiJavaToken leftOp = parent1.getOperationSign();
            final PsiJavaToken rightOp = parent2.getOperationSign();

            final TextAttributes textAttributes;
            // When precedence forbids the regrouping, it goes ahead only if ignorePrecedence is
            // set, marked with red boxed parentheses; an allowed regrouping gets blue bold ones.
            if (!extractionAllowed(leftOp, operationSign, rightOp)) {
              if (!plugin.getConfig().isIgnorePrecedence()) {
                return;
              }
              textAttributes = new TextAttributes(null, null, Color.RED, EffectType.BOXED, Font.PLAIN);
            } else {
              textAttributes = new TextAttributes(Color.BLUE, null, null, null, Font.BOLD);
            }
            final String newString = new StringBuffer().append("(").append(selectedText).append(")").toString();
            final RangeHighlighter[] r = new RangeHighlighter[2];
            // After the edit "(" sits at selectionStart and ")" at selectionEnd + 1, since the
            // opening parenthesis shifts the text by one; the new selection covers the original
            // text inside them.
            editor.getDocument().deleteString(selectionStart, selectionEnd);
            editor.getDocument().insertString(selectionStart, newString);

            final MarkupModel mm = editor.getMarkupModel();
            r[0] = mm.addRangeHighlighter(selectionStart,
                                          selectionStart + 1,
                                          4000,
                                          textAttributes,
                                          HighlighterTargetArea.EXACT_RANGE);
            r[1] = mm.addRangeHighlighter(selectionEnd + 1,
                                          selectionEnd + 2,
                                          4000,
                                          textAttributes,
                                          HighlighterTargetArea.EXACT_RANGE);

            selectionModel.setSelection(selectionStart + 1, selectionEnd + 1);

            // The highlighters are removed after the wrapped action only when running inside
            // CompoundCommand; otherwise they stay.
            final Runnable currentCommand = CommandProcessor.getInstance().getCurrentCommand();
            if (currentCommand instanceof CompoundCommand) {
              final CompoundCommand compoundCommand = (CompoundCommand)currentCommand;
              compoundCommand.addCleanupAction(new Runnable() {
                public void run() {
                  mm.removeHighlighter(r[0]);
                  mm.removeHighlighter(r[1]);
                }
              });
            }
          } catch (IncorrectOperationException e) {
            e.printStackTrace();
          }
        }
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug("selection end spans over incomplete expression");
        }
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("selection start spans over incomplete expression");
      }
    }
  }

  /**
   * Operators.getPriority returns null for unknown operators; any null refuses wrapping. When the
   * selection's operator has the same priority as the operator on its left, it is allowed only if
   * the left operator is the same token, one that regroups without changing the value (not -, /, %
   * or a shift), and the right one's priority is not higher. Otherwise it needs o > l and o >= r.
   */
  private static boolean extractionAllowed(final PsiJavaToken leftOp, final PsiJavaToken operationSign, final PsiJavaToken rightOp) {
    final Integer l = Operators.getPriority(leftOp.getText());
    final Integer r = Operators.getPriority(rightOp.getText());
    final Integer o = Operators.getPriority(operationSign.getText());
    if (l != null && r != null && o != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("[l, o, r] = [" + l + ", " + o + ", " + r + "]");
      }
      if (o.intValue() == l.intValue()) {
        // With equal priority, e.g. a - b + c with b + c selected, the token checks below decide;
        // a right operator that binds tighter refuses at once.
        if (o >= r) {
          final IElementType tokenType = operationSign.getTokenType();
          if (tokenType == JavaTokenType.PLUS) {
            return leftOp.getTokenType() == JavaTokenType.PLUS;
          } else if (tokenType == JavaTokenType.PLUS) {
            return true;
          } else {
            // a * (b * c) is a * b * c, but a - (b - c) is not a - b - c.
            return leftOp.getTokenType() == tokenType && !Arrays.asList(new String[] {"-", "/", "%", "<<", ">>", ">>>"}).contains(operationSign.getText());
          }
        } else {
          return false;
        }
      } else {
        // With different priorities, the selection's operator must bind tighter than the left one
        // and at least as tight as the right one.
        return o > l && o >= r;
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Unknown operator in [" + leftOp + ", " + operationSign + ", " + rightOp + "]");
      }
      return false;
    }
  }

  /**
   * Splits a string literal around the selected text. psiElement holds the leaf tokens at the
   * first and last selected character. A selection starting right after an opening quote is
   * widened to include the quote. A selection ending right before a closing quote is widened in
   * the same way. For example, with "42" and 42 selected, the two quotes are then removed if the
   * text becomes a primitive, or kept if it stays a String.
   */
  private void checkExtractSubstring(final Project project, final Editor editor,
                                     final SelectionModel selectionModel) throws AbortedException {
    final PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    manager.commitDocument(editor.getDocument());

    final PsiFile psiFile = manager.getPsiFile(editor.getDocument());
    int selectionStart = selectionModel.getSelectionStart();
    int selectionEnd = selectionModel.getSelectionEnd();

    final PsiElement[] psiElement = new PsiElement[2];
    psiElement[0] = psiFile.findElementAt(selectionStart);
    psiElement[1] = psiFile.findElementAt(selectionEnd - 1);
    if (canExtractSubstring(psiElement)) {
      final String selectedText = selectionModel.getSelectedText();
      // May show the type dialog, whose cancel throws AbortedException out of this method before
      // anything is edited.
      final boolean isPrimitive = shouldExtractAsPrimitive(project, selectedText);
      final String prefix;
      if (selectionStart == psiElement[0].getTextOffset() + 1) {
        selectionStart -= 1;
        selectionModel.setSelection(selectionStart, selectionEnd);
        if (isPrimitive) {
          prefix = "";
        } else {
          prefix = "\"";
        }
      } else if (selectionStart == psiElement[0].getTextOffset()) {
        prefix = "";
      } else {
        // Starting inside the literal splits it: the prefix closes the left part and adds a plus
        // sign.
        if (isPrimitive) {
          prefix = SIMPLE_SPLITTER[0];
        } else {
          prefix = STRING_SPLITTER[0];
        }
      }

      final String suffix;
      if (selectionEnd == psiElement[1].getTextRange().getEndOffset() - 1) {
        // The selection is set with the old end and the local end then moves past the closing
        // quote, so the range replaced below includes it.
        selectionModel.setSelection(selectionStart, selectionEnd++);
        if (isPrimitive) {
          suffix = "";
        } else {
          suffix = "\"";
        }
      } else if (selectionEnd == psiElement[1].getTextRange().getEndOffset()) {
        suffix = "";
      } else  {
        if (isPrimitive) {
          suffix = SIMPLE_SPLITTER[1];
        } else {
          suffix = STRING_SPLITTER[1];
        }
      }

      // With "42" kept as a String, newString is "42" again and equals the current range, so the
      // document stays unchanged; the selection then covers all four characters.
      final String newString = new StringBuffer().append(prefix).append(selectedText).append(suffix).toString();
      // The range to replace may have grown by the quotes, so the new text is compared with that
      // range; where they are equal the document is not touched.
      if (!newString.equals(editor.getDocument().getText().substring(selectionStart, selectionEnd))) {
        editor.getDocument().deleteString(selectionStart, selectionEnd);
        editor.getDocument().insertString(selectionStart, newString);
      }
      // adjustment drops the splitter characters from the new selection. For " + 42 + " (length
      // 10, splitters of 4), the selection runs from start + 4 to start + 6, just the 42.
      selectionModel.setSelection(selectionStart + adjustment(prefix),
                                  selectionStart + newString.length() - adjustment(suffix));
    }
  }

  /**
   * True when at least one end token is a string literal inside a literal expression and the
   * common parent lies within an expression. Selections crossing two tokens also need
   * subexpression extraction to be enabled.
   */
  private boolean canExtractSubstring(final PsiElement[] elements) {
    LOG.assertTrue(elements.length == 2);
    boolean b = false;
    for (int i = 0; i < elements.length; i++) {
      if (elements[i] instanceof PsiJavaToken && elements[i].getParent() instanceof PsiLiteralExpression) {
        b = b || ((PsiJavaToken)elements[i]).getTokenType() == JavaTokenType.STRING_LITERAL;
      }
    }

    final PsiElement commonParent = PsiTreeUtil.findCommonParent(elements[0], elements[1]);
    b = b && PsiTreeUtil.getParentOfType(commonParent, PsiExpression.class, false) != null;
    return b && (plugin.getConfig().isExtractSubexpressionEnabled() || elements[0] == elements[1]);
  }

  /**
   * With NEVER the text stays a String; with ALWAYS it becomes a primitive when it parses. ASK
   * asks, and option 1 is the String choice. Cancelling throws AbortedException, so the wrapped action
   * is skipped and the edits already made are undone.
   */
  private boolean shouldExtractAsPrimitive(Project project, String text) throws AbortedException {
    final int mode = plugin.getConfig().getSmartTypeExtractionMode();
    if (mode == PluginConfiguration.NEVER) return false;
    // Option 0 shows the text as typed plus its primitive type, for example "0x1F (int)", and
    // option 1 shows it quoted as a String.
    final String[] types = new String[] {text + " ", "\"" + text + "\"" + " (String)"};
    boolean mayBeSimple = false;
    if ("true".equals(text) || "false".equals(text)) {
      mayBeSimple = true;
      types[0] += "(boolean)";
    } else {
      try {
        // A dot means double, so "1.5" is offered as double. Otherwise the text is parsed as a
        // base-10 int, or as hex after a leading "0x". Text that fails to parse, such as "abc" or
        // a value past int range, stays a String without asking.
        if (text.indexOf('.') != -1) {
          Double.parseDouble(text);
          types[0] += "(double)";
        } else {
          int base = 10;
          if (text.toLowerCase().startsWith("0x")) {
            text = text.substring(2);
            base = 16;
          }
          Integer.parseInt(text, base);
          types[0] += "(int)";
        }
        mayBeSimple = true;
      } catch (NumberFormatException e) {
        // ignored
      }
    }
    if (mayBeSimple) {
      if (mode == PluginConfiguration.ALWAYS) return true;
      LOG.assertTrue(mode == PluginConfiguration.ASK);
      final List options = Arrays.asList(types);
      final SimpleSelectionDialog dlg = new SimpleSelectionDialog(project, options, "Choose type");
      dlg.show();
      if (!dlg.isCanceled()) {
        return dlg.getSelectedIndex() != 1;
      } else {
        throw new AbortedException();
      }
    } else {
      return false;
    }
  }

  /**
   * Counts the characters at one end of newString that the new selection leaves out. Empty, or a
   * single quote, gives 0, so a quote stays selected. " + " with spaces at its ends gives its full
   * length of 4. The String splitter, with quotes at both ends, gives length - 1 = 4, leaving its
   * inner quote selected.
   */
  private static int adjustment(String s) {
    if (s.length() > 0) {
      if (s.startsWith(" ") || s.endsWith(" ")) {
        return s.length();
      } else {
        return s.length() - 1;
      }
    } else {
      return 0;
    }
  }

  /**
   * Scans back from the selection end over whitespace. If the first other character is ';', the
   * end moves to just before it, so "foo();  " becomes "foo()". Any other character leaves the
   * selection as it was.
   */
  private static void checkTrailingSemicolon(SelectionModel selectionModel) {
    final String selectedText = selectionModel.getSelectedText();
    int end = selectionModel.getSelectionEnd();
    final int selectionStart = selectionModel.getSelectionStart();
    for (int i = selectedText.length() - 1; i >= 0; i -= 1) {
      if (selectedText.charAt(i) == ';') {
        end =selectionStart + i;
        break;
      } else if (Character.isWhitespace(selectedText.charAt(i))) {
        continue;
      } else {
        break;
      }
    }
    selectionModel.setSelection(selectionStart, end);
  }

  /**
   * Applies at most one type rating, picked by the first matching expression kind; a binary
   * expression counts only if it is boolean. The Initializer and Void ratings are checked
   * separately and can apply in addition. Void applies only when a Void rateable is configured.
   */
  protected void rate(RatedExpression expression) {
    final PsiExpression e = expression.getExpression();
    if (e instanceof PsiReferenceExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for REFERENCE: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.Reference.class).getRating());
    } else if (e instanceof PsiLiteralExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for LITERAL: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.Literal.class).getRating());
    } else if (e instanceof PsiTypeCastExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for CAST: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.TypeCast.class).getRating());
    } else if (e instanceof PsiBinaryExpression) {
      final PsiBinaryExpression psiBinaryExpression = (PsiBinaryExpression)e;
      if (isBooleanExpression(psiBinaryExpression)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Rating for BOOLEAN: " + expression);
        }
        expression.rate(getRatings().getRateable(ExpressionRatings.Boolean.class).getRating());
      }
    } else if (e instanceof PsiAssignmentExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for ASSIGNMENT: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.Assignment.class).getRating());
    } else if (e instanceof PsiNewExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for NEW: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.New.class).getRating());
    }
    if (e.getParent() instanceof PsiVariable && e.getParent().getParent() instanceof PsiDeclarationStatement) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for INITIALIZER: " + expression);
      }
      expression.rate(getRatings().getRateable(ExpressionRatings.Initializer.class).getRating());
    }

    if (PsiType.VOID.equals(e.getType())) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Rating for VOID: " + expression);
      }
      final Rateable rateable = getRatings().getRateable(ExpressionRatings.Void.class);
      if (rateable != null) expression.rate(rateable.getRating());
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("New rating: " + expression.getRating());
    }
  }

  /**
   * Decides which expressions become candidates. Untyped expressions are rejected, and void ones
   * only pass when a Void rating exists. Every reference passes except the method name inside a
   * call. An expression directly inside parentheses is rejected, because the parenthesized
   * expression above it is reached next. An array initializer under a new expression is rejected
   * too, while {1, 2} in a declaration is accepted.
   */
  protected boolean isAcceptedElement(final PsiExpression element) {
    if (element.getType() == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("isAccepted: Type:null, " + element);
      }
      return false; // unresolved references or method invokations
    }
    if (PsiType.VOID.equals(element.getType())) {
      final Rateable rateable = getRatings().getRateable(ExpressionRatings.Void.class);
      if (rateable == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("isAccepted: Type:void, " + element + " = false");
        }
        return false;
      }
    }
    if (element instanceof PsiReferenceExpression) {
      if (element.getParent() instanceof PsiMethodCallExpression  && ((PsiReference)element).resolve() instanceof PsiMethod) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("isAccepted: method-ref " + element + " = false");
        }
        return false; // method refs
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("isAccepted: reference " + element + " => " + ((PsiReference)element).resolve() + " = true");
      }
      return true; // always accepted references
    }
    if (element.getParent() instanceof PsiParenthesizedExpression) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("isAccepted: inside parens: " + element + " = false");
      }
      return false;
    }
    if (element instanceof PsiArrayInitializerExpression) {
      if (element.getParent() instanceof PsiNewExpression) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("isAccepted: array initializer: " + element + " = false");
        }
        return false;
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug("isAccepted: array initializer: " + element + " = true");
        }
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("isAccepted: " + element + " = true");
    }
    return true;
  }

  protected PsiElement adjustStartElement(final PsiElement element) {
    PsiElement o = element;
    /**
     * Three points of interest:
     * 1) if there are whitespace tokens in front of the next non-whitespace tkn
     * 2) if the element is an expression statement or the non-whitespace token is the statement's ;
     * 3) if there are enclosing parens or brackets
     * The boolean flag is used to determine if the search for a non-whitespace token moved to
     * the right or left.
     */
    boolean movedLeft = false;
    // Whitespace at the caret is left behind by stepping to previous siblings; movedLeft remembers
    // that, so a comma or further whitespace then moves back to the right.
    while (o instanceof PsiWhiteSpace) {
      o = o.getPrevSibling();
      movedLeft = true;
    }
    if (o instanceof PsiExpressionStatement) { // adjust for point 2
      o = ((PsiExpressionStatement)o).getExpression();
    } else if (o instanceof PsiJavaToken) {
      final IElementType tokenType = ((PsiJavaToken)o).getTokenType();
      if (tokenType == JavaTokenType.SEMICOLON ||
          tokenType == JavaTokenType.RPARENTH ||
          tokenType == JavaTokenType.RBRACKET) { // adjust for points 2 and 3
        o = o.getPrevSibling();
      } else if (tokenType == JavaTokenType.COMMA) {
        // In f(a,  b) with the caret in the blank before b, the walk reaches the comma moving
        // left, then goes right past the whitespace to b. With the caret on the comma itself, it
        // goes left to a.
        o = movedLeft ? o.getNextSibling() : o.getPrevSibling();
      }
    }
    while (o instanceof PsiWhiteSpace) { // adjust for point 1
      o = movedLeft ? o.getNextSibling() : o.getPrevSibling();
    }
    return o;
  }

  public AnAction getOveriddenAction() {
    return action;
  }

  protected static void dumpExpressions(final List list) {
    if (LOG.isDebugEnabled()) {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        final RatedExpression expression = (RatedExpression)iterator.next();
        LOG.debug("Expression: " + expression);
      }
    }
  }

  protected static boolean isBooleanExpression(final PsiBinaryExpression psiBinaryExpression) {
    return PsiType.BOOLEAN.equals(psiBinaryExpression.getType());
  }

  /**
   * The wrapped action's update runs on the same event, so enabled and visible state follow it.
   */
  public void update(AnActionEvent anActionEvent) {
    super.update(anActionEvent);
    getOveriddenAction().update(anActionEvent);
  }

  /**
   * Lets CompoundCommand ask, once the write action returns, whether the user cancelled.
   */
  private interface RunnableEx extends Runnable {
    boolean isAborted();
  }

  /**
   * Runs the pre-action edits, the wrapped action and the cleanup in a fixed order; cleanup
   * actions are registered by the edit code and run last.
   */
  private class CompoundCommand implements Runnable {
    private final List cleanupActions = new ArrayList();
    private final RunnableEx runnable;
    private final Document document;
    private final AnActionEvent event;

    CompoundCommand(RunnableEx runnable, Document document, AnActionEvent event) {
      this.runnable = runnable;
      this.document = document;
      this.event = event;
    }

    public void run() {
      // The helper is created before the edits so it records the starting modification stamp and
      // counts every edit made before arming.
      final CleanupHelper cl = new CleanupHelper(document);
      ApplicationManager.getApplication().runWriteAction(runnable);
      // Arming after the write action means any later document change comes from the wrapped
      // action; it runs outside the write action.
      cl.arm();
      if (!runnable.isAborted()) {
        action.actionPerformed(event);
      }
      // Undo happens first, then the cleanup actions, such as removing the parenthesis
      // highlighters.
      cl.cleanup(event);
      for (Iterator iterator = cleanupActions.iterator(); iterator.hasNext();) {
        final Runnable action = (Runnable)iterator.next();
        action.run();
      }
    }

    public void addCleanupAction(Runnable runnable) {
      cleanupActions.add(runnable);
    }
  }

  /**
   * Listens to the document during one CompoundCommand. Changes made before arming are counted as
   * this plugin's edits. Any change after arming shows the wrapped action did something, and then
   * cleanup keeps the edits. If there is no such change, the edits are undone through the IDE's
   * undo action.
   */
  private static class CleanupHelper implements DocumentListener {
    private static final String UNDO_ACTION = "$Undo";
    /**
     * Stays true unless the document changes after arming, which also covers the case where the
     * wrapped action was skipped.
     */
    private boolean actionAborted = true;
    private final Document document;
    /**
     * Modification stamp before any of this command's edits; undo aims to return to it.
     */
    private final long target;
    private boolean isArmed = false;
    private boolean needUndo;
    /** The changes made before arming: cleanup undoes at most this many. */
    private int edits;

    CleanupHelper(Document document) {
      this.document = document;
      target = this.document.getModificationStamp();
      document.addDocumentListener(this);
    }

    public void beforeDocumentChange(DocumentEvent documentEvent) {}

    public void documentChanged(DocumentEvent documentEvent) {
      if (isArmed) {
        actionAborted = false;
      } else {
        needUndo = true;
        edits++;
      }
    }

    public void cleanup(AnActionEvent event) {
      // The listener is removed first so the undo calls below do not alter the counters.
      document.removeDocumentListener(this);
      if (actionAborted && needUndo) {
        final AnAction action = ActionManager.getInstance().getAction(UNDO_ACTION);
        // Undo is repeated until the stamp equals the one taken in the constructor, once at most
        // for each change made before arming, so an undo that misses that stamp cannot loop.
        while (target != document.getModificationStamp() && edits-- > 0) {
          action.actionPerformed(event);
        }
      }
    }

    public void arm() {
      isArmed = true;
    }
  }

  /**
   * Thrown only when the user cancels the type dialog; the runnable catches it and sets its
   * aborted flag.
   */
  private static class AbortedException extends Exception {}
}
