package org.intellij.plugins.smartIntroduce;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;

import example.Markers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SmartIntroduceActionTest {
    private final ActionManager manager = ActionManager.getInstance();
    /**
     * Actions found under each id before the test, put back in stop; $Undo joins them when a test
     * replaces it.
     */
    private final Map<String, AnAction> originals = new HashMap<>();
    private final Project project = new Project("test");
    private SmartIntroducePlugin plugin;
    private Editor editor;
    /** What the refactoring found when it ran: selected text, document text, highlighters. */
    private String seen, seenDocument;
    private RangeHighlighter[] seenHighlighters;
    private boolean refactoringChanges = true;

    /** Stands where the IDE's refactoring would: records what it gets and replaces the selection. */
    private final class Refactoring extends AnAction {
        public void actionPerformed(AnActionEvent e) {
            // Captured before the edit, so seenDocument shows the text as the plugin prepared it.
            seen = editor.getSelectionModel().getSelectedText();
            seenDocument = editor.getDocument().getText();
            seenHighlighters = editor.getMarkupModel().getAllHighlighters();
            final int start = editor.getSelectionModel().getSelectionStart();
            // Only a non-null selection is replaced; with no selection the document is left as is.
            if (refactoringChanges && seen != null) editor.getDocument().replaceString(start, editor.getSelectionModel().getSelectionEnd(), "x");
        }
    }

    @BeforeEach
    void start() {
        for (String id : SmartIntroducePluginTest.IDS) {
            originals.put(id, manager.getAction(id));
            manager.unregisterAction(id);
            manager.registerAction(id, new Refactoring());
        }
        plugin = ApplicationManager.getApplication().registerComponent(SmartIntroducePlugin.class, new SmartIntroducePlugin());
        plugin.getConfig().setShowMasterSwitch(false);
        plugin.initComponent();
    }

    @AfterEach
    void stop() {
        // The plugin is disposed first, then each saved action is re-registered under its id.
        plugin.disposeComponent();
        originals.forEach((id, action) -> {
            manager.unregisterAction(id);
            manager.registerAction(id, action);
        });
    }

    private Editor open(String marked) {
        final Markers markers = new Markers(marked);
        editor = EditorFactory.getInstance().createEditor(new Document("A.java", markers.text));
        // The caret is placed before the selection, which stays unset when no selection is marked.
        editor.getCaretModel().moveToOffset(markers.caret);
        if (markers.selectionStart >= 0) editor.getSelectionModel().setSelection(markers.selectionStart, markers.selectionEnd);
        return editor;
    }

    private void run(String id, String marked) {
        open(marked);
        perform(id);
    }

    private void perform(String id) {
        final Map<String, Object> data = Map.of("editor", editor, "project", project);
        // The data context answers only the editor and project keys; any other key yields null.
        manager.getAction(id).actionPerformed(new AnActionEvent(null, data::get, "test", new Presentation(), manager, 0));
    }

    private static String method(String body) {
        // Provides foo(int), a void v() and parameters a, b, c and bar, so the names used in test
        // bodies resolve.
        return "class A {\n  int foo(int x) { return x; }\n  void v() {}\n  void m(int a, int b, int c, int bar) {\n    " + body + "\n  }\n}\n";
    }

    @Test
    void preparesTheSelectionInOneCommand() {
        // The trailing semicolon and spaces are dropped for introduce variable but kept for
        // extract method.
        run("IntroduceVariable", method("<selection>foo(1);  </selection>"));
        assertEquals("foo(1)", seen);
        run("ExtractMethod", method("<selection>foo(1);  </selection>"));
        assertEquals("foo(1);  ", seen);

        // Part of a string literal is offered as its own quoted literal, and the document ends as
        // a concatenation around x.
        run("IntroduceVariable", method("String s = \"abc<selection>XYZ</selection>def\";"));
        assertEquals("\"XYZ\"", seen);
        assertEquals(method("String s = \"abc\" + x + \"def\";"), editor.getDocument().getText());

        // With the plugin disabled the selection passes through untouched.
        plugin.getConfig().setEnabled(false);
        run("IntroduceVariable", method("<selection>foo(1);  </selection>"));
        assertEquals("foo(1);  ", seen);
        plugin.getConfig().setEnabled(true);

        // Precedence-preserving parentheses are added before the refactoring runs, two
        // highlighters are shown during it, and none remain after.
        run("IntroduceVariable", method("int r = a + <selection>b + c</selection>;"));
        assertEquals("b + c", seen);
        assertEquals(method("int r = a + (b + c);"), seenDocument);
        assertEquals(2, seenHighlighters.length);
        assertNotEquals(EffectType.BOXED, seenHighlighters[0].getTextAttributes().getEffectType());
        assertEquals(0, editor.getMarkupModel().getAllHighlighters().length);
    }

    @Test
    void smartSelectionInInstantModeTakesTheBestRated() {
        // In instant mode the best-rated candidate around the caret is selected directly: bar + 1
        // rather than bar.
        plugin.getConfig().setIsInstant(PluginConfiguration.INTRODRUCE_VARIABLE, true);
        run("IntroduceVariable", method("int r = foo(b<caret>ar + 1);"));
        assertEquals("bar + 1", seen);
        run("IntroduceVariable", method("if (a > b) { ret<caret>urn; }"));
        assertNull(seen);
        // Disabling just this refactoring also leaves the caret without a selection.
        plugin.getConfig().setIsEnabled(PluginConfiguration.INTRODRUCE_VARIABLE, false);
        run("IntroduceVariable", method("int r = foo(b<caret>ar + 1);"));
        assertNull(seen);
    }

    @Test
    void undoesThePreparationWhenTheRefactoringChangesNothing() {
        refactoringChanges = false;
        final String text = method("int r = a + <selection>b + c</selection>;");
        open(text);
        // Recorded before performing; the undo must bring the stamp back, not just the text.
        final long stamp = editor.getDocument().getModificationStamp();
        perform("IntroduceVariable");
        assertEquals(method("int r = a + (b + c);"), seenDocument);
        assertEquals(method("int r = a + b + c;"), editor.getDocument().getText());
        assertEquals(stamp, editor.getDocument().getModificationStamp());

        // An undo that gives back no stamp is tried once for each of the two edits, then left.
        final int[] undos = {0};
        originals.put("$Undo", manager.getAction("$Undo"));
        manager.unregisterAction("$Undo");
        manager.registerAction("$Undo", new AnAction() {
            public void actionPerformed(AnActionEvent e) {
                // Throwing past ten turns an endless retry into a test failure instead of a hang.
                if (++undos[0] > 10) throw new IllegalStateException("undo loops");
            }
        });
        run("IntroduceVariable", method("int r = a + <selection>b + c</selection>;"));
        assertEquals(2, undos[0]);
    }

    /**
     * In ALWAYS mode, a selection inside a string that parses as a boolean or number is extracted
     * as a bare literal, while 0x1FFFFFFFF, beyond int range, and plain text stay quoted. A
     * whole-string selection becomes x, and a partial one becomes a concatenation.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "\"is<selection>true</selection>\"|true|\"is\" + x",
            "\"<selection>1.5</selection>\"|1.5|x",
            "\"w<selection>100</selection>px\"|100|\"w\" + x + \"px\"",
            "\"<selection>0x1F</selection>\"|0x1F|x",
            "\"<selection>0x1FFFFFFFF</selection>\"|\"0x1FFFFFFFF\"|x",
            "\"<selection>text</selection>\"|\"text\"|x",
            "\"ab<selection>cd</selection>ef\"|\"cd\"|\"ab\" + x + \"ef\""})
    void extractsAsPrimitiveWhatParses(String literal, String extracted, String result) {
        plugin.getConfig().setSmartTypeExtractionMode(PluginConfiguration.ALWAYS);
        run("IntroduceVariable", method("String s = " + literal + ";"));
        assertEquals(extracted, seen);
        assertEquals(method("String s = " + result + ";"), editor.getDocument().getText());
    }

    /**
     * Parentheses are added only when the selection and the operator before it are both + or both
     * *; for the others, grouping such as a - b - (c - a) or a * (b + c) would change the value,
     * so the text is left as is.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "a + <selection>b + c</selection>|a + (b + c)",
            "a - b - <selection>c - a</selection>|a - b - c - a",
            "a - <selection>b + c</selection>|a - b + c",
            "a + <selection>b - c</selection>|a + b - c",
            "a * <selection>b + c</selection>|a * b + c",
            "a * <selection>b * c</selection>|a * (b * c)",
            "a / <selection>b * c</selection>|a / b * c"})
    void parenthesizesOnlyWherePrecedenceAllows(String expression, String prepared) {
        run("IntroduceVariable", method("int r = " + expression + ";"));
        assertTrue(seenDocument.contains(" = " + prepared + ";"), seenDocument);
    }

    @Test
    void ignoringPrecedenceBoxesTheParenthesesInRed() {
        // With precedence ignored, the parentheses go in anyway, and the second highlighter is
        // boxed, unlike the first one in normal mode.
        plugin.getConfig().setIgnorePrecedence(true);
        run("IntroduceVariable", method("int r = a - <selection>b + c</selection>;"));
        assertEquals(method("int r = a - (b + c);"), seenDocument);
        assertEquals(EffectType.BOXED, seenHighlighters[1].getTextAttributes().getEffectType());
    }

    private PsiFile parse(String text) {
        open(text);
        return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    }

    /**
     * Breadth-first search from root for the first element of that type with exactly that text; no
     * match fails the test.
     */
    private static <T extends PsiElement> T find(PsiElement root, String text, Class<T> type) {
        final List<PsiElement> todo = new ArrayList<>(List.of(root));
        while (!todo.isEmpty()) {
            final PsiElement e = todo.remove(0);
            if (type.isInstance(e) && e.getText().equals(text)) return type.cast(e);
            todo.addAll(List.of(e.getChildren()));
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private SmartIntroduceAction action(String id) {
        // The cast works only because the plugin's action has taken over the id.
        return (SmartIntroduceAction) manager.getAction(id);
    }

    @Test
    void adjustsTheStartElement() {
        final String text = method("foo(a);   foo(c, b);");
        final PsiFile file = parse(text);
        final SmartIntroduceAction action = action("IntroduceVariable");
        // Offsets from foo(a): 5 is the closing parenthesis and gives the argument a; 6, the
        // semicolon, and 7, the whitespace after it, give the whole call.
        final int statement = text.indexOf("foo(a)");
        assertEquals("foo(a)", action.adjustStartElement(file.findElementAt(statement + 7)).getText());
        assertEquals("foo(a)", action.adjustStartElement(file.findElementAt(statement + 6)).getText());
        assertEquals("a", action.adjustStartElement(file.findElementAt(statement + 5)).getText());
        final int comma = text.indexOf(", b");
        // On the comma the element before it, c, is chosen; one character later, on the space, the
        // next one, b.
        assertEquals("c", action.adjustStartElement(file.findElementAt(comma)).getText());
        assertEquals("b", action.adjustStartElement(file.findElementAt(comma + 1)).getText());
    }

    @Test
    void refusesCandidatesThatCannotBeExtracted() {
        final PsiFile file = parse(method("foo(zzz); v(); int p = (a + b); int[] q = new int[] {1}; int[] w = {2};"));
        final SmartIntroduceAction variable = action("IntroduceVariable");
        // zzz has no declaration in the text and is refused.
        assertFalse(variable.isAcceptedElement(find(file, "zzz", PsiExpression.class)));
        // A void call is refused for introduce variable but accepted for extract method.
        assertFalse(variable.isAcceptedElement(find(file, "v()", PsiExpression.class)));
        assertTrue(action("ExtractMethod").isAcceptedElement(find(file, "v()", PsiExpression.class)));
        assertFalse(variable.isAcceptedElement(find(file, "foo", PsiExpression.class)));
        // An expression directly inside parentheses is refused while the parenthesised one is
        // accepted; likewise the array initializer after new int[] is refused but a bare one is
        // accepted.
        assertFalse(variable.isAcceptedElement(find(file, "a + b", PsiExpression.class)));
        assertTrue(variable.isAcceptedElement(find(file, "(a + b)", PsiExpression.class)));
        assertFalse(variable.isAcceptedElement(find(file, "{1}", PsiExpression.class)));
        assertTrue(variable.isAcceptedElement(find(file, "{2}", PsiExpression.class)));
    }

    @Test
    void ratesEachKindOfCandidate() {
        final PsiFile file = parse(method("int k = 5; a = b; foo((int) 'c'); boolean t = a > b; Object o = new Object(); v(); foo(c);"));
        final ExpressionRatings r = plugin.getConfig().getRatings(PluginConfiguration.EXTRACT_METHOD);
        // Expected values come from the configured extract-method ratings, with Initializer added
        // where the expression initialises a variable; with the defaults, 5 expects -5 + -2 = -7.
        final Object[][] cases = {
                {"5", r.getRateable(ExpressionRatings.Literal.class).getRating() + r.getRateable(ExpressionRatings.Initializer.class).getRating()},
                {"a = b", r.getRateable(ExpressionRatings.Assignment.class).getRating()},
                {"(int) 'c'", r.getRateable(ExpressionRatings.TypeCast.class).getRating()},
                {"a > b", r.getRateable(ExpressionRatings.Boolean.class).getRating() + r.getRateable(ExpressionRatings.Initializer.class).getRating()},
                {"new Object()", r.getRateable(ExpressionRatings.New.class).getRating() + r.getRateable(ExpressionRatings.Initializer.class).getRating()},
                {"v()", r.getRateable(ExpressionRatings.Void.class).getRating()},
                {"c", r.getRateable(ExpressionRatings.Reference.class).getRating()},
                {"foo(c)", 0}};
        // A call standing as a whole statement, foo(c), is expected to score 0.
        for (Object[] c : cases) {
            final RatedExpression rated = new RatedExpression(find(file, (String) c[0], PsiExpression.class), 0);
            action("ExtractMethod").rate(rated);
            assertEquals(c[1], rated.getRating(), (String) c[0]);
        }
    }
}
