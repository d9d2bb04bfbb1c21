/*
 * A video record that writes its fields to a Serializer and is rebuilt through CREATOR, plus a
 * factory that reads it from JSON.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class VideoFile(
    var id: Int = 0, var ownerId: Int = 0, var title: String? = null,
    var ownerName: String? = null, var ownerPhoto: String? = null, var isSnippet: Boolean = false
) : Serializer.StreamParcelable {

    /**
     * This write order must match the read order in CREATOR.
     */
    override fun writeToStream(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(title)
        s.writeString(ownerName)
        s.writeString(ownerPhoto)
        s.writeBoolean(isSnippet)
    }

    companion object {
        @JvmField
        val CREATOR = Serializer.creator {
            // Kotlin evaluates arguments left to right, so the reads follow the written order.
            VideoFile(it.readInt(), it.readInt(), it.readString(), it.readString(), it.readString(), it.readBoolean())
        }
    }
}

object VideoFileFactory {
    /**
     * Only id, owner id and title come from JSON; the other fields keep their defaults.
     */
    fun fromJson(json: JSONObject) = VideoFile(json.optInt("id"), json.optInt("owner_id"), json.optString("title"))
}
