/*
 * Drives the smart introduce plug-in from the command line: it parses the options, registers the
 * plug-in, restores its settings from an XML file, and prints the actions bound to the refactoring
 * ids. Optionally it shows the settings page and runs one action on a Java file whose caret and
 * selection come from Markers. Swing work runs on the event thread through invokeAndWait while the
 * main thread polls until the relevant windows are closed. The settings are written back as XML
 * before the plug-in is disposed and the JVM exits.
 */
package example;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.intellij.plugins.smartIntroduce.OveridingActionHandler;
import org.intellij.plugins.smartIntroduce.SmartIntroducePlugin;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Does the IDE's part for the smart introduce plug-in. Usage:
 * SmartIntroduce [--settings FILE] [--page] [JAVA_FILE [ACTION_ID]]
 * It loads the settings file when it exists, starts the plug-in and prints the Tools menu and the
 * actions under the refactoring ids; --page shows the settings page; a Java file (with `<caret>`
 * or `<selection>...</selection>`) is opened in an editor and the action (IntroduceVariable by
 * default) is run on it. The settings are saved to the file on exit.
 */
public class SmartIntroduce {
    /**
     * Ids whose bound action printActions reports; an OveridingActionHandler is also shown with
     * the action it wraps.
     */
    static final String[] IDS = {"IntroduceVariable", "IntroduceConstant", "IntroduceField", "IntroduceParameter", "ExtractMethod", "SurroundWith",
            "SurroundWithLiveTemplate"};

