// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptObjectType extends JSElement {
    TypeScriptTypeMember[] getTypeMembers();
}
