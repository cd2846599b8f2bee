package org.intellij.plugins.intelliLang

/**
 * Setter paired with the getter in AdvancedSettingsPanelContentClosure1x5x1; both must target the
 * same property.
 */
internal class AdvancedSettingsPanelContentClosure1x5x2(private val receiver: Configuration.AdvancedConfiguration) :
  (Boolean) -> Unit {

  override fun invoke(p1: Boolean) {
    receiver.isSourceModificationAllowed = p1
  }
}
