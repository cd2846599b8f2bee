/*
 * Shows a PluginConfiguration in a Swing panel and lets the user edit it, working on a private
 * copy of the configuration. The constructor's order matters: setupUI builds the widget tree,
 * initFields creates the rating model and radio group, initUI wires the listeners, and
 * setConfiguration loads the values. setup copies values from the copy into the widgets for one
 * tab, and commit writes the widget states back for one tab. The tabs share one set of per-tab
 * widgets, which setup moves into whichever tab is selected. getConfiguration commits the visible
 * tab and hands out a fresh copy.
 */
package org.intellij.plugins.smartIntroduce;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Controller class for the configuration display.
 */
public final class ConfigUI extends JPanel {
    private javax.swing.JPanel rootPanel;
    private javax.swing.JCheckBox isEnabled;
    private javax.swing.JCheckBox showMasterSwitch;
    private javax.swing.JCheckBox extractSubstring;

    private javax.swing.JCheckBox extractSubexpression;
    private javax.swing.JCheckBox ignorePrecendence;
    /**
     * Tab indices are passed directly as the per-tab index to the configuration's getters and
     * setters.
     */
    private javax.swing.JTabbedPane individualTabs;
    /**
     * This checkbox and the next two widgets always show the settings of the currently selected
     * tab only.
     */
    private javax.swing.JCheckBox individualEnabled;
    private javax.swing.JCheckBox individualInstant;
    private javax.swing.JTable individualRating;

    /** Dummy components for the tabs of the JTabbedPane. */
    private javax.swing.JPanel[] dummies;

    /**
     * Widget changes reach this copy only through commit, or directly through the rating table's
     * model.
     */
    private PluginConfiguration config;
    /**
     * Backs the individualRating table; its entries are replaced with the selected tab's ratings
     * on every setup.
     */
    private RatingModel ratingModel;
    /**
     * Added to the group in initUI in the order never, always, ask, which gives indices 0, 1 and 2
     * as the stored extraction mode.
     */
    private javax.swing.JRadioButton smartTypeExtraction_never;
    private javax.swing.JRadioButton smartTypeExtraction_always;
    private javax.swing.JRadioButton smartTypeExtraction_ask;
    private javax.swing.ButtonGroup smartTypeExtraction;
    private javax.swing.JPanel smartTypes;

    /**
     * Sets the current configuration.
     * The configuration is deeply copied before it is displayed.
     * Therefore, all user changes to the config will go unnoticed until
     * getConfiguration() is called again.
     *
     * @param config the configuration to display.
     */
    public final void setConfiguration(PluginConfiguration config) {
        // The caller's object is kept apart from the panel's edits; callers get changes back only
        // through getConfiguration.
        this.config = config.copy();
        int selectedIndex = individualTabs.getSelectedIndex();
        // Passing the same index twice refreshes the widgets without moving the shared tab
        // content.
        setup(selectedIndex, selectedIndex);
    }

    /**
     * Returns a deep copy of the current configuration.
     *
     * @return deep copy of the current configuration.
     */
    public final PluginConfiguration getConfiguration() {
        // Widget states are written into config only by commit, so without this step the last
        // edits on the visible tab would be dropped.
        commit(individualTabs.getSelectedIndex());
        return config.copy();
    }

