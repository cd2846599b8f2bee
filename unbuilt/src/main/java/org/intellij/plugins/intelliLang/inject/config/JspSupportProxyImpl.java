/*
 * Returns the tag library URIs available to a module by asking the project's JspManager, and falls
 * back to an empty array when that lookup throws IndexNotReadyException.
 */
package org.intellij.plugins.intelliLang.inject.config;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.util.ArrayUtilRt;

import org.jetbrains.annotations.NotNull;

public class JspSupportProxyImpl extends JspSupportProxy {
  @Override
  public String @NotNull [] getPossibleTldUris(Module module) {
    try {
      return JspManager.getInstance(module.getProject()).getPossibleTldUris(module);
    }
    // indexes are unavailable in dumb mode; report no URIs then
    catch (IndexNotReadyException ignored) {}
    // The shared empty constant gives callers an empty array rather than null on this path, as the
    // @NotNull return requires.
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }
}
