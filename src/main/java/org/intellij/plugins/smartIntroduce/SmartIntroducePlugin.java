/*
 * Application component that, while enabled, swaps seven built-in refactoring and surround actions
 * in the ActionManager for SmartIntroduceAction wrappers, and puts the originals back when
 * disabled or disposed. It is also the settings page: createComponent builds a ConfigUI over the
 * current PluginConfiguration, isModified, apply and reset compare or copy between that UI and the
 * config, and apply adopts the UI's configuration object. An optional toggle in the Tools menu is
 * added or removed by updateMasterSwitch to match the show-master-switch setting. Persistence is
 * handed to the configuration, which the constructor creates so it exists before readExternal or
 * initComponent run.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.jdom.Element;

public final class SmartIntroducePlugin implements ApplicationComponent, JDOMExternalizable, Configurable {
    private static final String TOGGLE_ACTION_ID = "SmartIntroduce.Toggle";
    private static final String TOOLS_MENU_ID = "ToolsMenu";
    private static final String INTRODUCE_VARIABLE_ACTION = "IntroduceVariable";
    private static final String INTRODUCE_CONSTANT_ACTION = "IntroduceConstant";
    private static final String INTRODUCE_FIELD_ACTION = "IntroduceField";
    private static final String INTRODUCE_PARAMETER_ACTION = "IntroduceParameter";
    private static final String EXTRACT_METHOD_ACTION = "ExtractMethod";
    private static final String SURROUND_WITH_ACTION = "SurroundWith";
    private static final String SURROUND_WITH_LT_ACTION = "SurroundWithLiveTemplate";

    /**
     * Order matters: each id's position here is passed to SmartIntroduceAction as its third
     * argument, so reordering changes the index each wrapper receives.
     */
    private static final String[] OVERIDDEN_ACTIONS = new String[] {INTRODUCE_VARIABLE_ACTION, INTRODUCE_CONSTANT_ACTION, INTRODUCE_FIELD_ACTION, INTRODUCE_PARAMETER_ACTION,
                                                                    EXTRACT_METHOD_ACTION, SURROUND_WITH_ACTION, SURROUND_WITH_LT_ACTION};
    /**
     * Null until createComponent runs and again after disposeUIResources; isModified, apply and
     * reset need it to be set.
     */
    private ConfigUI configUI;
    private PluginConfiguration config;

    public final String getComponentName() {
        return "SmartIntroducePlugin";
    }

    public final void initComponent() {
        // Wrapping happens only when the stored setting says enabled, but the menu toggle is
        // synced in either case so it matches the saved show-master-switch flag.
        if (getConfig().isEnabled()) enable();
        updateMasterSwitch();
    }

    public final void disposeComponent() {
        // Restores the original actions so the IDE is left with its own handlers once the
        // component goes away.
        disable();
    }

    public final void readExternal(final Element element) throws InvalidDataException {
        config.readExternal(element);
    }

    public final void writeExternal(final Element element) throws WriteExternalException {
        config.writeExternal(element);
    }

    public final PluginConfiguration getConfig() {
        return config;
    }

    public static final SmartIntroducePlugin getInstance() {
        return (SmartIntroducePlugin) ApplicationManager.getApplication().getComponent(SmartIntroducePlugin.class);
    }

    public final String getDisplayName() {
        return "Smart Introduce";
    }

    public final Icon getIcon() {
        final URL resource = getClass().getResource("/icons/icon.png");
        return resource != null ? new ImageIcon(resource) : null;
    }

    public final String getHelpTopic() {
        return null;
    }

    public final JComponent createComponent() {
        // The panel is kept so isModified, apply and reset can read from and write to it.
        return configUI = new ConfigUI(config);
    }

    public final boolean isModified() {
        // Relies on PluginConfiguration.equals to compare the edited values with the current ones.
        return !configUI.getConfiguration().equals(config);
    }

    public final void apply() {
        final PluginConfiguration newConfig = configUI.getConfiguration();
        // This comparison must run before config is replaced; afterwards both sides would be the
        // same object and the change could never be seen.
        final boolean changedMasterSwitch = newConfig.isShowMasterSwitch() != config.isShowMasterSwitch();
        config = newConfig;
        if (changedMasterSwitch) updateMasterSwitch();
    }

    /**
     * Does nothing unless the Tools menu is a DefaultActionGroup. It scans the group for the
     * toggle by id: if showing is wanted and the toggle is found it stops; if not wanted it
     * removes the toggle. Unless found, it then makes sure the toggle is registered and, when
     * wanted, appends a separator followed by the toggle.
     */
    private final void updateMasterSwitch() {
        boolean present = false;

        final ActionManager manager = ActionManager.getInstance();
        final AnAction action = manager.getAction(TOOLS_MENU_ID);
        if (action instanceof DefaultActionGroup) {
            final DefaultActionGroup actionGroup = (DefaultActionGroup) action;
            // The loop walks this array rather than the group, so removing entries from the group
            // during the loop does not shift i.
            AnAction[] children = actionGroup.getChildren(null);
            final int count = children.length;
            for (int i = 0; i < count; i++) {
                final AnAction child = children[i];
                if (TOGGLE_ACTION_ID.equals(manager.getId(child))) {
                    if (config.isShowMasterSwitch()) {
                        present = true;
                        break;
                    } else {
                        // The separator goes only when it directly precedes the toggle and the
                        // toggle is the last child. Example: [A, Sep, Toggle] loses Sep and
                        // Toggle; [Sep, Toggle, B] loses only Toggle.
                        if (i > 0 && children[i - 1] instanceof Separator && i == children.length -1) {
                            actionGroup.remove(children[i - 1]);
                        }
                        actionGroup.remove(child);
                    }
                }
            }
            if (!present) {
                AnAction toggle;
                // The toggle is registered once and reused, so hiding and showing it again adds
                // the same action instance under the same id.
                if ((toggle = manager.getAction(TOGGLE_ACTION_ID)) == null) {
                    toggle = new TogglePluginAction();
                    manager.registerAction(TOGGLE_ACTION_ID, toggle);
                }
                if (config.isShowMasterSwitch()) {
                    actionGroup.addSeparator();
                    actionGroup.add(toggle);
                }
            }
        }
    }

    public final void reset() {
        configUI.setConfiguration(config);
    }

    public final void disposeUIResources() {
        configUI = null;
    }

    public final void setEnabled(final boolean enable) {
        config.setEnabled(enable);
        // The flag is stored first so TogglePluginAction.isSelected reports the new state straight
        // away.
        if (enable) enable(); else disable();
    }

    /**
     * For each id it takes the current action and registers in its place a SmartIntroduceAction
     * that wraps it, together with this plugin and the id's index.
     */
    private final void enable() {

        final ActionManager am = ActionManager.getInstance();
        for (int i = 0; i < OVERIDDEN_ACTIONS.length; i++) {
            final String actionName = OVERIDDEN_ACTIONS[i];
            final AnAction action = am.getAction(actionName);
            // The old registration is removed before the wrapper takes the same id, so later
            // lookups by that id return the wrapper.
            am.unregisterAction(actionName);
            am.registerAction(actionName, new SmartIntroduceAction(this, action, i));
        }
    }

    /**
     * Only ids whose current action is an OveridingActionHandler are touched, so this leaves
     * unwrapped actions alone; each wrapper hands back the action it replaced, which is registered
     * again under its id.
     */
    private static final void disable() {
        final ActionManager am = ActionManager.getInstance();
        for (int i = 0; i < OVERIDDEN_ACTIONS.length; i++) {
            final String actionName = OVERIDDEN_ACTIONS[i];
            final AnAction anAction = am.getAction(actionName);
            if (anAction instanceof OveridingActionHandler) {
                final OveridingActionHandler handler = (OveridingActionHandler) anAction;
                am.unregisterAction(actionName);
                am.registerAction(actionName, handler.getOveriddenAction());
            }
        }
    }


    private final void initConfig() {
        config = new PluginConfiguration();
    }

    /**
     * Creating the configuration here means getConfig, readExternal and initComponent have an
     * object to work on from construction on.
     */
    public SmartIntroducePlugin() {
        initConfig();
    }
}