    /**
     * Initializes the UI.
     * Must be called when object is created.
     */
    private final void initUI() {
        // rootPanel is created by setupUI, which therefore has to run before this method.
        add(rootPanel, BorderLayout.CENTER);
        // One empty placeholder per tab; dummies[i] fills tab i after the shared content has moved
        // away from it.
        dummies = new javax.swing.JPanel[individualTabs.getTabCount()];
        for (int i = 0; i < dummies.length; i++)
            dummies[i] = new javax.swing.JPanel();
        // On a tab switch, the old tab's widget values are committed before setup loads the new
        // tab's values, because setup overwrites the widgets.
        individualTabs.addChangeListener(new javax.swing.event.ChangeListener() {
            private int prevTab;
            {
                // The instance initializer records the tab that is selected when the listener is
                // installed, so the first switch commits to the right tab.
                initPrevTab();
            }

            public final void stateChanged(javax.swing.event.ChangeEvent e) {
                final int newTab = individualTabs.getSelectedIndex();
                commit(prevTab);
                setup(prevTab, newTab);
                prevTab = newTab;
            }

            /**
             * Initializes field prevTab.
             */
            private final void initPrevTab() {
                prevTab = individualTabs.getSelectedIndex();
            }
        });
        // Edits the Integer rating column; the editor is registered below by column class.
        final SpinnerEditor spinnerEditor = new SpinnerEditor();
        // Toggling the tab's Enabled box enables or disables that tab's remaining widgets.
        individualEnabled.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(javax.swing.event.ChangeEvent e) {
                adjustIndividualState();
            }
        });
        isEnabled.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(javax.swing.event.ChangeEvent e) {
                adjustGlobalState();
            }
        });
        // The smart-type radio buttons can only be used while substring extraction is selected.
        extractSubstring.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(javax.swing.event.ChangeEvent e) {
                adjustGroup(smartTypeExtraction, extractSubstring.isSelected());
            }
        });
        extractSubexpression.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(javax.swing.event.ChangeEvent e) {
                ignorePrecendence.setEnabled(extractSubexpression.isSelected());
            }
        });
        individualRating.setModel(ratingModel);
        // Matches RatingModel.getColumnClass, which reports Integer for column 1, so only the
        // rating column uses the spinner.
        individualRating.setDefaultEditor(Integer.class, spinnerEditor);
        // The add order fixes the indices that getSelection returns and setSelection expects.
        smartTypeExtraction.add(smartTypeExtraction_never);
        smartTypeExtraction.add(smartTypeExtraction_always);
        smartTypeExtraction.add(smartTypeExtraction_ask);
    }

    /**
     * Adjusts the state of the whole configuration dialog.
     */
    private final void adjustGlobalState() {
        final boolean selected = isEnabled.isSelected();
        // Everything except showMasterSwitch depends on the master isEnabled box.
        individualTabs.setEnabled(selected);
        extractSubstring.setEnabled(selected);
        extractSubexpression.setEnabled(selected);
        // ignorePrecendence is enabled only when both the master switch and subexpression
        // extraction are on.
        ignorePrecendence.setEnabled(extractSubexpression.isSelected() && selected);
        adjustGroup(smartTypeExtraction, extractSubstring.isSelected() && selected);
        // The tab's own widgets follow the master switch too.
        adjustIndividualState();
    }

    /**
     * Enables or disables the specified button group.
     * @param group the group to operate on.
     * @param enabled whether to enable or disable the group.
     */
    private final void adjustGroup(javax.swing.ButtonGroup group, boolean enabled) {
        // The enclosing panel is switched along with the buttons, so its label state follows the
        // group.
        smartTypes.setEnabled(enabled);
        Enumeration it = group.getElements();
        while (it.hasMoreElements()) {
            AbstractButton button = (AbstractButton) it.nextElement();
            button.setEnabled(enabled);
        }
    }

    /**
     * Returns the index of the selected button in the specified button group.
     *
     * @param group the group to query.
     *
     * @return the index of the selected button in the specified button group.
     */
    private static final int getSelection(javax.swing.ButtonGroup group) {
        // Returns the position of the selected button in the group's enumeration order, so
        // selecting "Always" gives 1, and returns -1 when no button is selected.
        Enumeration it = group.getElements();
        int i = 0;
        while (it.hasMoreElements()) {
            AbstractButton button = (AbstractButton) it.nextElement();
            if (button.isSelected())
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Selects the button with the specified index in the specified group.
     *
     * @param group the group to operate on.
     *
     * @param x the button to select.
     */
    private static final void setSelection(javax.swing.ButtonGroup group, int x) {
        // Each button is set to selected exactly when its position equals x, so x = 2 selects
        // "Ask".
        Enumeration it = group.getElements();
        int i = 0;
        while (it.hasMoreElements()) {
            final AbstractButton button = (AbstractButton) it.nextElement();
            button.setSelected(i == x);
            i++;
        }
    }

    /**
     * Adjusts the state of the individual configuration part.
     */
    private final void adjustIndividualState() {
        final boolean selected = isEnabled.isSelected();
        // The Enabled box follows the master switch, and its own state then controls the instant
        // checkbox and the ratings table.
        individualEnabled.setEnabled(selected);
        individualInstant.setEnabled(individualEnabled.isSelected() && selected);
        individualRating.setEnabled(individualEnabled.isSelected() && selected);
    }

    /**
     * Sets up the configuration panel.
     */
    private final void setup(int prevTab, int tab) {
        // Only on a real switch is the shared content moved: going from 0 to 2 puts dummies[0]
        // into tab 0 and the shared panel into tab 2.
        if (prevTab != tab) {
            Component component = individualTabs.getComponentAt(prevTab);
            individualTabs.setComponentAt(prevTab, dummies[prevTab]);
            individualTabs.setComponentAt(tab, component);
        }
        isEnabled.setSelected(config.isEnabled());
        extractSubstring.setSelected(config.isExtractSubstringEnabled());
        extractSubexpression.setSelected(config.isExtractSubexpressionEnabled());
        ignorePrecendence.setSelected(config.isIgnorePrecedence());
        showMasterSwitch.setSelected(config.isShowMasterSwitch());
        setSelection(smartTypeExtraction, config.getSmartTypeExtractionMode());
        // The per-tab settings are read with the new tab's index, and the global ones are the same
        // for every tab.
        individualEnabled.setSelected(config.getIsEnabled(tab));
        individualInstant.setSelected(config.getIsInstant(tab));
        ratingModel.setEntries(config.getRatings(tab).getRatings());
        // setEntries fires a structure change, and because the table creates its columns from the
        // model, the columns are rebuilt, so the width cap has to be applied again each time.
        individualRating.getColumnModel().getColumn(1).setMaxWidth(50);
        // Recomputes the enabled states from the freshly loaded selections.
        adjustGlobalState();
    }

    /**
     * Commits all changes the user has made to the configuration.
     * Must be called prior to retrieving the configuration from the controller.
     */
    private final void commit(int tab) {
        config.setEnabled(isEnabled.isSelected());
        config.setExtractSubstringEnabled(extractSubstring.isSelected());
        config.setExtractSubexpressionEnabled(extractSubexpression.isSelected());
        config.setIgnorePrecedence(ignorePrecendence.isSelected());
        config.setShowMasterSwitch(showMasterSwitch.isSelected());
        // Stores the radio index (0 never, 1 always, 2 ask), or -1 if none is selected.
        config.setSmartTypeExtractionMode(getSelection(smartTypeExtraction));
        // The ratings are not written here, because table edits go straight into the Rateable
        // entries through RatingModel.setValueAt.
        config.setIsEnabled(tab, individualEnabled.isSelected());
        config.setIsInstant(tab, individualInstant.isSelected());
    }

    /**
     * Main test function.
     */
    public final static void main(String[] args) {
        // Opens the panel with a default configuration in its own window, so it can be viewed
        // without the host application.
        javax.swing.JFrame frame = new javax.swing.JFrame("TEST");
        frame.getContentPane().add(new ConfigUI(new PluginConfiguration()));
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.pack();
        frame.show();
    }

    /**
     * Must run before initUI, which installs ratingModel into the table and adds buttons to
     * smartTypeExtraction.
     */
    private final void initFields() {
        ratingModel = new RatingModel();
        smartTypeExtraction = new ButtonGroup();
    }

    /**
     * setConfiguration comes last because setup needs the widgets, the model, the group and the
     * dummies to exist.
     */
    public ConfigUI(PluginConfiguration config) {
        super(new BorderLayout());
        setupUI();
        initFields();
        initUI();
        setConfiguration(config);
    }

    /**
     * Builds the widget tree with IntelliJ's GridLayoutManager and assigns the widget fields. The
     * tabs are added as Introduce Variable, Constant, Field, Parameter and Extract Method, giving
     * indices 0 to 4.
     */
    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel _1;
        _1 = new JPanel();
        _1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(_1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null));
        _1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Global Configuration"));
        final JPanel _2;
        _2 = new JPanel();
        _2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _1.add(_2, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        final JCheckBox _3;
        _3 = new JCheckBox();
        showMasterSwitch = _3;
        _3.setText("Show Master Switch in Tools menu");
        _3.setMnemonic('M');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_3, 5);
        _2.add(_3, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        final JCheckBox _4;
        _4 = new JCheckBox();
        isEnabled = _4;
        _4.setText("Plugin enabled");
        _4.setMnemonic('P');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_4, 0);
        _2.add(_4, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 1, 0, null, null, null));
        final JPanel _5;
        _5 = new JPanel();
        _5.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _1.add(_5, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        final JCheckBox _6;
        _6 = new JCheckBox();
        extractSubstring = _6;
        _6.setText("Extract Substring enabled");
        _6.setMnemonic('S');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_6, 8);
        _5.add(_6, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        final JPanel _7;
        _7 = new JPanel();
        smartTypes = _7;
        // The left inset of 15 indents the radio row under the substring checkbox.
        _7.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 15, 0, 0), -1, -1, false, false));
        _7.setEnabled(true);
        _5.add(_7, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        final JRadioButton _8;
        _8 = new JRadioButton();
        smartTypeExtraction_never = _8;
        _8.setText("Never");
        _8.setMnemonic('N');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_8, 0);
        _8.setSelected(true);
        _8.setEnabled(false);
        _7.add(_8, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 0, 1, 0, null, null, null));
        final JRadioButton _9;
        _9 = new JRadioButton();
        smartTypeExtraction_always = _9;
        _9.setText("Always");
        _9.setMnemonic('A');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_9, 0);
        _9.setEnabled(false);
        _7.add(_9, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 8, 0, 1, 0, null, null, null));
        final JRadioButton _10;
        _10 = new JRadioButton();
        smartTypeExtraction_ask = _10;
        _10.setText("Ask");
        _10.setMnemonic('K');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_10, 2);
        _10.setSelected(false);
        _10.setEnabled(false);
        _10.setToolTipText("Not yet available...");
        _7.add(_10, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 8, 0, 3, 0, null, null, null));
        final JLabel _11;
        _11 = new JLabel();
        _11.setText("Extract with type other than String if possible:");
        _7.add(_11, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final JCheckBox _12;
        _12 = new JCheckBox();
        extractSubexpression = _12;
        _12.setText("Extract Subexpression enabled");
        _12.setMnemonic('E');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_12, 11);
        _12.setSelected(false);
        _12.setEnabled(true);
        _5.add(_12, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        final JPanel _13;
        _13 = new JPanel();
        _13.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1, false, false));
        _5.add(_13, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        final JCheckBox _14;
        _14 = new JCheckBox();
        ignorePrecendence = _14;
        _14.setText("Ignore operator precedence");
        _14.setMnemonic('I');
        com.intellij.uiDesigner.core.SupportCode.setDisplayedMnemonicIndex(_14, 0);
        _14.setSelected(false);
        _14.setToolTipText("Warning: This setting allows to change code semantics. Use with care!");
        _14.setEnabled(true);
        _13.add(_14, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        final com.intellij.uiDesigner.core.Spacer _15;
        _15 = new com.intellij.uiDesigner.core.Spacer();
        rootPanel.add(_15, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 2, 1, 0, new Dimension(-1, 10), new Dimension(-1, 10), new Dimension(-1, 10)));
        final JPanel _16;
        _16 = new JPanel();
        _16.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(_16, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        _16.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Individual Configuration"));
        final JTabbedPane _17;
        _17 = new JTabbedPane();
        individualTabs = _17;
        _17.setTabPlacement(JTabbedPane.LEFT);
        _16.add(_17, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 7, 3, null, new Dimension(200, 200), null));
        final JPanel _18;
        _18 = new JPanel();
        _18.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        // Tab 0 holds the shared per-tab widgets; the other tabs' own panels are replaced when the
        // shared content moves to them.
        _17.addTab("Introduce Variable", _18);
        final JPanel _19;
        _19 = new JPanel();
        _19.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _18.add(_19, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        final JCheckBox _20;
        _20 = new JCheckBox();
        individualEnabled = _20;
        _20.setText("Enabled");
        _20.setLabel("Enabled");
        _19.add(_20, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        final JPanel _21;
        _21 = new JPanel();
        _21.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(4, 1, new Insets(0, 5, 0, 0), -1, -1, false, false));
        _19.add(_21, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        final JCheckBox _22;
        _22 = new JCheckBox();
        individualInstant = _22;
        _22.setText("I'm Feeling Lucky");
        _22.setLabel("I'm Feeling Lucky");
        _22.setAutoscrolls(true);
        _22.setActionCommand("I'm Feeling Lucky");
        _22.setToolTipText("Does not show a selection list when multiple expressions are available");
        _21.add(_22, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        final JLabel _23;
        _23 = new JLabel();
        _23.setText("Fine Tuning:");
        _21.add(_23, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final com.intellij.uiDesigner.core.Spacer _24;
        _24 = new com.intellij.uiDesigner.core.Spacer();
        _21.add(_24, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 2, 1, 0, null, new Dimension(-1, 5), new Dimension(-1, 5)));
        final javax.swing.JScrollPane _25;
        _25 = new JScrollPane();
        _21.add(_25, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 3, 7, 7, null, new Dimension(450, 230), null));
        final JTable _26;
        _26 = new JTable();
        individualRating = _26;
        _26.setPreferredScrollableViewportSize(new Dimension(450, 230));
        _26.setRowHeight(25);
        _26.setAutoCreateColumnsFromModel(true);
        _25.setViewportView(_26);
        final JPanel _27;
        _27 = new JPanel();
        _27.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        _17.addTab("Introduce Constant", _27);
        final JPanel _28;
        _28 = new JPanel();
        _28.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        _17.addTab("Introduce Field", _28);
        final JPanel _29;
        _29 = new JPanel();
        _29.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1, false, false));
        _17.addTab("Introduce Parameter", _29);
        final JPanel _30;
        _30 = new JPanel();
        _17.addTab("Extract Method", _30);
    }

    /**
     * Table cell editor that uses a JSpinner for ratings; mouse events need a double click to
     * start editing, and any other event starts editing at once.
     */
    private static class SpinnerEditor extends javax.swing.AbstractCellEditor implements javax.swing.table.TableCellEditor {
        private javax.swing.JSpinner spinner;

        public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected, int row, int column) {
            // Loads the cell's current Integer into the spinner before it is shown.
            spinner.setValue(value);
            return spinner;
        }

        public boolean isCellEditable(java.util.EventObject evt) {
            if (evt instanceof java.awt.event.MouseEvent) {
                if (((java.awt.event.MouseEvent) evt).getClickCount() >= 2)
                    return true;
                return false;
            }
            return true;
        }

        public Object getCellEditorValue() {
            // The table passes this value to RatingModel.setValueAt, which reads it as a Number.
            return spinner.getValue();
        }

        private final void initSpinner() {
            spinner = new javax.swing.JSpinner();
        }

        SpinnerEditor() {
            initSpinner();
            // A SpinnerNumberModel built with no arguments starts at 0, steps by 1 and has no
            // bounds.
            spinner.setModel(new javax.swing.SpinnerNumberModel());
        }
    }

    /**
     * Two-column table model over a list of Rateable objects: column 0 is the category text and
     * column 1 is the integer rating.
     */
    private static class RatingModel extends AbstractTableModel {

        private List entries;

        public RatingModel() {
            super();
            // The table starts empty until setup supplies a tab's ratings.
            entries = Collections.EMPTY_LIST;
        }

        public RatingModel(java.util.List entries) {
            super();
            this.entries = entries;
        }

        public void setEntries(java.util.List entries) {
            this.entries = entries;
            // A structure change, rather than a plain data change, makes the table recreate its
            // columns, so setup reapplies the width cap.
            fireTableStructureChanged();
        }

        public String getColumnName(int column) {
            return (column == 0) ? "Type of expression" : "Rating";
        }

        public Class getColumnClass(int columnIndex) {
            return (columnIndex == 0) ? String.class : Integer.class;
        }

        public int getRowCount() {
            return entries.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Rateable r = (Rateable) entries.get(rowIndex);
            // The rating is boxed so that it matches the Integer column class and the spinner
            // editor.
            return (columnIndex == 0) ? r.getCategory() : new Integer(r.getRating());
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the rating column can be edited; category names are read-only.
            return (columnIndex == 1);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Writes straight into the Rateable in the current entries list, so rating edits take
            // effect without commit.
            if (columnIndex == 1) {
                ((Rateable) entries.get(rowIndex)).setRating(((Number) aValue).intValue());
            }
        }

    }

}
