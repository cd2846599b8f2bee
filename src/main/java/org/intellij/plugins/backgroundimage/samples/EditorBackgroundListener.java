/*
 * Reacts to each new editor by reading the configured image and inserting an image panel between
 * the editor's scroll pane and its text component, so the image is painted behind the text. The
 * image is read afresh for every editor, and releasing an editor does nothing.
 */
package org.intellij.plugins.backgroundimage.samples;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;

import java.awt.BorderLayout;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.intellij.plugins.backgroundimage.BackgroundImageConfiguration;
import org.intellij.plugins.backgroundimage.ImagePanel;

/**
 * Puts an ImagePanel with the configured image behind the text of each new editor; the text is
 * made transparent so the image shows through. Without a readable image the panel shows its
 * "Image not available" text.
 */
public class EditorBackgroundListener implements EditorFactoryListener
{
    public void editorCreated(EditorFactoryEvent event)
    {
        final JComponent content = event.getEditor().getContentComponent();
        final JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, content);
        // Editors whose content is not inside a scroll pane are left as they are.
        if (scrollPane == null)
            return;
        final ImagePanel panel = new ImagePanel(readImage());
        panel.setLayout(new BorderLayout());
        content.setOpaque(false);
        // The panel replaces the content as the viewport's view, and the content then fills the
        // panel's centre.
        scrollPane.setViewportView(panel);
        panel.add(content, BorderLayout.CENTER);
    }

    public void editorReleased(EditorFactoryEvent event)
    {
    }

    private static Image readImage()
    {
        final BackgroundImageConfiguration configuration = (BackgroundImageConfiguration) ApplicationManager.getApplication().getComponent(BackgroundImageConfiguration.class);
        // No component, a null path or an empty path means no file access, and the panel gets a
        // null image.
        if (configuration == null || configuration.FILENAME == null || configuration.FILENAME.length() == 0)
            return null;
        try
        {
            // ImageIO.read returns null when no installed reader decodes the file, and a missing
            // or unreadable file lands in the catch below, so both cases also give null.
            return ImageIO.read(new File(configuration.FILENAME));
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
