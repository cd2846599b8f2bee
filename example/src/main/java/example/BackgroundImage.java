/*
 * Starts the background image plug-in's components, shows its settings page and opens a sample
 * document in an editor window, all on the Swing event thread through invokeAndWait. The three
 * application components are registered first and then initialized in the order configuration,
 * configurable, plugin, followed by the project component being initialized and opened. An
 * optional image path is typed into the page and applied before the page is shown. Closing the
 * editor window releases the editor and disposes every component, the application ones in reverse
 * of their init order, and also closes the settings frame.
 */
package example;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.intellij.plugins.backgroundimage.BackgroundImageConfigurable;
import org.intellij.plugins.backgroundimage.BackgroundImageConfiguration;
import org.intellij.plugins.backgroundimage.SampleProjectPlugin;
import org.intellij.plugins.backgroundimage.samples.BackgroundImagePlugin;

/**
 * Does the IDE's part for the background image plug-in: registers and starts its components, opens
 * a project, shows the settings page and opens an editor. Usage: BackgroundImage [image path].
 */
public class BackgroundImage {
    public static void main(String[] args) throws Exception {
        // The first argument is the image path; with none, start gets null and the page keeps what
        // reset loaded.
        SwingUtilities.invokeAndWait(() -> start(args.length > 0 ? args[0] : null));
    }

    private static void start(String imagePath) {
        final Application application = ApplicationManager.getApplication();
        final BackgroundImageConfiguration configuration = application.registerComponent(BackgroundImageConfiguration.class, new BackgroundImageConfiguration());
        final BackgroundImageConfigurable configurable = application.registerComponent(BackgroundImageConfigurable.class, new BackgroundImageConfigurable());
        final BackgroundImagePlugin plugin = application.registerComponent(BackgroundImagePlugin.class, new BackgroundImagePlugin());
        configuration.initComponent();
        configurable.initComponent();
        plugin.initComponent();
        final ProjectComponent projectComponent = new SampleProjectPlugin();
        projectComponent.initComponent();
        projectComponent.projectOpened();

        final JFrame settings = new JFrame(configurable.getDisplayName());
        final JPanel page = new JPanel(new BorderLayout());
        page.add(configurable.createComponent(), BorderLayout.CENTER);
        // reset must follow createComponent so that the new fields hold the stored settings before
        // any apply.
        configurable.reset();
        final JLabel modified = new JLabel();
        final JButton apply = new JButton("Apply");
        apply.addActionListener(e -> {
            try {
                // A ConfigurationException is only printed, and the label is still refreshed so it
                // shows whether unapplied changes remain.
                configurable.apply();
            } catch (ConfigurationException ex) {
                System.out.println(ex.getMessage());
            }
            modified.setText("isModified: " + configurable.isModified());
        });
        final JPanel buttons = new JPanel();
        buttons.add(modified);
        buttons.add(apply);
        page.add(buttons, BorderLayout.SOUTH);
        settings.setContentPane(page);
        if (imagePath != null) {
            // Precondition: the page must contain a JTextField, since find returns null when none
            // exists; the first one found depth-first gets the path.
            find(page, JTextField.class).setText(imagePath);
            // doClick runs the Apply listener synchronously, so the path is applied and the label
            // set before the frame appears.
            apply.doClick();
        }
        // Set here as well for the case where no path was given and Apply never ran.
        modified.setText("isModified: " + configurable.isModified());
        settings.pack();
        settings.setVisible(true);

        final Document document = new Document("Sample.java", "public class Sample {\n    // the background image shows behind this text\n    int answer = 42;\n}\n");
        final Editor editor = EditorFactory.getInstance().createEditor(document);
        final JFrame editorFrame = new JFrame("Editor: " + document.getFileName());
        editorFrame.add(editor.getComponent());
        editorFrame.setSize(600, 400);
        // pack has already run, so the editor frame is placed 20 pixels below the settings frame's
        // packed height.
        editorFrame.setLocation(0, settings.getHeight() + 20);
        editorFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        editorFrame.addWindowListener(new WindowAdapter() {
            // The editor is released first, then the project component is closed and disposed,
            // then the page's UI resources, then the application components in reverse of their
            // init order.
            public void windowClosed(WindowEvent e) {
                EditorFactory.getInstance().releaseEditor(editor);
                projectComponent.projectClosed();
                projectComponent.disposeComponent();
                configurable.disposeUIResources();
                plugin.disposeComponent();
                configurable.disposeComponent();
                configuration.disposeComponent();
                settings.dispose();
            }
        });
        editorFrame.setVisible(true);
    }

    /**
     * Depth-first search in child order: a matching child wins before its own descendants are
     * searched. For a panel holding [label, panel[textField]], it returns the nested textField;
     * with no match, null.
     */
    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                final T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
