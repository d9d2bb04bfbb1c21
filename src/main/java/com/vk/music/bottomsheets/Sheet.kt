package com.vk.music.bottomsheets

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows a list of named actions; picking one runs it. */
fun showSheet(activity: Activity, title: String, actions: List<Pair<String, () -> Unit>>): AlertDialog =
    AlertDialog.Builder(activity).setTitle(title)
        .setItems(actions.map { it.first }.toTypedArray()) { _, i -> actions[i].second() }.show()
