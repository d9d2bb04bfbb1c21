package com.vk.dto.attachments

/** Order of attachments in a post: lower goes first. */
object AttachmentWeights {
    /**
     * Lower weight goes first, so a snippet sorts right after a full video.
     */
    const val VIDEO = 4
    const val VIDEO_SNIPPET = 5
}
