package com.dalsaza.lite.fragments.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.common.functions.VoidF1;
import com.vk.dto.gift.CatalogedGift;

/** One gift card: its picture's place (titled), its price and stock, dimmed when disabled. */
public class GiftHolder extends RecyclerHolder<CatalogedGift> implements View.OnClickListener {
    private final View picture = findView(R.id.gift_picture);
    private final TextView price = findView(R.id.gift_price);
    private VoidF1<CatalogedGift> listener;

    public GiftHolder(ViewGroup parent) {
        super(R.layout.gift_item, parent);
        itemView.setOnClickListener(this);
    }

    public void setOnGiftClickListener(VoidF1<CatalogedGift> listener) {
        this.listener = listener;
    }

    public void setSize(int px) {
        ViewGroup.LayoutParams lp = picture.getLayoutParams();
        if (px > 0 && lp.width != px) {
            lp.width = lp.height = px;
            picture.setLayoutParams(lp);
        }
    }

    @Override
    public void onBind(CatalogedGift gift) {
        picture.setContentDescription(gift.gift.title);
        price.setText(gift.stocksLeft == null ? gift.price
                : itemView.getContext().getString(R.string.gift_price_stock, gift.price, gift.stocksLeft));
        itemView.setAlpha(gift.disabled ? 0.4f : 1f);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.accept(getItem());
    }
}
