package org.intellij.plugins.intelliLang

/**
 * Setter paired with the getter in AdvancedSettingsPanelSourceModificationAllowedGetter; both
 * must target the same property.
 */
internal class AdvancedSettingsPanelSourceModificationAllowedSetter(private val receiver: Configuration.AdvancedConfiguration) :
  (Boolean) -> Unit {

  override fun invoke(checked: Boolean) {
    receiver.isSourceModificationAllowed = checked
  }
}
