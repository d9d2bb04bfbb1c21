package com.vk.music.common

import java.io.Serializable

/** Where playback was started from: a source name and, for catalog sections, the section id. */
data class MusicPlaybackLaunchContext(val source: String, val sectionId: String? = null) : Serializable {
    companion object {
        @JvmField val NONE = MusicPlaybackLaunchContext("none")

        fun parse(s: String?) = if (s.isNullOrBlank()) NONE else MusicPlaybackLaunchContext(s)

        /** "source:sectionId", or a plain source. */
        fun parseSectionSource(s: String?): MusicPlaybackLaunchContext {
            val p = parse(s)
            val i = p.source.indexOf(':')
            // Splits at the first colon only: "a:b:c" gives source "a" and section "b:c". A
            // trailing colon leaves the section id null.
            return if (i < 0) p else MusicPlaybackLaunchContext(p.source.substring(0, i), p.source.substring(i + 1).ifEmpty { null })
        }
    }
}
