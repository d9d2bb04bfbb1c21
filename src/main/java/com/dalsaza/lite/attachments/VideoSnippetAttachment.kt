/*
 * Builds a video attachment that also carries snippet metadata (away link, title, description,
 * caption, target and a call-to-action button), either from a JSON object through parse or from a
 * Serializer stream, and writes it back out. Both constructors clear the shit attachment and flag
 * the wrapped video file as a snippet before assigning their own fields. writeToParcel appends the
 * snippet fields after the superclass data in the same order the Serializer constructor reads
 * them. The two methods therefore have to change together.
 */
package com.dalsaza.lite.attachments

import android.net.Uri
import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.attachments.AttachmentWeights
import com.vk.dto.common.VideoFile
import com.vk.dto.common.VideoFileFactory
import com.vk.dto.newsfeed.AwayLink
import com.vk.dto.newsfeed.ButtonAction
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

class VideoSnippetAttachment : VideoAttachment {

    override val weight = AttachmentWeights.VIDEO_SNIPPET

    val link: AwayLink?

    val title: String?
    private val description: String?
    val caption: String?
    val target: String?

    val buttonTitle: String?
    val buttonUrl: String?
    val buttonAction: ButtonAction?

    constructor(file: VideoFile, link: AwayLink?, title: String?, description: String?, caption: String?,
                target: String?, buttonTitle: String?, buttonUrl: String?, buttonAction: ButtonAction?) : super(file) {
        this.setShitAttachment(null)
        this.videoFile.isSnippet = true
        this.link = link
        this.title = title
        this.description = description
        this.caption = caption
        this.target = target
        this.buttonTitle = buttonTitle
        this.buttonUrl = buttonUrl
        this.buttonAction = buttonAction
    }

    /**
     * The superclass constructor has already consumed the base video fields, so reading resumes
     * exactly where writeToParcel's own fields begin.
     */
    constructor(s: Serializer) : super(s) {
        this.setShitAttachment(null)
        this.videoFile.isSnippet = true
        this.link = s.readStreamParcelable(AwayLink::class.java.classLoader) as AwayLink?
        this.title = s.readString()
        this.description = s.readString()
        this.caption = s.readString()
        this.target = s.readString()
        this.buttonTitle = s.readString()
        this.buttonUrl = s.readString()
        this.buttonAction = s.readStreamParcelable(ButtonAction::class.java.classLoader) as ButtonAction?
    }

    /**
     * The order here mirrors the Serializer constructor field for field. Swapping two string
     * writes would make a reader silently assign, for example, the caption to the description.
     */
    override fun writeToParcel(s: Serializer) {
        super.writeToParcel(s)
        s.writeStreamParcelable(this.link)
        s.writeString(this.title)
        s.writeString(this.description)
        s.writeString(this.caption)
        s.writeString(this.target)
        s.writeString(this.buttonTitle)
        s.writeString(this.buttonUrl)
        s.writeStreamParcelable(this.buttonAction)
    }

    companion object PARSER {
        @JvmField
        val CREATOR: Serializer.Creator<VideoSnippetAttachment> = object : Serializer.Creator<VideoSnippetAttachment>() {
            override fun createFromSerializer(s: Serializer) = VideoSnippetAttachment(s)

            override fun newArray(size: Int) = arrayOfNulls<VideoSnippetAttachment>(size)
        }

        @JvmStatic
        fun parse(att: JSONObject, owners: SparseArray<Owner>? = null): VideoSnippetAttachment {
            // getJSONObject throws a JSONException when the "video" key is absent, so a snippet
            // without a video fails to parse.
            val videoJson = att.getJSONObject("video")
            val file = VideoFileFactory.fromJson(videoJson)

            if (owners != null) {
                // A missing owner id makes SparseArray.get return null, and the file then keeps
                // whatever owner data VideoFileFactory produced.
                val owner = owners.get(file.ownerId)
                if (owner != null) {
                    file.ownerName = owner.name
                    file.ownerPhoto = owner.photo
                }
            }

            val description = att.optString("description")

            // The button fields default to empty strings rather than null, so an attachment with
            // no button passes "" for the title and URL but null for the action.
            var button = ""
            var buttonUrl = ""
            var action: ButtonAction? = null

            val buttonJson = att.optJSONObject("button")
            if (buttonJson != null) {
                button = buttonJson.optString("title")
                buttonUrl = buttonJson.optString("url")

                val actionJson = buttonJson.optJSONObject("action")
                if (actionJson != null) {
                    action = ButtonAction(actionJson)
                }
            }

            // A top-level link_url replaces the nested button data
            if (att.has("link_url")) {
                button = att.optString("button")
                buttonUrl = att.optString("link_url")

                // Unlike the nested case, the action is built from the whole attachment object,
                // not from a dedicated action object.
                action = ButtonAction(att)
            }

            // "url" wins over "link_url", and both build their query parameters from the whole
            // attachment. With url "a" and link_url "b", the link points to "a" while the button
            // URL is "b".
            val link = (if (att.has("url")) AwayLink(att.getString("url"), AwayLink.parseParams(att)) else null)
                    ?: (if (att.has("link_url")) AwayLink(att.getString("link_url"), AwayLink.parseParams(att)) else null)

            val target = att.optString("target")
            val title = att.optString("title")

            // Without a caption, fall back to the domain or the link's host
            var caption: String? = att.optString("caption")
            if (caption.isNullOrEmpty()) {
                caption = if (att.has("domain")) {
                    att.optString("domain")
                } else if (link != null) {
                    val parsedLink = Uri.parse(link.url)
                    parsedLink.authority
                } else {
                    // With neither a domain nor a link, the empty caption is kept as it is.
                    caption
                }
            }

            return VideoSnippetAttachment(file, link, title, description, caption, target, button, buttonUrl, action)
        }
    }
}
