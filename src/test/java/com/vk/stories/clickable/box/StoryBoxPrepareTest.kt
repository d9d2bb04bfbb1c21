/*
 * Checks StoryBoxPrepare on local files, in native graphics mode so that Bitmap writes and reads
 * real PNG data. A sticker that lacks a size is expected to be copied into the given folder and to
 * take the decoded size. StickerFromFile is expected to keep known sizes without decoding, and to
 * log one entry under tag L when a file without a size cannot be decoded.
 */
package com.vk.stories.clickable.box

import android.graphics.Bitmap
import com.vk.dto.stories.model.web.RenderableSticker
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryBoxPrepareTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun downloadsTheImageAndReadsItsSizeWhenOneIsMissing() {
        val png = tmp.newFile("a.png")
        // The bitmap is 3 × 2, which becomes the expected size.
        png.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dir = tmp.newFolder()
        // Only one size, 5, is given, so the size counts as missing. blockingGet waits for the
        // result on the test thread.
        val sticker = StoryBoxPrepare(dir).prepare(RenderableSticker(png.toURI().toString(), 5)).blockingGet()
        val file = File(sticker.url!!)
        assertEquals(dir, file.parentFile)
        assertArrayEquals(png.readBytes(), file.readBytes())
        assertEquals(RenderableSticker(file.path, 3, 2), sticker)
    }

    @Test
    fun knownSizesAreKeptAndABrokenFileIsLoggedAndKept() {
        val junk = tmp.newFile("junk").apply { writeText("not an image") }
        val prepare = StoryBoxPrepare(tmp.root)
        // Sizes 5 and 7 are kept even though the file is not an image, and nothing is logged.
        assertEquals(RenderableSticker(junk.path, 5, 7), StickerFromFile(RenderableSticker("u", 5, 7), prepare).apply(junk))
        assertEquals(0, ShadowLog.getLogsForTag("L").size)
        assertEquals(RenderableSticker(junk.path), StickerFromFile(RenderableSticker("u"), prepare).apply(junk))
        assertEquals(1, ShadowLog.getLogsForTag("L").size)
    }
}
