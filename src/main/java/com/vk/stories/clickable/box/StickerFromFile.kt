/*
 * Maps a downloaded sticker file to a RenderableSticker for an RxJava chain by copying the wrapped
 * sticker, which must be a RenderableSticker or the cast throws, with its url set to the file's
 * absolute path. If either original dimension is null, both are taken from the size parsed from
 * the file. A parse failure is only logged, and the stored sizes are kept.
 */
package com.vk.stories.clickable.box

import com.vk.dto.stories.model.web.RenderableSticker
import com.vk.dto.stories.model.web.WebSticker
import com.vk.log.L
import io.reactivex.functions.Function
import java.io.File

internal class StickerFromFile(private val sticker: WebSticker, private val prepare: StoryBoxPrepare): Function<File, RenderableSticker> {

    override fun apply(file: File): RenderableSticker {
        val renderableSticker = sticker as RenderableSticker
        var patchedWidth = renderableSticker.originalWidth
        var patchedHeight = renderableSticker.originalHeight
        // Both sizes are taken from the file as soon as one of them is unknown
        if (patchedWidth == null || patchedHeight == null) {
            try {
                val size = prepare.parseImageSize(file.absolutePath)
                patchedWidth = size.first
                patchedHeight = size.second
            } catch (e: Throwable) {
                L.error("Can't parse original width/height from file", e)
            }
        }
        return renderableSticker.copy(url = file.absolutePath, originalWidth = patchedWidth, originalHeight = patchedHeight)
    }
}
