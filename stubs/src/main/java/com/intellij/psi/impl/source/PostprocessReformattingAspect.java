// Stands in for the IDE's class of this name.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

/** Formatting is not done by the stand-in, so running with it disabled just runs the code. */
public class PostprocessReformattingAspect {
    private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

    public static PostprocessReformattingAspect getInstance(Project project) {
        return INSTANCE;
    }

    public void disablePostprocessFormattingInside(Runnable runnable) {
        runnable.run();
    }
}
