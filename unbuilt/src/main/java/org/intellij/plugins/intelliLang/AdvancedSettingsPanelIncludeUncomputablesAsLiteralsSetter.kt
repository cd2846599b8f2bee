/*
 * Function object forwarding each Boolean it receives to the receiver's
 * setIncludeUncomputablesAsLiterals.
 */
package org.intellij.plugins.intelliLang

internal class AdvancedSettingsPanelIncludeUncomputablesAsLiteralsSetter(private val receiver: Configuration.AdvancedConfiguration) :
  (Boolean) -> Unit {

  override fun invoke(checked: Boolean) {
    receiver.setIncludeUncomputablesAsLiterals(checked)
  }
}
