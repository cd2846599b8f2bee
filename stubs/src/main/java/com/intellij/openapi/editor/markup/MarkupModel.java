// Stands in for the IDE's class of this name.
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/** Highlighters of an editor, painted on its text area: a box in the effect colour, else a fill. */
public class MarkupModel {
    private final JTextComponent text;
    private final List<RangeHighlighter> highlighters = new ArrayList<>();

    public MarkupModel(JTextComponent text) {
        this.text = text;
    }

    /**
     * Layer and area are ignored, so LINES_IN_RANGE covers only the exact range; the IDE rejects a
     * range outside the text, which is kept here.
     */
    public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes attributes, HighlighterTargetArea area) {
        Object tag = null;
        try {
            tag = text.getHighlighter().addHighlight(startOffset, endOffset, new Painter(attributes));
        } catch (BadLocationException e) {
            // the range lies outside the text: kept, but not painted
        }
        final RangeHighlighter highlighter = new RangeHighlighter(startOffset, endOffset, attributes, tag);
        highlighters.add(highlighter);
        return highlighter;
    }

    public void removeHighlighter(RangeHighlighter highlighter) {
        if (highlighters.remove(highlighter) && highlighter.tag != null) text.getHighlighter().removeHighlight(highlighter.tag);
    }

    public RangeHighlighter[] getAllHighlighters() {
        return highlighters.toArray(new RangeHighlighter[0]);
    }

    private static final class Painter implements Highlighter.HighlightPainter {
        private final TextAttributes attributes;

        Painter(TextAttributes attributes) {
            this.attributes = attributes;
        }

        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            try {
                final Rectangle2D r = c.modelToView2D(p0).createUnion(c.modelToView2D(p1));
                final Rectangle box = r.getBounds();
                if (attributes.getEffectType() == EffectType.BOXED && attributes.getEffectColor() != null) {
                    g.setColor(attributes.getEffectColor());
                    g.drawRect(box.x, box.y, box.width, box.height - 1);
                } else {
                    // Other effects are not drawn, and a translucent fill replaces the IDE's
                    // coloured text and background.
                    final Color color = attributes.getBackgroundColor() != null ? attributes.getBackgroundColor() : attributes.getForegroundColor();
                    if (color == null) return;
                    g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 96));
                    g.fillRect(box.x, box.y, box.width, box.height);
                }
            } catch (BadLocationException e) {
                // nothing to paint
            }
        }
    }
}
