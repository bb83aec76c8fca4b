package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.view.MyToggleButton;

public class EffectSettingFragment extends BaseFragment {

    public MyToggleButton mGift, mprize, mSpeed;
    public EffectSettingManager effectSettingManager;
    /// 标题
    public TextView title;
    /**
     * Clickable rows wrapping the two line checkboxes; the checkboxes change only through these
     * rows' listeners.
     */
    public LinearLayout ll_videolint_01, ll_videolint_02;
    public CheckBox default_line;
    public CheckBox spare_line;

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.effect_setting_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("直播间设置");

        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Created per view creation with the activity; it supplies the stored video line and
        // receives every saved change.
        effectSettingManager = new EffectSettingManager(getActivity());
        mGift = (MyToggleButton) view.findViewById(R.id.mytogglebutton1);
        mprize = (MyToggleButton) view.findViewById(R.id.mytogglebutton2);
        mSpeed = (MyToggleButton) view.findViewById(R.id.mtb_livespeed_setting);

        ll_videolint_01 = (LinearLayout) view.findViewById(R.id.ll_videolint_01);
        ll_videolint_02 = (LinearLayout) view.findViewById(R.id.ll_videolint_02);

        default_line = (CheckBox) view.findViewById(R.id.default_line);
        spare_line = (CheckBox) view.findViewById(R.id.spare_line);

        // Listeners are attached before the checkboxes are set, but setChecked does not fire the
        // row click listeners, so initialising does not write anything back.
        initOnClick();

        // A stored 0 checks the default line, and any other value checks the spare line, so
        // exactly one box is checked on open.
        if (effectSettingManager.getVideoLine() == 0) {
            default_line.setChecked(true);
        } else {
            default_line.setChecked(false);
        }

        if (effectSettingManager.getVideoLine() != 0) {
            spare_line.setChecked(true);
        } else {
            spare_line.setChecked(false);
        }


        return view;
    }

    private void initOnClick() {
        mGift.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean state) {
                NSLog.e("mGift回调==" + state);
                // Saved immediately on each state change; there is no separate save step.
                effectSettingManager.saveGift(state);
            }
        });

        mprize.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean state) {
                NSLog.e("mprize回调==" + state);
                effectSettingManager.savePrize(state);
            }
        });

        mSpeed.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean state) {
                NSLog.e("mSpeed ==" + state);
                effectSettingManager.saveSpeed(state);
            }
        });


        ll_videolint_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both boxes are swapped, and since they start opposite they stay opposite.
                // Example: default checked, click, then spare is checked and 1 is saved; another
                // click saves 0.
                default_line.setChecked(!default_line.isChecked());
                spare_line.setChecked(!spare_line.isChecked());

                effectSettingManager.saveVideoLine(default_line.isChecked() ? 0 : 1);
            }
        });

        ll_videolint_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same swap as the first row, so a click on either row flips the selection rather
                // than selecting that row's line.
                default_line.setChecked(!default_line.isChecked());
                spare_line.setChecked(!spare_line.isChecked());

                effectSettingManager.saveVideoLine(default_line.isChecked() ? 0 : 1);

            }
        });

    }

    @Override
    public String getFragmentTag() {
        // Tag string returned to the base fragment.
        return "特效设置";
    }
}
