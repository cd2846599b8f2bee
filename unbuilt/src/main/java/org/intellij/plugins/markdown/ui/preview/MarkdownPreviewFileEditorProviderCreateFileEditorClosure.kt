/*
 * Packages a project, file and optional document as a suspend function that builds a Markdown
 * preview editor when invoked.
 */
package org.intellij.plugins.markdown.ui.preview

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

internal class MarkdownPreviewFileEditorProviderCreateFileEditorClosure(
  val project: Project,
  val file: VirtualFile,
  val document: Document?
) : suspend (CoroutineScope) -> MarkdownPreviewFileEditor {
  /**
   * The scope is unused; a null document throws NullPointerException here, not at construction.
   */
  override suspend fun invoke(scope: CoroutineScope): MarkdownPreviewFileEditor = MarkdownPreviewFileEditor(project, file, document!!)
}
