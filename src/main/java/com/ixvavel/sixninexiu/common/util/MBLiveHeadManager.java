/*
 * Binds the live-room header views under rootView, fills them from a RoomInfo and sends every
 * click to the owning MBLiveChatFragment. The constructor looks up the views and registers this
 * object as their click listener. initAnchorInfo then picks which header group is shown from the
 * room type and PK black-house state, and finishes by calling setAnchorInfo. Room types 8 and 10
 * write to the tv_liveroom_anchor_name and tv_fans_* views, and every other type writes to the
 * tv_anchor_* views. updateHotvalue and setAttentionStatus cast context to Activity to post work
 * to the UI thread, so context must be an Activity.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

public class MBLiveHeadManager implements View.OnClickListener {

    public Context context;
    public View rootView;
    public MBLiveChatFragment mbLiveChatFragment;

    public FrameLayout fl_liveinfo, fl_right_button;
    public ImageView iv_lovefans;
    public TextView tv_anchor_fans, tv_anchor_coin, tv_anchor_name, tv_fans_count, tv_fans_value;
    public View mRoomAttentionBtn, fl_souds_anchor_info;
    public RelativeLayout rl_sound_type;
    public ImageView mListBtnIv;

    public TextView tv_pk_record;
    public TextView mGuardGateWayTv;
    public View mSofaGatewayVv;

    public CircularImageView mAnchorAvatarIv;
    public ImageView iv_pk_punishment;

    public LinearLayout ll_liveroom_coin;
    public View mLiveDescRoot;
    public TextView tv_liveroom_anchor_name, iv_sounds_attention;//声音
    public LinearLayout ll_liveroom_anchor_info;//声音

    /**
     * Room type passed to the constructor. setMoreMicAnchorInfo reads this value instead of the
     * type held in any RoomInfo.
     */
    public int roomType = 0;//房间类型

    /**
     * initViews runs here, so every view field below is set once the constructor returns, provided
     * rootView is non-null.
     */
    public MBLiveHeadManager(MBLiveChatFragment mbLiveChatFragment, Context context, View rootView, int roomType) {
        this.mbLiveChatFragment = mbLiveChatFragment;
        this.context = context;
        this.rootView = rootView;
        this.roomType = roomType;
        initViews();
    }

    /**
     * If rootView is null, all view fields stay null and the method returns at once. Otherwise the
     * layout must contain every id used here, because listeners are attached without null checks
     * and a missing id throws NullPointerException.
     */
    private void initViews() {
        if (rootView == null) return;
        fl_liveinfo = rootView.findViewById(R.id.fl_liveinfo);
        fl_souds_anchor_info = rootView.findViewById(R.id.fl_souds_anchor_info);
        rl_sound_type = rootView.findViewById(R.id.rl_sound_type);
        mListBtnIv = rootView.findViewById(R.id.iv_sounds_anchor_list_btn);
        ll_liveroom_anchor_info = rootView.findViewById(R.id.ll_liveroom_anchor_info);

        // Each view registered with this object forwards its clicks through onClick to
        // mbLiveChatFragment.onClick, so the fragment tells them apart by view id.
        fl_souds_anchor_info.setOnClickListener(this);

        mAnchorAvatarIv = rootView.findViewById(R.id.iv_anchor_avatar);
        iv_pk_punishment = rootView.findViewById(R.id.iv_pk_punishment);
        tv_pk_record = rootView.findViewById(R.id.tv_pk_record);
        mAnchorAvatarIv.setOnClickListener(this);
        iv_pk_punishment.setOnClickListener(this);

        ll_liveroom_coin = rootView.findViewById(R.id.ll_liveroom_coin);
        ll_liveroom_coin.setOnClickListener(this);
        tv_anchor_coin = rootView.findViewById(R.id.tv_anchor_coin);

        mGuardGateWayTv = rootView.findViewById(R.id.tv_guard_gateway);
        mLiveDescRoot = rootView.findViewById(R.id.ll_liveroom_liveinfo);
        mLiveDescRoot.setOnClickListener(this);

        tv_anchor_fans = rootView.findViewById(R.id.tv_anchor_fans);
        tv_anchor_name = rootView.findViewById(R.id.tv_anchor_name);
        fl_right_button = rootView.findViewById(R.id.fl_right_button);
        mRoomAttentionBtn = rootView.findViewById(R.id.iv_add_attention);
        iv_lovefans = rootView.findViewById(R.id.iv_lovefans);
        ll_lovefans_hint = rootView.findViewById(R.id.ll_lovefans_hint);

        //声音
        iv_sounds_attention = rootView.findViewById(R.id.iv_sounds_attention);
        tv_liveroom_anchor_name = (TextView) rootView.findViewById(R.id.tv_liveroom_anchor_name);
        tv_fans_count = (TextView) rootView.findViewById(R.id.tv_fans_count);
        tv_fans_value = (TextView) rootView.findViewById(R.id.tv_fans_value);

        tv_liveroom_anchor_name.setOnClickListener(this);
        iv_sounds_attention.setOnClickListener(this);

        mRoomAttentionBtn.setOnClickListener(this);
        iv_lovefans.setOnClickListener(this);
        ll_lovefans_hint.setOnClickListener(this);


        mGuardGateWayTv.setOnClickListener(this);

        mSofaGatewayVv = rootView.findViewById(R.id.iv_sofa_gateway);
        mSofaGatewayVv.setOnClickListener(this);
    }

    /**
     * The branch is chosen from the room type in the fragment's RoomInfo, while the PK state and
     * the later setAnchorInfo call use the roomInfo argument, so both are expected to describe the
     * same room.
     */
    public void initAnchorInfo(RoomInfo roomInfo) {
        if (rootView == null) return;
        // Looks up fl_liveinfo again if it is null; otherwise it reloads rl_sound_type and
        // mListBtnIv before the type-8 and type-10 branches set their backgrounds.
        if (fl_liveinfo == null) {
            if (rootView != null) {
                fl_liveinfo = rootView.findViewById(R.id.fl_liveinfo);
            }
        } else {
            if (rl_sound_type == null || mListBtnIv == null || rootView != null) {
                rl_sound_type = rootView.findViewById(R.id.rl_sound_type);
                mListBtnIv = rootView.findViewById(R.id.iv_sounds_anchor_list_btn);
            }
        }

        // For type 8 the fl_souds_anchor_info group is shown and fl_liveinfo is hidden. The guard
        // gateway is set INVISIBLE, so it keeps its space, while the sofa gateway and coin row are
        // set GONE.
        if (mbLiveChatFragment.getRoomInfo().getRoomType() == 8) {
            UIShowsUtils.showsMeaneger(fl_souds_anchor_info, View.VISIBLE);
            UIShowsUtils.showsMeaneger(fl_liveinfo, View.GONE);
            UIShowsUtils.showsMeaneger(ll_liveroom_anchor_info, View.VISIBLE);
            UIShowsUtils.showsMeaneger(mGuardGateWayTv, View.INVISIBLE);
            UIShowsUtils.showsMeaneger(mSofaGatewayVv, ll_liveroom_coin, View.GONE);

            // The rid is turned into a string with "" + so it can be compared against the literal
            // ids. A rid matching neither one keeps rl_sound_type's current background and icon.
            if ("666". equals("" +
                    mbLiveChatFragment.getRoomInfo().getRid())) {
                rl_sound_type.setBackgroundResource(R.drawable.mb_live_sounds_anchor_bg);
                mListBtnIv.setImageResource(R.drawable.mb_live_sounds_anchor_bt);
            } else if ("999". equals("" + mbLiveChatFragment.getRoomInfo().getRid())) {
                rl_sound_type.setBackgroundResource(R.drawable.mb_live_xuanwu_anchor_bg);
                mListBtnIv.setImageResource(R.drawable.mb_live_xuanwu_anchor_bt);
            }

        } else if (10 == mbLiveChatFragment.getRoomInfo().getRoomType()) {
            UIShowsUtils.showsMeaneger(mGuardGateWayTv, View.INVISIBLE);
            UIShowsUtils.showsMeaneger(mSofaGatewayVv, View.GONE);
            rl_sound_type.setBackgroundResource(R.drawable.activity_room_head);

        } else {
            if (fl_liveinfo != null) {
                UIShowsUtils.showsMeaneger(fl_liveinfo, View.VISIBLE);
            }
            UIShowsUtils.showsMeaneger(fl_souds_anchor_info, ll_liveroom_anchor_info, View.GONE);
            UIShowsUtils.showsMeaneger(ll_liveroom_coin, mGuardGateWayTv, mSofaGatewayVv, View.VISIBLE);
        }

        // A black-house value of 0 hides the punishment icon and clears the PK record first. The
        // record is shown again only when succnum parses to 3 or more.
        if (roomInfo.getBlackHouse() == 0) {
            UIShowsUtils.showsMeaneger(iv_pk_punishment, tv_pk_record, View.GONE);
            // Integer.valueOf throws NumberFormatException if succnum is not numeric. With "5",
            // the record shows " 5" because values below 10 get a leading space. With "12", it
            // shows "12".
            if (roomInfo.getBhouse() != null && !TextUtils.isEmpty(roomInfo.getBhouse().getSuccnum()) && (Integer.valueOf(roomInfo.getBhouse().getSuccnum()) >= 3)) {
                //胜利场次达到3时显示次数
                UIShowsUtils.showsMeaneger(tv_pk_record, View.VISIBLE);
                if (Integer.valueOf(roomInfo.getBhouse().getSuccnum()) >= 10) {
                    UIShowsUtils.setText(tv_pk_record, roomInfo.getBhouse().getSuccnum());
                } else {
                    UIShowsUtils.setText(tv_pk_record, " " + roomInfo.getBhouse().getSuccnum());
                }
            }
        } else {//黑屋
            UIShowsUtils.showsMeaneger(iv_pk_punishment, View.VISIBLE);
        }
        this.setAnchorInfo(roomInfo);
    }

    /**
     * Every view registered in initViews lands here, and the fragment decides what to do with the
     * click.
     */
    @Override
    public void onClick(View view) {
        mbLiveChatFragment.onClick(view);
    }


    /**
     * Returns early if any of the four name and value text views is missing. The branch is chosen
     * from the room type in the roomInfo argument.
     */
    public void setAnchorInfo(RoomInfo roomInfo) {
        if (tv_liveroom_anchor_name == null || tv_anchor_name == null || tv_anchor_coin == null
                || tv_anchor_fans == null) return;
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {

            String nickNae = roomInfo.getVoiceMicInfo().getMicNickname();
            // An empty nickname or the string "0" counts as no anchor. The placeholder text is
            // shown and the follow button is hidden.
            if (!TextUtils.isEmpty(nickNae) && !nickNae.equals("0")) {
                tv_liveroom_anchor_name.setText(roomInfo.getVoiceMicInfo().getMicNickname());
                iv_sounds_attention.setVisibility(roomInfo.getVoiceMicInfo().getIsFollow() == 1 ? View.GONE : View.VISIBLE);
            } else {
                tv_liveroom_anchor_name.setText("暂无主播");
                UIShowsUtils.showsMeaneger(iv_sounds_attention, View.GONE);
            }


            // The online count comes from the fragment's RoomInfo and is formatted through the
            // mb_liveroom_anchorinfo string resource. The hot value is written as plain text.
            tv_fans_count.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, mbLiveChatFragment.getRoomInfo().getUsercount() + ""));
            tv_fans_value.setText(roomInfo.getHotprice() + "");
        } else {
            tv_anchor_name.setText(roomInfo.getNickname());
            // updateHotvalue posts to the UI thread, so the coin text is set after this method
            // returns.
            updateHotvalue(roomInfo.getHotprice());
            tv_anchor_fans.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, mbLiveChatFragment.getRoomInfo().getUsercount() + ""));
            mRoomAttentionBtn.setVisibility(roomInfo.isfollow() ? View.GONE : View.VISIBLE);
            Log.d("111", "showFollowPop: ");
            NsApp.displayImage(mAnchorAvatarIv, roomInfo.getHeadimage());
            // The love-fans icon appears only when the user follows the anchor and signed is 1.
            // fl_right_button is hidden only when both it and the follow button are GONE.
            // setMoreMicAnchorInfo can still override that.
            iv_lovefans.setVisibility((roomInfo.isfollow() && roomInfo.getSigned() == 1) ? View.VISIBLE : View.GONE);
            if (mRoomAttentionBtn.getVisibility() == View.GONE && iv_lovefans.getVisibility() == View.GONE) {
                fl_right_button.setVisibility(View.GONE);
            } else {
                fl_right_button.setVisibility(View.VISIBLE);
            }
            setMoreMicAnchorInfo(roomInfo);
        }
        // The head frame is skipped whenever the PK record is visible, so the frame on the avatar
        // is left as it was.
        if (tv_pk_record.getVisibility() == View.VISIBLE) return;
        // The HeadBoxView is created once and bound to the avatar. Later calls reuse it and only
        // load the new frame image.
        if (headBoxView == null) {
            headBoxView = new HeadBoxView(context);
            headBoxView.bindHead(mAnchorAvatarIv);
        }
        headBoxView.loadBoxImage(roomInfo.getHeadframe());
    }

    /**
     * Frame drawn around mAnchorAvatarIv. It is created on the first setAnchorInfo call that
     * reaches the frame step.
     */
    public HeadBoxView headBoxView;//头像框

    /**
     * Returns true only when the slide-in was started. It returns false if isPlay is true or the
     * hint view is missing. The animation is loaded fresh on each call.
     */
    public boolean startLoveFansAnimation(boolean isPlay) {
        if (ll_lovefans_hint != null && !isPlay) {
            lovefans_in = AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.lovefans_in);
            lovefans_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The hint becomes visible as the animation starts, not before, so it is not
                    // shown ahead of the slide-in.
                    ll_lovefans_hint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ll_lovefans_hint.startAnimation(lovefans_in);
            return true;
        } else {
            return false;
        }
    }

    public LinearLayout ll_lovefans_hint;
    public Animation lovefans_in, lovefans_out;

    /**
     * Does nothing when isPlay is true. ll_lovefans_hint must be non-null here because it is used
     * without a check.
     */
    public void endLoveFansAnimation(final Activity activity, boolean isPlay) {
        if (!isPlay) {
            lovefans_out = AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.lovefans_out);
            lovefans_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The finishing check stops the hint from being hidden and the frame animation
                    // from starting after the activity is closing. The follow-up steps run only on
                    // a live activity.
                    if (activity != null && !activity.isFinishing()) {
                        ll_lovefans_hint.setVisibility(View.GONE);
                        iv_lovefans.setImageResource(R.drawable.lovefans_anim);
                        // The cast works only if lovefans_anim is a frame-animation drawable. The
                        // reference is kept so setLoveFansIcon can stop it later.
                        lovefansAnimation = (AnimationDrawable) iv_lovefans.getDrawable();
                        lovefansAnimation.start();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ll_lovefans_hint.startAnimation(lovefans_out);
        }
    }

    /**
     * Posts to the UI thread through the Activity cast, so it can be called from other threads.
     * The target view is chosen from the fragment's RoomInfo room type: tv_fans_value for types 8
     * and 10, tv_anchor_coin otherwise. For example, 1500 is written as "1500".
     */
    public void updateHotvalue(final long pricevalue) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mbLiveChatFragment.getRoomInfo().getRoomType() == 8 || mbLiveChatFragment.getRoomInfo().getRoomType() == 10) {
                    if (tv_fans_value != null) {
                        tv_fans_value.setText(new StringBuffer().append(pricevalue).toString());
                    }
                } else {
                    if (tv_anchor_coin != null) {
                        tv_anchor_coin.setText(new StringBuffer().append(pricevalue).toString());
                    }
                }
            }
        });
    }


    /**
     * Last frame animation started on iv_lovefans, either by showLoveFansAnimation or by the end
     * of the slide-out.
     */
    public AnimationDrawable lovefansAnimation;

    public void showLoveFansAnimation() {
        if (iv_lovefans != null) {
            iv_lovefans.setImageResource(R.drawable.lovefans_anim);
            lovefansAnimation = (AnimationDrawable) iv_lovefans.getDrawable();
            lovefansAnimation.start();
        }
    }

    /**
     * Acts only while the stored animation is running. The static icon replaces the image first,
     * then the old animation drawable is stopped through the stored reference.
     */
    public void setLoveFansIcon() {
        if (lovefansAnimation != null && lovefansAnimation.isRunning()) {
            iv_lovefans.setImageResource(R.drawable.mblive_lovefans_icon);
            lovefansAnimation.stop();
        }
    }

    /**
     * Does nothing for a null roomInfo. All view changes run on the UI thread.
     */
    public void setAttentionStatus(final RoomInfo roomInfo) {
        if (roomInfo == null) return;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For types 8 and 10, the final visibility of the sound follow button comes from
                // the voice mic's isFollow: 0 shows it and any other value hides it. This
                // overrides the line before it.
                if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
                    iv_sounds_attention.setVisibility(mbLiveChatFragment.getRoomInfo().isfollow() ? View.GONE : View.VISIBLE);
                    if (roomInfo.getVoiceMicInfo().getIsFollow() == 0) {
                        iv_sounds_attention.setVisibility(View.VISIBLE);
                    } else {
                        iv_sounds_attention.setVisibility(View.GONE);
                    }
                } else {
                    if (roomInfo.isfollow()) {
                        mRoomAttentionBtn.setVisibility(View.GONE);
                    } else {
                        mRoomAttentionBtn.setVisibility(View.VISIBLE);
                    }
                    iv_sounds_attention.setVisibility(View.VISIBLE);
                }
                // signed == 1 shows both the love-fans icon and its container, regardless of the
                // follow state set above.
                if (roomInfo.getSigned() == 1) {
                    fl_right_button.setVisibility(View.VISIBLE);
                    iv_lovefans.setVisibility(View.VISIBLE);
                } else {
                    iv_lovefans.setVisibility(View.GONE);
                    fl_right_button.setVisibility(View.GONE);
                }
                // Marks the fragment's RoomInfo as followed. setMoreMicAnchorInfo then runs last,
                // so it can hide fl_right_button again.
                mbLiveChatFragment.getRoomInfo().setIsfollow(true);
                setMoreMicAnchorInfo(roomInfo);
            }
        });
    }

    /**
     * Acts only when RoomUtils.isMoreVoiceRoom accepts the constructor's roomType. It hides the
     * sofa and guard entries and hides fl_right_button when the user follows or the room type is
     * 19.
     */
    private void setMoreMicAnchorInfo(RoomInfo roomInfo) {
        if (RoomUtils.isMoreVoiceRoom(roomType)) {
            if (mSofaGatewayVv == null || mGuardGateWayTv == null) return;
            mSofaGatewayVv.setVisibility(View.GONE);
            mGuardGateWayTv.setVisibility(View.GONE);
            if (roomInfo != null) {
                if (roomInfo.isfollow() || roomInfo.getRoomType() == 19) {
                    fl_right_button.setVisibility(View.GONE);
                } else {
                    fl_right_button.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The caller passes the room type, which picks tv_fans_count for types 8 and 10 and
     * tv_anchor_fans otherwise. The text uses the same format as setAnchorInfo but is read through
     * the application context's resources.
     */
    public void updateRoomOnlineCount(int usercount, int mRoomType) {
        if (mRoomType == 8 || mRoomType == 10) {
            if (tv_fans_count != null) {
                tv_fans_count.setText(NsApp.applicationContext.getResources().getString(R.string.mb_liveroom_anchorinfo, usercount + ""));
            }
        } else {
            if (tv_anchor_fans != null) {
                tv_anchor_fans.setText(NsApp.applicationContext.getResources().getString(R.string.mb_liveroom_anchorinfo, usercount + ""));
            }
        }
    }

}
