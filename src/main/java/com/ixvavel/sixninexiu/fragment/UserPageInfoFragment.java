/*
 * Displays a user's profile fields and a guide view on a pager page. onCreateView inflates and
 * binds the views once. setUI fills them from a UserBean given by the caller, and onResume decides
 * whether the guide is shown. Tapping the rl_like_color row opens AdvertiseActivity for that
 * user's uid, then calls NotitySettingManager.seveGuide and hides the guide.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotitySettingManager;

public class UserPageInfoFragment extends BasePagerFragment {
    public String TAG = "UserPageInfoFragment";

    /**
     * Inflated once and reused, and detached from its old parent in onDestroyView so it can be
     * added to a new container.
     */
    public View rootView;
    public View loadingView;
    public TextView tv_sex, tv_beauty_number, tv_user_id, tv_user_money,tv_city;
    public ImageView iv_userlevel_icon;
    public View personal_center_guide;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_page_info_fragment_layout, container, false);
            loadingView = rootView.findViewById(R.id.loading_layout);

            tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
            tv_beauty_number = (TextView) rootView.findViewById(R.id.tv_beauty_number);
            tv_user_id = (TextView) rootView.findViewById(R.id.tv_user_id);
            tv_city = (TextView) rootView.findViewById(R.id.tv_area);
            iv_userlevel_icon = (ImageView) rootView.findViewById(R.id.iv_userlevel_icon);
            tv_user_money = (TextView) rootView.findViewById(R.id.tv_user_money);
            personal_center_guide = rootView.findViewById(R.id.personal_center_guide);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is shown only when a user is logged in, the stored guide flag returns true and
        // the user's is_anchor value is 0; otherwise its visibility is left as it is.
        if (NsApp.mAccountManager.isUserLogin() && new NotitySettingManager(getActivity()).getGuide()) {
            if (NsApp.mUserBase.getIs_anchor() == 0)
                personal_center_guide.setVisibility(View.VISIBLE);
        }
    }

    public void setUI(final UserPageInfoBean.UserBean data) {
        if (data != null) {
            // Returns early when the views are not bound yet, meaning onCreateView has not run.
            if (tv_sex == null) return;
            String sex = data.getSex();
            if (!TextUtils.isEmpty(sex)) {
                // A sex value of 1 gets the first label and any other number the second; an empty
                // value leaves the text as it is, and a non-numeric one throws
                // NumberFormatException.
                tv_sex.setText(Integer.parseInt(sex) == 1 ? "男" : "女");
            }
            tv_city.setText(data.getArea());
            tv_user_id.setText(data.getUid());
            tv_beauty_number.setText(data.getAccountid());
            // The wealth level and uid are turned into strings by concatenation before they are
            // passed.
            Utils.setUserLevelByIntTwo(data.getWealthlevel() + "", iv_userlevel_icon, data.getUid() + "", getActivity());
            tv_user_money.setText("还差" + data.getDiffNextWealth() + "九币升级");

            // Each setUI call replaces the click listener, and the listener keeps the latest data
            // for its uid.
            rootView.findViewById(R.id.rl_like_color).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent wb = new Intent(getActivity(), AdvertiseActivity.class);
                    wb.putExtra("url", "https://www.live.example/mobileapp/mobile_privilege?uid="+data.getUid());
                    wb.putExtra("title", "个人资料详情");
                    wb.putExtra("advertiseMentTitle", "个人资料详情");
                    wb.putExtra("noShare", true);
                    startActivity(wb);
                    new NotitySettingManager(getActivity()).seveGuide();
                    personal_center_guide.setVisibility(View.GONE);
                }
            });
        }
    }
}
