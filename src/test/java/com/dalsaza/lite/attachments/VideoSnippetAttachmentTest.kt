/*
 * Robolectric tests for VideoSnippetAttachment. parse builds an attachment from a fixed JSON
 * snippet plus an owner map. bytes serializes an attachment with StreamSerializer, so two
 * attachments can be compared byte for byte.
 */
package com.dalsaza.lite.attachments

import android.util.SparseArray
import com.vk.core.serialize.StreamSerializer
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

@RunWith(RobolectricTestRunner::class)
class VideoSnippetAttachmentTest {
    /**
     * extra is spliced in before the closing brace and must start with a comma. Owner -5 matches
     * the video's owner_id, so the video takes that owner's name and photo.
     */
    private fun parse(extra: String) = VideoSnippetAttachment.parse(
        JSONObject("""{"video":{"id":7,"owner_id":-5,"title":"V"},"description":"D","link_url":"https://b.io/y","button":"Go"$extra}"""),
        SparseArray<Owner>().apply { put(-5, Owner("Group", "photo")) })

    private fun bytes(a: VideoSnippetAttachment) =
        ByteArrayOutputStream().also { StreamSerializer(DataOutputStream(it)).writeStreamParcelable(a) }.toByteArray()

    @Test
    fun parseTakesTheOwnerAndFallsBackToDomainThenLinkHost() {
        // The asserted caption order is the link's own host first, then domain, then the host of
        // link_url.
        val a = parse(""","url":"https://a.io/x"""")
        assertEquals(VideoFile(7, -5, "V", "Group", "photo", true), a.videoFile)
        assertEquals(listOf("https://a.io/x", "a.io", "Go", "https://b.io/y"), listOf(a.link!!.url, a.caption, a.buttonTitle, a.buttonUrl))
        assertEquals("d.io", parse(""","domain":"d.io"""").caption)
        assertEquals("b.io", parse("").caption)
    }

    @Test
    fun writeReadRoundTripKeepsEveryField() {
        val a = parse(""","title":"T","target":"t","away_params":{"k":1}""")
        val b = StreamSerializer(inp = DataInputStream(bytes(a).inputStream())).readStreamParcelable(javaClass.classLoader)
        // Byte equality of the copy covers every written field, not only the ones compared one by
        // one.
        assertArrayEquals(bytes(a), bytes(b as VideoSnippetAttachment))
        assertEquals(a.videoFile, b.videoFile)
    }
}
