package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.actionSystem.DataContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains a persistent clone of the data of another data context.
 */
class ClonedDataContext implements DataContext {

    /**
     * Key strings under which the PSI file, element and element array are copied; every key the
     * clone answers must be copied in the constructor.
     */
    private final static String PSI_FILE = "psi.File";
    private final static String PSI_ELEMENT = "psi.Element";
    private final static String PSI_ELEMENT_ARRAY = "psi.Element.array";

    private Map map;

    /**
     * Copies the specified data from the specified context to this context.
     *
     * @param prev the context to copy from.
     * @param dataId the data id to copy.
     */
    private final void copy(DataContext prev, String dataId) {
        // The value is stored even when it is null, and a stored null reads the same as an absent
        // key.
        map.put(dataId, prev.getData(dataId));
    }

    public Object getData(String dataId) {
        // Only the ids copied in the constructor can return a value; any other id yields null.
        return map.get(dataId);
    }

    /**
     * Initializes the map. Must be called in constructor.
     */
    @SuppressWarnings("unchecked")
    private final void initMap() {
        map = new HashMap();
    }

    /**
     * Creates a clone of the specified data context.
     *
     * @param prev the data context to clone.
     */
    ClonedDataContext(DataContext prev) {
        // The map must exist before the first copy call writes to it.
        initMap();
        // Values are read once, here, so later changes in prev never reach the clone.
        copy(prev, "diffViewer");
        copy(prev, "editor");
        copy(prev, "fileEditor");
        copy(prev, "fileText");
        copy(prev, "isModalContext");
        copy(prev, "module");
        copy(prev, "openFileDescriptor");
        copy(prev, "project");
        copy(prev, "virtualFile");
        copy(prev, "virtualFileArray");
        copy(prev, PSI_FILE);
        copy(prev, PSI_ELEMENT);
        copy(prev, PSI_ELEMENT_ARRAY);
    }

}
