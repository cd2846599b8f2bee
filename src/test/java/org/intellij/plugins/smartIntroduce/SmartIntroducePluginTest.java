/*
 * Tests the plug-in's life cycle against the action manager. Each setup records the actions
 * registered under the seven refactoring IDs, then registers and initializes a fresh plug-in. Each
 * teardown disposes it and empties the Tools menu group, so every test starts with no children
 * there. The tests check that initialization wraps each recorded action and that the master switch
 * unwraps and rewraps them. They also check that the settings page drives the Tools menu and the
 * modified flag, that an edited rating survives writeExternal and readExternal, that the config UI
 * keeps values per tab, and that editing a copy of the configuration leaves the original alone.
 */
package org.intellij.plugins.smartIntroduce;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmartIntroducePluginTest {
    /**
     * Order matters: originals is filled in this order, so index i names the same action in IDS
     * and in originals in every check.
     */
    static final String[] IDS = {"IntroduceVariable", "IntroduceConstant", "IntroduceField", "IntroduceParameter", "ExtractMethod", "SurroundWith",
            "SurroundWithLiveTemplate"};
    private final ActionManager manager = ActionManager.getInstance();
    /**
     * Holds the actions found before the plug-in starts, so the tests can compare by identity
     * later.
     */
    private final List<AnAction> originals = new ArrayList<>();
    private SmartIntroducePlugin plugin;

    @BeforeEach
    void start() {
        // Recorded before initComponent, because after it getAction returns the wrapping actions
        // instead.
        for (String id : IDS) originals.add(manager.getAction(id));
        plugin = ApplicationManager.getApplication().registerComponent(SmartIntroducePlugin.class, new SmartIntroducePlugin());
        plugin.initComponent();
    }

    @AfterEach
    void stop() {
        plugin.disposeComponent();
        final DefaultActionGroup tools = tools();
        // Removes every child, the separator and toggle included, so leftovers cannot break the
        // menu-length checks of the next test.
        for (AnAction child : tools.getChildren(null)) tools.remove(child);
    }

    private DefaultActionGroup tools() {
        return (DefaultActionGroup) manager.getAction("ToolsMenu");
    }

    /**
     * Depth-first walk of the whole tree; a match that is itself a container is both added and
     * searched, so parents come before their children in the result.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    static AbstractButton button(Container c, String text) {
        // Returns the first button whose text is exactly equal; the AssertionError makes a missing
        // label fail the test and names that label.
        for (AbstractButton b : find(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    @Test
    void wrapsAndUnwrapsTheRefactoringActions() {
        for (int i = 0; i < IDS.length; i++) {
            final AnAction action = manager.getAction(IDS[i]);
            assertInstanceOf(SmartIntroduceAction.class, action);
            // Checks identity, not equality: the wrapper must hold the very action that was
            // registered before init.
            assertSame(originals.get(i), ((OveridingActionHandler) action).getOveriddenAction());
        }
        final AnAction[] menu = tools().getChildren(null);
        // The separator and then the toggle are expected as the last two entries of the Tools
        // menu; with only those two, menu.length is 2, so the separator is menu[0] and the toggle
        // menu[1].
        assertInstanceOf(Separator.class, menu[menu.length - 2]);
        final TogglePluginAction toggle = (TogglePluginAction) menu[menu.length - 1];

        // Switching off must put each original back under its ID; switching on again must wrap
        // those same originals, not wrappers of wrappers.
        toggle.setSelected(null, false);
        assertFalse(toggle.isSelected(null));
        for (int i = 0; i < IDS.length; i++) assertSame(originals.get(i), manager.getAction(IDS[i]));
        toggle.setSelected(null, true);
        for (int i = 0; i < IDS.length; i++)
            assertSame(originals.get(i), ((OveridingActionHandler) manager.getAction(IDS[i])).getOveriddenAction());
    }

    @Test
    void settingsPageAppliesTheMasterSwitch() {
        // reset after createComponent loads the stored configuration into the page, and right
        // after reset nothing counts as modified.
        final ConfigUI page = (ConfigUI) plugin.createComponent();
        plugin.reset();
        assertFalse(plugin.isModified());
        final AbstractButton show = button(page, "Show Master Switch in Tools menu");
        assertTrue(show.isSelected());
        // An unapplied checkbox change already marks the plug-in modified; apply stores it, and
        // with the switch hidden the Tools menu must end up empty.
        show.setSelected(false);
        assertTrue(plugin.isModified());
        plugin.apply();
        assertFalse(plugin.getConfig().isShowMasterSwitch());
        assertEquals(0, tools().getChildren(null).length);

        show.setSelected(true);
        plugin.apply();
        final AnAction[] menu = tools().getChildren(null);
        // Two entries, with the toggle last.
        assertEquals(2, menu.length);
        assertInstanceOf(TogglePluginAction.class, menu[1]);

        // reset discards this unapplied change and restores the checkbox from the stored
        // configuration.
        button(page, "Plugin enabled").setSelected(false);
        plugin.reset();
        assertTrue(button(page, "Plugin enabled").isSelected());
        assertFalse(plugin.isModified());
    }

    @Test
    void changedRatingSurvivesSaveAndLoad() throws Exception {
        // Taken before any edit, so the last assertion can show that editing the page left the
        // shared default ratings unchanged.
        final int defaultLiteral = ExpressionRatings.DEFAULT_INTRODUCE_CONSTANT.getRateable(ExpressionRatings.Literal.class).getRating();
        final ConfigUI page = (ConfigUI) plugin.createComponent();
        plugin.reset();
        // Selects the constant tab first, so the table edit lands in that tab's ratings.
        find(page, JTabbedPane.class).get(0).setSelectedIndex(PluginConfiguration.INTRODRUCE_CONSTANT);
        final JTable table = find(page, JTable.class).get(0);
        // indexOf uses equals, so this is the row of the rateable equal to the default Literal
        // one; column 1 of that row is then set to 42.
        final int row = plugin.getConfig().getRatings(PluginConfiguration.INTRODRUCE_CONSTANT).getRatings()
                .indexOf(ExpressionRatings.DEFAULT_INTRODUCE_CONSTANT.getRateable(ExpressionRatings.Literal.class));
        table.setValueAt(Integer.valueOf(42), row, 1);
        assertTrue(plugin.isModified());
        plugin.apply();

        // JDOM round trip: a new plug-in reads what the first one wrote, and the checks cover the
        // read rating, the whole config, and which rateable classes each tab has (Void absent for
        // constants, present for extract method).
        final Element saved = new Element("settings");
        plugin.writeExternal(saved);
        final SmartIntroducePlugin loaded = new SmartIntroducePlugin();
        loaded.readExternal(saved);
        assertEquals(42, loaded.getConfig().getRatings(PluginConfiguration.INTRODRUCE_CONSTANT).getRateable(ExpressionRatings.Literal.class).getRating());
        assertEquals(plugin.getConfig(), loaded.getConfig());
        assertNull(loaded.getConfig().getRatings(PluginConfiguration.INTRODRUCE_CONSTANT).getRateable(ExpressionRatings.Void.class));
        assertNotNull(loaded.getConfig().getRatings(PluginConfiguration.EXTRACT_METHOD).getRateable(ExpressionRatings.Void.class));
        // The default still has its old value, so the edit went to a copy and not to the shared
        // default.
        assertEquals(defaultLiteral, ExpressionRatings.DEFAULT_INTRODUCE_CONSTANT.getRateable(ExpressionRatings.Literal.class).getRating());
    }

    @Test
    void configUiKeepsEachTabsValuesAcrossTabChanges() {
        final ConfigUI page = new ConfigUI(new PluginConfiguration());
        final JTabbedPane tabs = find(page, JTabbedPane.class).get(0);
        final AbstractButton enabled = button(page, "Enabled");
        final AbstractButton instant = button(page, "I'm Feeling Lucky");
        enabled.setSelected(false);
        tabs.setSelectedIndex(2);
        assertTrue(enabled.isSelected());
        instant.setSelected(true);
        tabs.setSelectedIndex(0);
        assertFalse(enabled.isSelected());
        assertFalse(instant.isSelected());
        assertEquals(5, tabs.getTabCount());

        // getConfiguration must collect every tab, not only the one shown: tab 0 (variable) is
        // disabled, and tab 2 (field) is instant and still enabled.
        final PluginConfiguration config = page.getConfiguration();
        assertFalse(config.getIsEnabled(PluginConfiguration.INTRODRUCE_VARIABLE));
        assertTrue(config.getIsInstant(PluginConfiguration.INTRODRUCE_FIELD));
        assertTrue(config.getIsEnabled(PluginConfiguration.INTRODRUCE_FIELD));
    }

    @Test
    void copiesAreIndependent() {
        final PluginConfiguration config = new PluginConfiguration();
        final PluginConfiguration copy = config.copy();
        assertEquals(config, copy);
        // Changing the copy's rating makes the two unequal and leaves the original's rating as it
        // was, so copy must not share rateables with its source.
        copy.getRatings(PluginConfiguration.EXTRACT_METHOD).getRateable(ExpressionRatings.Statement.class).setRating(-99);
        assertNotEquals(config, copy);
        assertNotEquals(-99, config.getRatings(PluginConfiguration.EXTRACT_METHOD).getRateable(ExpressionRatings.Statement.class).getRating());
    }
}
