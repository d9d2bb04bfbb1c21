/*
 * prepare downloads a sticker's image into a new temp file in dir on the io scheduler, then maps
 * that file through StickerFromFile with this instance. parseImageSize reads only an image's
 * bounds.
 */
package com.vk.stories.clickable.box

import android.graphics.BitmapFactory
import com.vk.dto.stories.model.web.RenderableSticker
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.URL

/** Gets story box stickers ready to render: their images downloaded into [dir]. */
class StoryBoxPrepare(private val dir: File) {

    fun parseImageSize(path: String): Pair<Int, Int> {
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, o) }
        // A file that does not decode leaves the sizes non-positive and is reported as an
        // IOException.
        if (o.outWidth <= 0 || o.outHeight <= 0) throw IOException("Not an image: $path")
        return o.outWidth to o.outHeight
    }

    fun prepare(sticker: RenderableSticker): Single<RenderableSticker> = Single.fromCallable {
        // createTempFile gives a unique name in dir on each call, so parallel downloads do not
        // clash.
        val file = File.createTempFile("sticker", null, dir)
        URL(sticker.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    }.subscribeOn(Schedulers.io()).map(StickerFromFile(sticker, this))
}
