/*
 * Describes, as serializable data, the elements a live preview draws over a document: every spec
 * variant of the sealed interface carries a range, and some variants add further ranges, text,
 * HTML or flags.
 */
package org.intellij.plugins.markdown.editor.livepreview

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * A single live-preview element covering a range of the document.
 */
@ApiStatus.Internal
@Serializable
sealed interface MarkdownLivePreviewSpec {
  val range: MarkdownLivePreviewRange

  @Serializable
  data class Conceal(override val range: MarkdownLivePreviewRange, val conceals: List<MarkdownLivePreviewRange>) : MarkdownLivePreviewSpec

  @Serializable
  data class BlockQuote(
    override val range: MarkdownLivePreviewRange,
    val markerRange: MarkdownLivePreviewRange,
    val ruleRange: MarkdownLivePreviewRange,
    val placeholderText: String,
    val alertType: AlertType? = null
  ) : MarkdownLivePreviewSpec

  @Serializable
  enum class AlertType {
    NOTE,
    TIP,
    IMPORTANT,
    WARNING,
    CAUTION,
  }

  @Serializable
  data class HorizontalRule(override val range: MarkdownLivePreviewRange) : MarkdownLivePreviewSpec

  @Serializable
  data class Heading(override val range: MarkdownLivePreviewRange, val level: Int, val html: String) : MarkdownLivePreviewSpec

  @Serializable
  data class ImageSource(
    val stamp: Long,
    val width: Int,
    val height: Int,
  )

  @Serializable
  data class Image(
    override val range: MarkdownLivePreviewRange,
    val destination: String,
    val placeholderText: String,
    val source: ImageSource? = null
  ) : MarkdownLivePreviewSpec

  @Serializable
  data class Bullet(override val range: MarkdownLivePreviewRange, val placeholderText: String) : MarkdownLivePreviewSpec

  @Serializable
  data class TaskCheckbox(override val range: MarkdownLivePreviewRange, val checked: Boolean) : MarkdownLivePreviewSpec
}
