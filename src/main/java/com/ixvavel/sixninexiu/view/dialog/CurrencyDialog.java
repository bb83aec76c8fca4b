package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * A question with cancel and confirm: cancel reports 1, confirm 2 to the click callback, and both
 * close the dialog. setTitleText is called after show.
 */
public class CurrencyDialog extends BaseDialog implements View.OnClickListener {

    public TextView mTvTitle;

    public CurrencyDialog(Context context) {
        super(context);
    }

    public static CurrencyDialog create(Context context) {
        return new CurrencyDialog(context);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_currency;
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = (TextView) findViewById(R.id.tv_currency_title);
        findViewById(R.id.tv_currency_cancel).setOnClickListener(this);
        findViewById(R.id.tv_currency_confirm).setOnClickListener(this);
    }

    public CurrencyDialog setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickCallback != null) {
            onClickCallback.onClickType(v.getId() == R.id.tv_currency_confirm ? 2 : 1);
        }
    }
}
