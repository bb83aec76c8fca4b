package com.ixvavel.sixninexiu.view.dialog;

import android.app.Activity;
import android.view.View;

import com.ixvavel.sixninexiu.R;

/** The rules of the room's hour, day and week ranks, closed by its button. */
public class HourListRulesDialog extends BaseDialog {

    public HourListRulesDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_hourlist_rules;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.tv_hourlist_rules_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