    public static void main(String[] args) throws Exception {
        File settings = null;
        boolean page = false;
        final List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            // --settings consumes the next argument as its file; every other argument goes into
            // rest in order, the first being the Java file and the second the action id.
            if (args[i].equals("--settings")) settings = new File(args[++i]);
            else if (args[i].equals("--page")) page = true;
            else rest.add(args[i]);
        }
        final SmartIntroducePlugin plugin = ApplicationManager.getApplication().registerComponent(SmartIntroducePlugin.class, new SmartIntroducePlugin());
        // A settings file that does not exist is not an error: the plug-in starts from its
        // defaults and the file is written on save.
        if (settings != null && settings.exists()) plugin.readExternal(new SAXBuilder().build(settings).getRootElement());
        plugin.initComponent();
        printActions();
        // invokeAndWait returns once the page is shown, not when it closes; waitForWindows below
        // does the blocking.
        if (page) SwingUtilities.invokeAndWait(() -> showPage(plugin));
        if (!rest.isEmpty()) {
            final Markers file = new Markers(Files.readString(new File(rest.get(0)).toPath()));
            final String id = rest.size() > 1 ? rest.get(1) : "IntroduceVariable";
            // A one-element array lets the lambda on the event thread hand the editor back to the
            // main thread.
            final Editor[] editor = new Editor[1];
            SwingUtilities.invokeAndWait(() -> editor[0] = run(new File(rest.get(0)).getName(), file, id));
            // Any dialog the action opened must be closed before the result is printed.
            waitForWindows();
            SwingUtilities.invokeAndWait(() -> print(editor[0]));
        }
        // Blocks while a frame titled Smart Introduce is still visible, so changes made on the
        // page are included in the save below.
        waitForWindows();
        if (settings != null) {
            final Element root = new Element("SmartIntroducePlugin");
            plugin.writeExternal(root);
            try (Writer out = new FileWriter(settings)) {
                new XMLOutputter(Format.getPrettyFormat()).output(root, out);
            }
            System.out.println("settings saved to " + settings);
        }
        plugin.disposeComponent();
        // The explicit exit ends the JVM regardless of any Swing resources still alive.
        System.exit(0);
    }

    static void printActions() {
        final ActionManager manager = ActionManager.getInstance();
        final StringBuilder menu = new StringBuilder("ToolsMenu:");
        // ToolsMenu is cast to DefaultActionGroup, and its children are printed in menu order
        // through their toString.
        for (AnAction child : ((DefaultActionGroup) manager.getAction("ToolsMenu")).getChildren(null)) menu.append(' ').append(child);
        System.out.println(menu);
        for (String id : IDS) {
            final AnAction action = manager.getAction(id);
            System.out.println(id + " -> " + action + (action instanceof OveridingActionHandler ? " wrapping " + ((OveridingActionHandler) action).getOveriddenAction() : ""));
        }
    }

    private static void showPage(SmartIntroducePlugin plugin) {
        final JFrame frame = new JFrame(plugin.getDisplayName());
        final JPanel content = new JPanel(new BorderLayout());
        content.add(plugin.createComponent(), BorderLayout.CENTER);
        plugin.reset();
        final JButton apply = new JButton("Apply");
        apply.addActionListener(e -> {
            System.out.println("isModified: " + plugin.isModified());
            plugin.apply();
            printActions();
        });
        final JButton reset = new JButton("Reset");
        reset.addActionListener(e -> plugin.reset());
        final JPanel buttons = new JPanel();
        buttons.add(reset);
        buttons.add(apply);
        content.add(buttons, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Builds the editor with caret and selection from the markers, shows it in a frame unless
     * headless, and runs the action bound to id against a data context built from a map.
     */
    private static Editor run(String name, Markers file, String id) {
        final Project project = new Project("example");
        final Document document = new Document(name, file.text);
        final Editor editor = EditorFactory.getInstance().createEditor(document);
        editor.getCaretModel().moveToOffset(file.caret);
        if (file.selectionStart >= 0) editor.getSelectionModel().setSelection(file.selectionStart, file.selectionEnd);
        if (!GraphicsEnvironment.isHeadless()) {
            final JFrame frame = new JFrame(name);
            frame.add(editor.getComponent());
            frame.setSize(700, 400);
            frame.setVisible(true);
            frame.toFront();
        }
        final Map<String, Object> data = new HashMap<>();
        data.put("editor", editor);
        data.put("project", project);
        data.put("psi.File", PsiDocumentManager.getInstance(project).getPsiFile(document));
        data.put("virtualFile", name);
        data.put("fileText", file.text);
        // data::get serves as the data context, so any key not put above yields null;
        // "EditorPopup" is the event's place.
        final AnActionEvent event = new AnActionEvent(null, data::get, "EditorPopup", new Presentation(), ActionManager.getInstance(), 0);
        final AnAction action = ActionManager.getInstance().getAction(id);
        // update runs before actionPerformed so the action can prepare its presentation;
        // actionPerformed is called whatever update decides.
        action.update(event);
        action.actionPerformed(event);
        return editor;
    }

    private static void print(Editor editor) {
        final SelectionModel selection = editor.getSelectionModel();
        System.out.println("document:\n" + editor.getDocument().getText());
        System.out.println("selection: " + (selection.hasSelection()
                ? selection.getSelectionStart() + ".." + selection.getSelectionEnd() + " " + selection.getSelectedText() : "none"));
        System.out.println("highlighters: " + editor.getMarkupModel().getAllHighlighters().length);
        // Disposes the editor frame and other frames but keeps the one titled Smart Introduce, so
        // the later wait still covers the settings page.
        for (Window w : Window.getWindows()) if (w instanceof JFrame && !((JFrame) w).getTitle().equals("Smart Introduce")) w.dispose();
    }

    /** Waits until no dialog is open and the settings page, if any, is closed. */
    private static void waitForWindows() {
        // Polls every 200 ms; an interrupt ends the wait early and restores the thread's interrupt
        // flag.
        try {
            while (true) {
                Thread.sleep(200);
                boolean open = false;
                for (Window w : Window.getWindows())
                    open |= w.isVisible() && (w instanceof JDialog || w instanceof JFrame && ((JFrame) w).getTitle().equals("Smart Introduce"));
                if (!open) return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
