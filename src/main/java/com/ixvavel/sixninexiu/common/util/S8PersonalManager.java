/*
 * Shows S8 ranked-match career stats for a user panel and an anchor panel inside a given view. The
 * constructor stores the view and the ids, looks up all child views, and wires click listeners on
 * the two S8 entry rows. A click picks a uid and requests career data through RequestManager. The
 * callback fills the matching panel with rank icons and counts, then swaps it in for the plain
 * content panel. Type 1 always means the user panel; any other type value fills the anchor panel.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;

/**
 * 类描述：S8荣耀排位赛个人统计
 */
public class S8PersonalManager {
    public LinearLayout mLlContentUser;
    public LinearLayout mLlContentAnchor;
    public LinearLayout mLlS8User;
    public LinearLayout mLlS8Anchor;
    public LinearLayout mLlContentS8User;
    public ImageView mIvCurrentUser;
    public ImageView mIvHighestUser;
    public ImageView mIvFirstUser;
    public TextView mTvTypeUser;
    public TextView mTvCcMumUser;
    public TextView mTvJsMumUser;
    public TextView mTvLsMumUser;
    public TextView mTvScMumUser;
    public LinearLayout mLlContentS8Anchor;
    public ImageView mIvCurrentAnchor;
    public ImageView mIvHighestAnchor;
    public ImageView mIvFirstAnchor;
    public TextView mTvTypeAnchor;
    public TextView mTvCcMumAnchor;
    public TextView mTvJsMumAnchor;
    public TextView mTvLsMumAnchor;
    public TextView mTvScMumAnchor;

    public View mContentView;
    public AnchorInfo mAnchorInfo;
    public UserBase mUserBase;
    public String mUid;

    /**
     * A null view leaves every view field null and sets no listener, so no click can ever start a
     * request. baseInfo and anchorInfo may be null; uid is then the fallback id for both panels.
     */
    public S8PersonalManager(View view, UserBase baseInfo, String uid, AnchorInfo anchorInfo) {
        this.mContentView = view;
        this.mAnchorInfo = anchorInfo;
        this.mUserBase = baseInfo;
        this.mUid = uid;
        initView();
    }

    /**
     * Issues one career request per call. The callback captures type and passes it to setDatas
     * unchanged, so 1 fills the user panel and 2 the anchor panel.
     */
    private void getDatas(String uid, int type) {
        if (mContentView == null) {
            return;
        }
        RequestManager.create().getS8CareerData(uid, new RequestManagerCallBack.S8PKCareerCallBack() {
            @Override
            public void getData(S8PKCareerBean bean) {
                setDatas(bean, type);
            }
        });
    }

