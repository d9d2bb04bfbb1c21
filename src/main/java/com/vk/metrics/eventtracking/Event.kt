/*
 * An analytics event that carries only a name, built through builder().setName(...).build().
 */
package com.vk.metrics.eventtracking

class Event private constructor(val name: String) {

    class Builder {
        private var name = ""

        fun setName(name: String): Builder = apply { this.name = name }

        fun build() = Event(name)
    }

    companion object {
        fun builder() = Builder()
    }
}
