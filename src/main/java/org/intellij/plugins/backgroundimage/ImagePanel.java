/*
 * Shows a Swing panel with an image centred over its background, or a fallback message at position
 * 50,50 when the image is null, then paints each child's components through a graphics object
 * clipped to that child's bounds.
 */
package org.intellij.plugins.backgroundimage;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{

    private Image toPaint;

    public ImagePanel(Image toPaint) {
        setImage(toPaint);
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Image myImage = getImage();
        if (null != myImage)
        {
            // The offsets centre the image; for example, a 400-wide panel and a 100-wide image
            // give x = (400-100)/2 = 150.
            g.drawImage(myImage,(getWidth()-myImage.getWidth(this))/2,(getHeight()-myImage.getHeight(this))/2,this);
        }
        else
        {
            g.drawString("Image not available", 50, 50);
        }

        // paint the child components over the background image
        Component comp[] = getComponents();
        JComponent next = null;
        for (int x=0; x<comp.length; x++){
            // Every child must be a JComponent, or this cast throws.
            next = (JComponent)comp[x];
            // Paints through this panel's graphics, clipped to the child's bounds, and releases it.
            final Graphics childGraphics = g.create(next.getX(), next.getY(), next.getWidth(), next.getHeight());
            next.paintComponents(childGraphics);
            childGraphics.dispose();
        }
    }  //end of paintComponent

    private Image getImage()
    {
        return toPaint;
    }

    private void setImage(Image toPaint)
    {
        this.toPaint = toPaint;
    }
}
