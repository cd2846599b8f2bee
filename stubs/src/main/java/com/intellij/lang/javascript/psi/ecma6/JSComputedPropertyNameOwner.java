// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.psi.JSElement;

public interface JSComputedPropertyNameOwner extends JSElement {
    ES6ComputedName getComputedPropertyName();
}
