package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.attachments.AttachmentWeights
import com.vk.dto.common.VideoFile

open class VideoAttachment(val videoFile: VideoFile) : Serializer.StreamParcelable {

    open val weight = AttachmentWeights.VIDEO

    /** The ad shown with the video, if any. */
    var shitAttachment: Any? = null
        private set

    constructor(s: Serializer) : this(s.readStreamParcelable(VideoFile::class.java.classLoader) as VideoFile)

    fun setShitAttachment(a: Any?) {
        shitAttachment = a
    }

    open fun writeToParcel(s: Serializer) = s.writeStreamParcelable(videoFile)

    final override fun writeToStream(s: Serializer) = writeToParcel(s)
}
