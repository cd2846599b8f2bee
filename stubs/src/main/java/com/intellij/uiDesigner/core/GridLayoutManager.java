// Stands in for the IDE's class of this name.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/** Lays out a grid of GridConstraints through GridBagLayout. */
public class GridLayoutManager extends GridBagLayout {
    private final int rowCount, columnCount, hGap, vGap;
    private final Insets margin;

    /**
     * This stub ignores both same-size flags; the real class uses them to give every column, or
     * every row, equal size.
     */
    public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally, boolean sameSizeVertically) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.margin = margin;
        this.hGap = hGap < 0 ? 5 : hGap;
        this.vGap = vGap < 0 ? 5 : vGap;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        final GridConstraints c = (GridConstraints) constraints;
        final GridBagConstraints b = new GridBagConstraints();
        b.gridx = c.column;
        b.gridy = c.row;
        b.gridwidth = c.colSpan;
        b.gridheight = c.rowSpan;
        b.fill = new int[] {GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL, GridBagConstraints.BOTH}[c.fill];
        final boolean north = (c.anchor & GridConstraints.ANCHOR_NORTH) != 0, south = (c.anchor & GridConstraints.ANCHOR_SOUTH) != 0;
        final boolean east = (c.anchor & GridConstraints.ANCHOR_EAST) != 0, west = (c.anchor & GridConstraints.ANCHOR_WEST) != 0;
        b.anchor = north ? (west ? GridBagConstraints.NORTHWEST : east ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTH)
                : south ? (west ? GridBagConstraints.SOUTHWEST : east ? GridBagConstraints.SOUTHEAST : GridBagConstraints.SOUTH)
                : west ? GridBagConstraints.WEST : east ? GridBagConstraints.EAST : GridBagConstraints.CENTER;
        b.weightx = weight(c.hSizePolicy);
        b.weighty = weight(c.vSizePolicy);
        b.insets = new Insets(c.row == 0 ? margin.top : 0, c.column == 0 ? margin.left : 0,
                c.row + c.rowSpan >= rowCount ? margin.bottom : vGap, c.column + c.colSpan >= columnCount ? margin.right : hGap);
        // This stub writes the given sizes onto the component itself, keeping its own value where
        // one is -1; the real class keeps them only in the constraints.
        if (c.minimumSize != null) comp.setMinimumSize(size(c.minimumSize, comp.getMinimumSize()));
        if (c.preferredSize != null) comp.setPreferredSize(size(c.preferredSize, comp.getPreferredSize()));
        if (c.maximumSize != null) comp.setMaximumSize(size(c.maximumSize, comp.getMaximumSize()));
        super.addLayoutComponent(comp, b);
    }

    private static double weight(int policy) {
        return (policy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1.0 : (policy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 0.01 : 0;
    }

    private static Dimension size(Dimension given, Dimension own) {
        return new Dimension(given.width < 0 ? own.width : given.width, given.height < 0 ? own.height : given.height);
    }
}
