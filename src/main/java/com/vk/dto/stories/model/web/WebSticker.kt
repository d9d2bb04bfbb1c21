package com.vk.dto.stories.model.web

/** A sticker placed on a story from the web. */
abstract class WebSticker

/** A sticker drawn from an image: its url (or local path once downloaded) and the image's size, if known. */
data class RenderableSticker(val url: String?, val originalWidth: Int? = null, val originalHeight: Int? = null) : WebSticker()
