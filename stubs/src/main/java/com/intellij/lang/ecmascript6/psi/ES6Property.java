// Stands in for the IDE's class of this name.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSProperty;

public interface ES6Property extends JSProperty {
    boolean isShorthanded();
}
