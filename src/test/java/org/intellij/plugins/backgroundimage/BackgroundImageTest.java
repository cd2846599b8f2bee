/*
 * Runs the background-image plugin against a registered configuration: the settings page round
 * trip, the panel that editors get while the plugin is active, and the console output of a sample
 * project component.
 */
package org.intellij.plugins.backgroundimage;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.intellij.plugins.backgroundimage.samples.BackgroundImagePlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackgroundImageTest {
    private BackgroundImageConfiguration configuration;

    @BeforeEach
    void register() {
        // A fresh configuration for each test, so FILENAME starts empty and no test sees another
        // test's path.
        configuration = ApplicationManager.getApplication().registerComponent(BackgroundImageConfiguration.class, new BackgroundImageConfiguration());
    }

    private static JTextField field(Container c) {
        // Looks at direct children only; returns null when the page has no text field at that
        // level.
        for (Component child : c.getComponents())
            if (child instanceof JTextField) return (JTextField) child;
        return null;
    }

    @Test
    void settingsPageRoundTrip() throws Exception {
        final BackgroundImageConfigurable page = new BackgroundImageConfigurable();
        page.initComponent();
        final JTextField field = field(page.createComponent());
        configuration.FILENAME = "/old.png";
        // reset copies the configuration into the field and leaves the page unmodified; apply
        // writes the field back.
        page.reset();
        assertEquals("/old.png", field.getText());
        assertFalse(page.isModified());
        field.setText("");
        assertTrue(page.isModified());
        page.apply();
        assertEquals("", configuration.FILENAME);
        assertFalse(page.isModified());
    }

    /** Paints the editor's viewport view and returns the colour at its centre. */
    private static Component view(Editor editor) {
        // Expects the editor component to be the scroll pane itself, and returns whatever the
        // viewport currently shows.
        return ((JScrollPane) editor.getComponent()).getViewport().getView();
    }

    private static int centre(Component view) {
        view.setSize(200, 100);
        // Sized and laid out first, so the panel's child has bounds before painting.
        view.doLayout();
        final BufferedImage shot = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = shot.createGraphics();
        view.paint(g);
        g.dispose();
        // The mask keeps only the RGB bits: opaque red reads as 0xFFFF0000 and comes back as
        // 0xFF0000.
        return shot.getRGB(100, 50) & 0xFFFFFF;
    }

    @Test
    void editorGetsImageBehindTextUntilDispose(@TempDir Path dir) throws Exception {
        final File png = dir.resolve("red.png").toFile();
        final BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.dispose();
        // A solid red 20 by 20 PNG in the temporary directory; red at the centre shows that the
        // image is painted through the non-opaque text component.
        ImageIO.write(red, "png", png);
        configuration.FILENAME = png.getPath();

        final BackgroundImagePlugin plugin = new BackgroundImagePlugin();
        plugin.initComponent();
        final Editor editor = EditorFactory.getInstance().createEditor(new Document("A.java", "class A {}"));
        final Component view = view(editor);
        assertInstanceOf(ImagePanel.class, view);
        assertSame(editor.getContentComponent(), ((Container) view).getComponent(0));
        assertEquals(0xFF0000, centre(view));

        // A path with no file behind it still gets a panel, but that panel must not paint red.
        configuration.FILENAME = dir.resolve("missing.png").toString();
        final Component noImage = view(EditorFactory.getInstance().createEditor(new Document("B.java", "")));
        assertInstanceOf(ImagePanel.class, noImage);
        assertNotEquals(0xFF0000, centre(noImage));

        // After dispose, new editors keep their content as the viewport's view.
        plugin.disposeComponent();
        final Editor later = EditorFactory.getInstance().createEditor(new Document("C.java", ""));
        assertSame(later.getContentComponent(), view(later));
    }

    @Test
    void projectComponentPrintsLifecycle() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush stream; the original System.out is restored in finally even when a lifecycle
        // call throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            final SampleProjectPlugin component = new SampleProjectPlugin();
            component.initComponent();
            component.projectOpened();
            component.projectClosed();
            component.disposeComponent();
        } finally {
            System.setOut(out);
        }
        // The trailing empty element makes the expected text end with a line separator, as println
        // output does.
        assertEquals(String.join(System.lineSeparator(), "SampleProjectPlugin: initComponent", "SampleProjectPlugin: projectOpened",
                "SampleProjectPlugin: projectClosed", "SampleProjectPlugin: disposeComponent", ""), buffer.toString());
    }
}
