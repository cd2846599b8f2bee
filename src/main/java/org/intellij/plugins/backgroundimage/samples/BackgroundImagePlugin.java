/*
 * Application component that, on init, registers an EditorBackgroundListener with the
 * EditorFactory so it hears of editors being created and released, and on dispose removes it.
 */
package org.intellij.plugins.backgroundimage.samples;

import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorFactoryListener;

public class BackgroundImagePlugin implements ApplicationComponent
{
	/**
	 * Kept so dispose removes the same listener instance that init added.
	 */
	private EditorFactoryListener backgroundListener;

    public BackgroundImagePlugin()
    {
    }

    public void initComponent()
    {
		backgroundListener = new EditorBackgroundListener();
		EditorFactory.getInstance().addEditorFactoryListener(backgroundListener);
	}

    public void disposeComponent()
    {
		EditorFactory.getInstance().removeEditorFactoryListener(backgroundListener);
	}

    public String getComponentName()
    {
        return "Sample.BackgroundImagePlugin";
    }

}
