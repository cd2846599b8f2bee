// Stands in for the IDE's class of this name.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6ComputedName extends JSElement {
    JSExpression getExpression();
}
