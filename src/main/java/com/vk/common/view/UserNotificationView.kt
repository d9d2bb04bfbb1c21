package com.vk.common.view

import android.content.Context
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.common.data.UserNotification

/** A notification's title and message, and a button that hides it. */
class UserNotificationView(context: Context) : LinearLayout(context) {
    private val title = TextView(context)
    private val message = TextView(context)
    private var notification: UserNotification? = null
    private var onHide: ((UserNotification) -> Unit)? = null

    init {
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(message)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener {
                this@UserNotificationView.visibility = GONE
                notification?.let { onHide?.invoke(it) }
            }
        })
    }

    fun setNotification(n: UserNotification?) {
        notification = n
        title.text = n?.title
        message.text = n?.message
        visibility = VISIBLE
    }

    fun setOnHideCallback(callback: ((UserNotification) -> Unit)?) {
        onHide = callback
    }
}
