package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A link that leaves the app, with the tracking params sent along when it opens. */
class AwayLink(val url: String?, val params: JSONObject?) : Serializer.StreamParcelable {

    override fun writeToStream(s: Serializer) {
        s.writeString(url)
        // Params travel as JSON text. Null stays null through the -1 length.
        s.writeString(params?.toString())
    }

    companion object {
        @JvmField
        val CREATOR = Serializer.creator { AwayLink(it.readString(), it.readString()?.let(::JSONObject)) }

        /**
         * Null when away_params is absent or not an object.
         */
        fun parseParams(json: JSONObject): JSONObject? = json.optJSONObject("away_params")
    }
}

/** What a button does: its type and the url it opens (url wins over link_url). */
data class ButtonAction(val type: String?, val url: String?) : Serializer.StreamParcelable {

    /**
     * type defaults to "open_url". url falls back to link_url, and to "" when neither is present.
     */
    constructor(json: JSONObject) : this(json.optString("type", "open_url"), json.optString("url", json.optString("link_url")))

    /**
     * This write order must match the reads in CREATOR.
     */
    override fun writeToStream(s: Serializer) {
        s.writeString(type)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = Serializer.creator { ButtonAction(it.readString(), it.readString()) }
    }
}

class Owner(val name: String?, val photo: String?)
