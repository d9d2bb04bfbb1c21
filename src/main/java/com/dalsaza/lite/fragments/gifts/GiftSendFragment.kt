package com.dalsaza.lite.fragments.gifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.dalsaza.lite.TabletDialogActivity
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.Screen
import com.vk.dto.gift.CatalogedGift
import com.vk.extensions.applyDialogParams
import com.vk.navigation.Navigator
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/** The send screen: the gift, its recipients and a button that sends it, then tells the app. */
class GiftSendFragment : Fragment() {
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments!!
        val gift = args.getParcelable<CatalogedGift>("gift")!!
        val userIds = args.getIntegerArrayList("users") ?: arrayListOf<Int>()
        val ctx = inflater.context
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(GiftHolder(this).apply { setSize(Screen.dp(120)); bind(gift) }.itemView)
            addView(TextView(ctx).apply { text = getString(R.string.gift_recipients, userIds.size) })
            addView(Button(ctx).apply {
                id = R.id.gift_send
                setText(R.string.gift_send)
                setOnClickListener { send(this, gift, userIds, args.getString("ref")) }
            })
        }
    }

    private fun send(button: View, gift: CatalogedGift, userIds: List<Int>, ref: String?) {
        button.isEnabled = false
        request = object : ApiRequest<Int>("gifts.send") {
            override fun parse(answer: JSONObject) = answer.getInt("response")
        }.param("user_ids", userIds.joinToString(",")).param("gift_id", gift.gift.id).param("ref", ref)
            .withCallback(object : ApiCallback<Int> {
                override fun onSuccess(result: Int) {
                    val activity = activity ?: return
                    // Receivers binary-search the ids, so they go sorted.
                    activity.sendBroadcast(Intent(ACTION_GIFT_SENT).putExtra("gift", gift)
                        .putExtra("user_ids", userIds.toIntArray().apply { sort() }), PERMISSION)
                    activity.finish()
                }

                override fun onError(e: VKApiExecutionException) {
                    button.isEnabled = true
                    Toast.makeText(button.context, e.message, Toast.LENGTH_SHORT).show()
                }
            }).exec()
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }

    companion object {
        const val ACTION_GIFT_SENT = "com.vkontakte.android.ACTION_GIFT_SENT"
        const val PERMISSION = "com.dalsaza.lite.permission.ACCESS_DATA"

        fun open(context: Context, userIds: ArrayList<Int>?, gift: CatalogedGift, totalGifts: Int, ref: String?) {
            val args = Bundle().apply {
                putIntegerArrayList("users", userIds)
                putParcelable("gift", gift)
                putString("ref", ref)
            }
            Navigator(GiftSendFragment::class.java, args).apply { applyDialogParams(TabletDialogActivity.TabletDialogParams()) }.open(context)
        }
    }
}
