/*
 * Backs an AdapterView list of betting chips, showing each CupidView.BetOnGift's icon and a line
 * made of its name plus a short price label. getView reuses recycled rows through a ViewHolder
 * kept in the view tag and calls setChipDesc, which builds the text and colours only the price
 * part.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

public class CupidChipListAdapter extends BaseAdapter {
    public Context ctx;
    public List<CupidView.BetOnGift> datas;

    public CupidChipListAdapter(Context context, List<CupidView.BetOnGift> datas) {
        this.ctx = context;
        this.datas = datas;
    }

    private void setChipDesc(TextView descView, CupidView.BetOnGift chip) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(chip.name + " " + formatPrice(chip.price));

        // The span covers just the price label after the separating space: a two-character name
        // followed by " 1千" gives a span from 3 to 5.
        int start = chip.name.length() + " ".length();
        int end = spannableStringBuilder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.mb_live_chat_user_name));
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        descView.setText(spannableStringBuilder);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View conertView, ViewGroup parent) {
        ViewHolder holder;
        CupidView.BetOnGift chip = datas.get(pos);
        // A recycled row already holds its ViewHolder in the tag; only a fresh row is inflated and
        // has its child views looked up.
        if (conertView != null) {
            holder = (ViewHolder) conertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with no parent, so layout attributes on the item's root view are not
            // applied.
            conertView = LayoutInflater.from(ctx).inflate(R.layout.pop_beton_list_item, null);
            holder.mChipIcon = (ImageView) conertView.findViewById(R.id.iv_chip_icon);
            holder.mDescTv = (TextView) conertView.findViewById(R.id.tv_chip_desc);
            conertView.setTag(holder);
        }
        holder.mChipIcon.setImageResource(chip.resId);
        setChipDesc(holder.mDescTv, chip);

        return conertView;
    }

    private String formatPrice(int price) {
        // Only these four exact prices have labels; any other price, including 0 or a negative
        // one, falls through to "1百", the same as 100.
        if (price == 100) {
            return "1百";
        } else if (price == 1000) {
            return "1千";
        } else if (price == 10000) {
            return "1万";
        } else if (price == 100000) {
            return "10万";
        }
        return "1百";
    }

    @Override
    public CupidView.BetOnGift getItem(int pos) {
        return datas == null ? null : datas.get(pos);
    }

    public class ViewHolder {
        public ImageView mChipIcon;
        public TextView mDescTv;
    }

}
