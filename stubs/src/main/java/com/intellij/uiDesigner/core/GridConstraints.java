// Stands in for the IDE's class of this name.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

public class GridConstraints {
    public static final int ANCHOR_CENTER = 0, ANCHOR_NORTH = 1, ANCHOR_SOUTH = 2, ANCHOR_EAST = 4, ANCHOR_WEST = 8;
    public static final int FILL_NONE = 0, FILL_HORIZONTAL = 1, FILL_VERTICAL = 2, FILL_BOTH = 3;
    public static final int SIZEPOLICY_FIXED = 0, SIZEPOLICY_CAN_SHRINK = 1, SIZEPOLICY_CAN_GROW = 2, SIZEPOLICY_WANT_GROW = 4;

    /**
     * Fields are final and package-private with no accessors, unlike the real class, whose
     * settings have getters and setters.
     */
    final int row, column, rowSpan, colSpan, anchor, fill, hSizePolicy, vSizePolicy;
    final Dimension minimumSize, preferredSize, maximumSize;

    public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                           Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.anchor = anchor;
        this.fill = fill;
        this.hSizePolicy = hSizePolicy;
        this.vSizePolicy = vSizePolicy;
        this.minimumSize = minimumSize;
        this.preferredSize = preferredSize;
        this.maximumSize = maximumSize;
    }
}
