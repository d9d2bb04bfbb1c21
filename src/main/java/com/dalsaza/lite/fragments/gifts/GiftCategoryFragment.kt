package com.dalsaza.lite.fragments.gifts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.TabletDialogActivity
import com.vk.common.functions.VoidF1
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.dto.gift.CatalogedGift
import com.vk.dto.gift.GiftCategory
import com.vk.extensions.applyDialogParams
import com.vk.navigation.Navigator

/** One category's gifts in a grid; a gift opens the send screen, a disabled one says why not. */
class GiftCategoryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments!!
        val gifts = args.getParcelableArrayList<CatalogedGift>("gifts")!!
        val ctx = inflater.context
        val click = VoidF1<CatalogedGift> { gift ->
            if (gift.disabled) ToastUtils.show(if (gift.gift.productId == null) R.string.gift_unavailable else R.string.gift_stickers_owned)
            else GiftSendFragment.open(ctx, args.getIntegerArrayList("users"), gift, args.getInt("total"), args.getString("ref"))
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(Toolbar(ctx).apply { title = args.getString("title") })
            addView(RecyclerView(ctx).apply {
                id = R.id.gifts_grid
                val cell = resources.getDimensionPixelSize(R.dimen.gifts_item_size) + Screen.dp(16)
                layoutManager = GridLayoutManager(ctx, Math.max(1, Screen.getWidth() / cell))
                adapter = object : RecyclerView.Adapter<GiftHolder>() {
                    override fun getItemCount() = gifts.size
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GiftHolder(parent).apply { setOnGiftClickListener(click) }
                    override fun onBindViewHolder(holder: GiftHolder, position: Int) = holder.bind(gifts[position])
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    companion object {
        fun open(context: Context, userIds: ArrayList<Int>?, category: GiftCategory, totalGifts: Int, ref: String?) {
            val args = Bundle().apply {
                putIntegerArrayList("users", userIds)
                putString("title", category.title)
                putParcelableArrayList("gifts", ArrayList(category.gifts))
                putInt("total", totalGifts)
                putString("ref", ref)
            }
            Navigator(GiftCategoryFragment::class.java, args).apply { applyDialogParams(TabletDialogActivity.TabletDialogParams()) }.open(context)
        }
    }
}
