/*
 * RecyclerView holder base whose setOnClickListener returns the holder, so click bindings can be
 * chained.
 */
package com.ixvavel.sixninexiu.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public BaseRecyclerHolder setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

}
