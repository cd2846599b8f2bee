/*
 * Wraps an advanced configuration as a no-argument Boolean function reporting whether source
 * modification is allowed.
 */
package org.intellij.plugins.intelliLang

internal class AdvancedSettingsPanelSourceModificationAllowedGetter(private val receiver: Configuration.AdvancedConfiguration) :
  () -> Boolean {

  override fun invoke(): Boolean {
    // Queried on every call, never cached.
    return receiver.isSourceModificationAllowed()
  }
}
