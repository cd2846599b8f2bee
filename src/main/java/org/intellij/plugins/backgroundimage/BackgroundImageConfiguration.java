/*
 * Application-wide component with a single setting, the image path; its init and dispose hooks do
 * nothing, and two instances are equal exactly when their paths are.
 */
package org.intellij.plugins.backgroundimage;

import com.intellij.openapi.components.ApplicationComponent;

/**
 * Application component holding the path of the background image; an empty path means no image.
 */
public class BackgroundImageConfiguration implements ApplicationComponent
{
    /**
     * Read and written directly by other code; equals and hashCode handle null as well as the
     * empty string.
     */
    public String FILENAME = "";

    public String getComponentName()
    {
        return "BackgroundImageConfiguration";
    }

    public void initComponent()
    {
    }

    public void disposeComponent()
    {
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BackgroundImageConfiguration)) return false;
        final String other = ((BackgroundImageConfiguration) o).FILENAME;
        return FILENAME == null ? other == null : FILENAME.equals(other);
    }

    public int hashCode()
    {
        return FILENAME != null ? FILENAME.hashCode() : 0;
    }
}