    /**
     * Leaves the screen untouched when the response or its data is null. Within a branch each part
     * is optional: a null history skips the highest and first icons, and a null user data skips
     * the current icon, title and counts. The S8 panel is still shown, with whatever those views
     * held before.
     */
    private void setDatas(S8PKCareerBean bean, int type) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        S8PKCareerBean.DataBean data = bean.getData();
        S8PKCareerBean.DataBean.HistoryBean historyBean = data.getHistory();
        S8PKCareerBean.DataBean.UserDataBean userDataBean = data.getUserData();
        if (type == 1) {
            if (historyBean != null) {
                // The highest icon comes from the history dan and grade pair; the first icon comes
                // from the history stage alone.
                mIvHighestUser.setImageResource(Utils.getUserCareerLevelId(historyBean.getDan(), historyBean.getGrade()));
                mIvFirstUser.setImageResource(Utils.getSLevelId(historyBean.getStage()));
            }
            if (userDataBean != null) {
                S8PKCareerBean.DataBean.UserDataBean.UserDanBean userDan = userDataBean.getUserDan();
                if (userDan != null) {
                    mIvCurrentUser.setImageResource(Utils.getUserCareerLevelId(userDan.getDan(), userDan.getGrade()));
                }
                // An empty stage name yields the bare title; otherwise the name is appended, so a
                // stage name X gives "S8荣耀排位赛X".
                if (!TextUtils.isEmpty(userDataBean.getStageName())) {
                    mTvTypeUser.setText(String.format("S8荣耀排位赛%s", userDataBean.getStageName()));
                } else {
                    mTvTypeUser.setText("S8荣耀排位赛");
                }
                // Counts are shown as plain numbers, while output goes through Utils.getTotalPrice
                // for formatting.
                mTvCcMumUser.setText(String.valueOf(userDataBean.getPkCount()));
                mTvJsMumUser.setText(String.valueOf(userDataBean.getUserSuccTotal()));
                mTvLsMumUser.setText(String.valueOf(userDataBean.getMaxSucc()));
                mTvScMumUser.setText(Utils.getTotalPrice(userDataBean.getOutput()));
            }
            // The user branch hides the old content with inVisibleView, whereas the anchor branch
            // below uses goneView.
            UIUtils.showView(mLlContentS8User);
            UIUtils.inVisibleView(mLlContentUser);
        } else {
            if (historyBean != null) {
                mIvHighestAnchor.setImageResource(Utils.getUserCareerLevelId(historyBean.getDan(), historyBean.getGrade()));
                mIvFirstAnchor.setImageResource(Utils.getSLevelId(historyBean.getStage()));
            }
            if (userDataBean != null) {
                S8PKCareerBean.DataBean.UserDataBean.UserDanBean userDan = userDataBean.getUserDan();
                if (userDan != null) {
                    mIvCurrentAnchor.setImageResource(Utils.getUserCareerLevelId(userDan.getDan(), userDan.getGrade()));
                }
                if (!TextUtils.isEmpty(userDataBean.getStageName())) {
                    mTvTypeAnchor.setText(String.format("S8荣耀排位赛%s", userDataBean.getStageName()));
                } else {
                    mTvTypeAnchor.setText("S8荣耀排位赛");
                }
                mTvCcMumAnchor.setText(String.valueOf(userDataBean.getPkCount()));
                mTvJsMumAnchor.setText(String.valueOf(userDataBean.getUserSuccTotal()));
                mTvLsMumAnchor.setText(String.valueOf(userDataBean.getMaxSucc()));
                mTvScMumAnchor.setText(Utils.getTotalPrice(userDataBean.getOutput()));
            }
            UIUtils.goneView(mLlContentAnchor);
            UIUtils.showView(mLlContentS8Anchor);
        }
    }

    /**
     * Any lookup may return null if the layout lacks that id. Only the two S8 entry rows are
     * null-checked before use, in ininEvent.
     */
    private void initView() {
        if (mContentView == null) {
            return;
        }
        mLlContentUser = mContentView.findViewById(R.id.ll_content_user);
        mLlContentAnchor = mContentView.findViewById(R.id.ll_content_anchor);
        mLlS8User = mContentView.findViewById(R.id.ll_s8_user);
        mLlS8Anchor = mContentView.findViewById(R.id.ll_s8_anchor);

        mLlContentS8User = mContentView.findViewById(R.id.ll_content_s8_user);
        mIvCurrentUser = mContentView.findViewById(R.id.iv_current_user);
        mIvHighestUser = mContentView.findViewById(R.id.iv_highest_user);
        mIvFirstUser = mContentView.findViewById(R.id.iv_first_user);
        mTvTypeUser = mContentView.findViewById(R.id.tv_type_user);
        mTvCcMumUser = mContentView.findViewById(R.id.tv_cc_mum_user);
        mTvJsMumUser = mContentView.findViewById(R.id.tv_js_mum_user);
        mTvLsMumUser = mContentView.findViewById(R.id.tv_ls_mum_user);
        mTvScMumUser = mContentView.findViewById(R.id.tv_sc_mum_user);

        mLlContentS8Anchor = mContentView.findViewById(R.id.ll_content_s8_anchor);
        mIvCurrentAnchor = mContentView.findViewById(R.id.iv_current_anchor);
        mIvHighestAnchor = mContentView.findViewById(R.id.iv_highest_anchor);
        mIvFirstAnchor = mContentView.findViewById(R.id.iv_first_anchor);
        mTvTypeAnchor = mContentView.findViewById(R.id.tv_type_anchor);
        mTvCcMumAnchor = mContentView.findViewById(R.id.tv_cc_mum_anchor);
        mTvJsMumAnchor = mContentView.findViewById(R.id.tv_js_mum_anchor);
        mTvLsMumAnchor = mContentView.findViewById(R.id.tv_ls_mum_anchor);
        mTvScMumAnchor = mContentView.findViewById(R.id.tv_sc_mum_anchor);

        // Listeners are attached only after the lookups, since they need mLlS8User and mLlS8Anchor
        // to be set.
        ininEvent();
    }

    private void ininEvent() {
        if (mContentView == null) {
            return;
        }
        if (mLlS8User != null) {
            mLlS8User.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A true result from Utils.isNotClickable drops the tap without sending any
                    // request.
                    if (Utils.isNotClickable()) {
                        return;
                    }
                    // The uid from mUserBase takes priority; mUid is used only when mUserBase is
                    // null.
                    if (mUserBase != null) {
                        getDatas(String.valueOf(mUserBase.getUid()), 1);
                    } else {
                        getDatas(mUid, 1);
                    }
                }
            });
        }

        if (mLlS8Anchor != null) {
            mLlS8Anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) {
                        return;
                    }
                    // The anchor side makes the same choice: the anchor info's uid, else mUid,
                    // fetched as type 2.
                    if (mAnchorInfo != null) {
                        getDatas(String.valueOf(mAnchorInfo.getUid()), 2);
                    } else {
                        getDatas(mUid, 2);
                    }
                }
            });
        }
    }
}
