/*
 * Makes a navigator open its screen in TabletDialogActivity, passing the dialog params as a
 * serializable argument.
 */
@file:JvmName("NavigatorExt")

package com.vk.extensions

import com.dalsaza.lite.TabletDialogActivity
import com.vk.navigation.Navigator

fun Navigator.applyDialogParams(params: TabletDialogActivity.TabletDialogParams) {
    activity = TabletDialogActivity::class.java
    args.putSerializable(TabletDialogActivity.PARAMS, params)
}
