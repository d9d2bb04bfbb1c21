package com.vk.core.serialize

import java.io.DataInputStream
import java.io.DataOutputStream

/** Writes and reads values in order; objects go as their class name, then their own fields. */
abstract class Serializer {
    abstract fun writeInt(v: Int)
    abstract fun readInt(): Int
    abstract fun writeString(s: String?)
    abstract fun readString(): String?

    fun writeBoolean(v: Boolean) = writeInt(if (v) 1 else 0)
    fun readBoolean() = readInt() != 0

    /**
     * A null object writes only a null name, so reading it back returns null without looking up
     * any class.
     */
    fun writeStreamParcelable(p: StreamParcelable?) {
        writeString(p?.javaClass?.name)
        p?.writeToStream(this)
    }

    /** Builds the object through the static CREATOR of the class named in the stream. */
    fun readStreamParcelable(loader: ClassLoader?): StreamParcelable? {
        val name = readString() ?: return null
        // The named class must expose a static CREATOR field. Kotlin classes need @JvmField on it,
        // as VideoFile and AwayLink have. The class is initialized through the given loader.
        val creator = Class.forName(name, true, loader).getField("CREATOR").get(null) as Creator<*>
        return creator.createFromSerializer(this) as StreamParcelable
    }

    interface StreamParcelable {
        fun writeToStream(s: Serializer)
    }

    abstract class Creator<T> {
        abstract fun createFromSerializer(s: Serializer): T
        abstract fun newArray(size: Int): Array<T?>
    }

    companion object {
        /**
         * Wraps a lambda as a Creator, so a class needs just one expression to read itself back.
         */
        inline fun <reified T> creator(crossinline create: (Serializer) -> T) = object : Creator<T>() {
            override fun createFromSerializer(s: Serializer) = create(s)
            override fun newArray(size: Int) = arrayOfNulls<T>(size)
        }
    }
}

/** A Serializer over data streams: give it the output to write, the input to read. */
class StreamSerializer(private val out: DataOutputStream? = null, private val inp: DataInputStream? = null) : Serializer() {
    override fun writeInt(v: Int) = out!!.writeInt(v)
    override fun readInt() = inp!!.readInt()

    override fun writeString(s: String?) {
        val bytes = s?.toByteArray()
        // A length of -1 marks null, so an empty string (length 0) still reads back as "" and not
        // as null.
        writeInt(bytes?.size ?: -1)
        bytes?.let { out!!.write(it) }
    }

    override fun readString(): String? {
        val n = readInt()
        // readFully blocks until all n bytes arrive, or throws at end of stream.
        return if (n < 0) null else String(ByteArray(n).also { inp!!.readFully(it) })
    }
}
