// Stands in for the IDE's class of this name.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.standin.RefactoringAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of actions by id. It starts filled as the IDE's would be for the plug-ins: the Tools
 * menu, undo, and the refactoring actions.
 */
public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    private final Map<String, AnAction> actions = new LinkedHashMap<>();

    private ActionManager() {
        registerAction("ToolsMenu", new DefaultActionGroup("Tools"));
        registerAction("$Undo", new AnAction("Undo") {
            public void actionPerformed(AnActionEvent event) {
                ((Editor) event.getDataContext().getData("editor")).getDocument().undoLastChange();
            }
        });
        for (String id : new String[] {"IntroduceVariable", "IntroduceConstant", "IntroduceField", "IntroduceParameter", "ExtractMethod",
                "SurroundWith", "SurroundWithLiveTemplate"}) {
            registerAction(id, new RefactoringAction(id));
        }
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public AnAction getAction(String id) {
        return actions.get(id);
    }

    public String getId(AnAction action) {
        for (Map.Entry<String, AnAction> entry : actions.entrySet()) if (entry.getValue() == action) return entry.getKey();
        return null;
    }

    public void registerAction(String id, AnAction action) {
        if (actions.containsKey(id)) throw new IllegalStateException("Action id is already registered: " + id);
        actions.put(id, action);
    }

    public void unregisterAction(String id) {
        actions.remove(id);
    }
}
