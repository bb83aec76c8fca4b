/*
 * Shows a sliding panel in a live room and fills it with one fragment chosen by a type code. The
 * panel comes from a ViewStub that is inflated on the first show. showFloat makes the panel
 * visible, slides it in and replaces the fragment in the container. goneFloat slides the panel
 * out, and the fragment is removed and the panel set GONE only when that exit animation finishes.
 * The shared mOutAnim field links the two paths, so a show that arrives during an exit cancels the
 * exit cleanly. Tapping the panel container closes it, and clear drops the held references.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.AudienceFragment;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveActivityListslFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFansFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveSpeciaListslFragment;
import com.ixvavel.sixninexiu.fragment.SongsFragment;
import com.ixvavel.sixninexiu.view.liveroom.FrameLayoutScrollImpl;

public class MBContentFloatManager implements View.OnClickListener {

    /**
     * getFragmentByType has a case only for codes 1 to 6. For any other code, including
     * TYPE_FLOAT_CHAT, it returns null, so showFloat still shows and animates the panel but adds
     * no fragment.
     */
    public static final int TYPE_FLOAT_SONG = 0X1;
    public static final int TYPE_FLOAT_GUARDLIST = 0X2;
    public static final int TYPE_FLOAT_AUDIENCE = 0X3;
    public static final int TYPE_FLOAT_FANS = 0X4;
    public static final int TYPE_FLOAT_LOVEFANS = 0X5;
    public static final int TYPE_FLOAT_SOUNDS_ROOM_RANK = 0X6;

    public static final int TYPE_FLOAT_CHAT = 0X7;

    public FragmentManager mFragmentManager;
    public LiveBaseInterface mLiveBaseInterface;
    public ViewStub mContentFloatVs;
    public FrameLayoutScrollImpl mContentLayout;
    public RoomInfo roomInfo;
    public Context mContext;
    public boolean isLandSpace = false;
    /**
     * Holds the exit animation now running, or null. The end listener acts only while its own
     * animator is still stored here.
     */
    private Animator mOutAnim;

    public MBContentFloatManager(Context context, ViewStub contentFloatVs, LiveBaseInterface liveBaseInterface,
                                 FragmentManager fragmentManager) {
        this.mContext = context;
        this.mContentFloatVs = contentFloatVs;
        this.mLiveBaseInterface = liveBaseInterface;
        this.mFragmentManager = fragmentManager;
        // The room info is read once here and reused by every fragment built in getFragmentByType.
        this.roomInfo = mLiveBaseInterface.getRoomInfo();
    }

    /**
     * The flag is only passed on to AudienceFragment. The slide direction is chosen separately
     * from Utils.getIsScreenLandscape().
     */
    public void setLandSpace(boolean isLandscape) {
        this.isLandSpace = isLandscape;
    }


    public void showFloat(int type, Bundle bundle) {
        // The stub is inflated only once, and later shows reuse the stored layout.
        if (mContentLayout == null) {
            mContentFloatVs.setLayoutResource(R.layout.mb_live_content_float_layout);
            mContentLayout = (FrameLayoutScrollImpl) mContentFloatVs.inflate();
            mContentLayout.setOnClickListener(this);
        }
        // The field is cleared before cancel() because cancel() also fires onAnimationEnd. With
        // mOutAnim already null, the end callback returns early, so a panel being reopened is not
        // hidden and its new fragment is not removed.
        if (mOutAnim != null) {
            Animator outAnim = mOutAnim;
            mOutAnim = null;
            outAnim.cancel();
        }
        mContentLayout.setVisibility(View.VISIBLE);
        // Paired with the matching show broadcasts in goneFloat.
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_background_view", 1048581, null);
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn", 1048581, null);
        // The start offset is the screen height plus 10 dp, so the panel begins fully off-screen.
        // For example, a 1920 px screen at density 3 gives 1920 + 30 = 1950 px.
        startAnimEnterFromBottom(mContentLayout, NsApp.getScreenHeight(mContext) + Utils.dip2px(mContext, 10.0F));
        // The animation runs asynchronously, so the fragment transaction is set up while the panel
        // is still sliding in.
        addFragment(type, bundle);
    }

    /**
     * Builds fragments by reflection through their public no-argument constructors. It returns
     * null for an unknown type or when instantiation fails.
     */
    public Fragment getFragmentByType(int type) {
        Fragment fragment = null;
        switch (type) {
            case TYPE_FLOAT_SONG:
                try {
                    fragment = SongsFragment.class.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("LEVEL", roomInfo.getCreditlevel());
                    // The numeric room id is turned into a string by concatenating it with an
                    // empty string.
                    bundle.putString("ROOMID", roomInfo.getRid() + "");
                    bundle.putString("NICKNAME", roomInfo.getNickname());
                    fragment.setArguments(bundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
                break;
            case TYPE_FLOAT_GUARDLIST: {
                try {
                    // Passes this manager to the fragment.
                    fragment = GuardListFragment.class.newInstance();
                    ((GuardListFragment) fragment).setManager(this);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            break;
            case TYPE_FLOAT_AUDIENCE: {
                try {
                    fragment = AudienceFragment.class.newInstance();
                    ((AudienceFragment) fragment).setLiveBaseInterface(mLiveBaseInterface, 1);
                    ((AudienceFragment) fragment).setIsLandspace(isLandSpace);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            break;
            case TYPE_FLOAT_FANS: {
                try {
                    fragment = MBLiveFansFragment.class.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            break;
            case TYPE_FLOAT_LOVEFANS: {
                try {
                    fragment = ActiveFansFragment.class.newInstance();
                    ((ActiveFansFragment) fragment).setLiveBaseInterface(roomInfo.getRid() + "", mLiveBaseInterface, this);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            break;
            case TYPE_FLOAT_SOUNDS_ROOM_RANK: {
                try {
                    // room type 10 gets the specialist list, every other room the activity list
                    if (roomInfo.getRoomType() == 10) {
                        fragment = MBLiveSpeciaListslFragment.class.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("rid", roomInfo.getRid() + "");
                        bundle.putInt("type", roomInfo.getRoomType());
                        fragment.setArguments(bundle);
                        ((MBLiveSpeciaListslFragment) fragment).setLiveBaseInterface(mLiveBaseInterface, this);
                    } else {
                        // This branch uses a factory method, and the shared catch clauses serve
                        // the reflective branch above it.
                        fragment = MBLiveActivityListslFragment.newInstance(String.valueOf(roomInfo.getRid()));
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            break;
        }
        return fragment;
    }

    public void addFragment(int type, Bundle bundle) {
        Fragment fragment = getFragmentByType(type);
        // setArguments replaces the whole bundle. A non-null caller bundle therefore discards
        // arguments set in getFragmentByType, such as LEVEL, ROOMID and NICKNAME for the song
        // list.
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Replace removes whatever fragment the container already holds, so the panel shows at
            // most one fragment at a time.
            transaction.replace(R.id.fl_content_float, fragment);
            // Lets the commit run even after the host has saved its state, instead of throwing, at
            // the cost of that change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void goneFloat() {
        // The panel stays VISIBLE throughout an exit animation. A second call during an exit
        // starts a new exit that overwrites mOutAnim, and the first exit's end callback then
        // returns early.
        if (mContentLayout != null && UIUtils.isViewVisible(mContentLayout)) {
            startAnimOutToBottom(mContentLayout, NsApp.getScreenHeight(mContext) + Utils.dip2px(mContext, 10.0F));
            AppBroadcastHelper.getInstance().sendBroadcast("action_show_background_view", 1048581, null);
            AppBroadcastHelper.getInstance().sendBroadcast("action_show_mblive_close_btn", 1048581, null);
        }
    }

    public void removeFragment() {
        // Guards against an exit animation that finishes after clear() has set the manager to
        // null.
        if (mFragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fl_content_float);
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Running animations are not cancelled here. An exit that ends later still calls
     * removeFragment, which returns because the manager is null.
     */
    public void clear() {
        mContentLayout = null;
        mContentFloatVs = null;
        mContext = null;
        mLiveBaseInterface = null;
        mFragmentManager = null;
        roomInfo = null;
        mContentLayout = null;
    }

    public void startAnimEnterFromBottom(final View view, float distance) {
        ObjectAnimator anim = null;
        // The axis follows the current screen orientation: X in landscape, Y otherwise. Either way
        // the panel moves from the given offset back to 0.
        if (Utils.getIsScreenLandscape()) {
            anim = ObjectAnimator.ofFloat(view, "translationX", distance, 0);
        } else {
            anim = ObjectAnimator.ofFloat(view, "translationY", distance, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible as the slide begins, so it is shown at its off-screen
                // starting offset.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Enter and exit both take 350 ms.
        anim.setDuration(350);
        anim.start();
    }

    public void startAnimOutToBottom(final View view, float distance) {
        ObjectAnimator anim = null;
        if (Utils.getIsScreenLandscape()) {
            anim = ObjectAnimator.ofFloat(view, "translationX", 0, distance);
        } else {
            anim = ObjectAnimator.ofFloat(view, "translationY", 0, distance);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns when this animator was cancelled by showFloat or replaced by a later
                // goneFloat, so only the latest exit tears the panel down.
                if (animation != mOutAnim) {
                    return;
                }
                mOutAnim = null;
                // The fragment is removed before the panel is hidden, so the next showFloat starts
                // from an empty container.
                removeFragment();
                view.setVisibility(View.GONE);
            }

            // Cancellation needs no handling here because the end callback fires after it and
            // applies the mOutAnim check.
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(350);
        // The field is stored before start() so the identity check in onAnimationEnd matches this
        // animator.
        mOutAnim = anim;
        anim.start();
    }

    public boolean isFloatViewShow() {
        // Stays true for the whole exit animation, because the panel becomes GONE only when that
        // animation ends.
        return UIUtils.isViewVisible(mContentLayout);
    }

    @Override
    public void onClick(View v) {
        // Registered only on the inflated container, so a tap on the container itself slides the
        // panel out.
        goneFloat();
    }
}
