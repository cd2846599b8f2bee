/*
 * Project-level component that does nothing but print each lifecycle call, from init and project
 * open to close and dispose, to standard output under the component name
 * Sample.SampleProjectPlugin.
 */
package org.intellij.plugins.backgroundimage;

import com.intellij.openapi.components.ProjectComponent;

public class SampleProjectPlugin implements ProjectComponent
{

    public void initComponent()
    {
        System.out.println("SampleProjectPlugin: initComponent");
    }

    public void disposeComponent()
    {
        System.out.println("SampleProjectPlugin: disposeComponent");
    }

    public void projectOpened()
    {
        System.out.println("SampleProjectPlugin: projectOpened");
    }

    public void projectClosed()
    {
        System.out.println("SampleProjectPlugin: projectClosed");
    }

    public String getComponentName()
    {
        return "Sample.SampleProjectPlugin";
    }

}
