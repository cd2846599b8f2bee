package org.intellij.plugins.intelliLang

/**
 * Setter half of a checkbox binding: writes the checked state straight into the shared
 * configuration object.
 */
internal class AdvancedSettingsPanelContentClosure1x4x2(private val receiver: Configuration.AdvancedConfiguration) :
  (Boolean) -> Unit {

  override fun invoke(p1: Boolean) {
    receiver.setIncludeUncomputablesAsLiterals(p1)
  }
}
