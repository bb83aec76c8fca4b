/*
 * Drives a two-milestone chest progress widget that is inflated lazily from a ViewStub. showChests
 * must run first: it inflates the layout and fills the view fields, and until then each other
 * method returns early or does nothing because its guard field is still null. updateProgress maps
 * a score onto the bar, reveals the first milestone and its star animation at progress 55 and the
 * second at 100, and the isOpen flags stop each animation from restarting on every update.
 * resetChests puts flags, images and the bar back to their starting state, while hideChests and
 * showChestsAgain only toggle visibility of the already inflated view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvavel.sixninexiu.R;

public class MbLiveChestsManager {


    /**
     * Kept from the constructor and inflated at most once, because showChests only inflates while
     * mChestsView is still null.
     */
    public ViewStub mbChestsStub;


    /**
     * Null until showChests inflates the stub; showChests, hideChests and showChestsAgain use it
     * as the "already inflated" marker.
     */
    public View mChestsView;


    public ProgressBar pb_chests;


    public ImageView iv_box_200, iv_box_600;


    public ImageView iv_score_200, iv_score_600;


    /**
     * iv_center holds the view with id iv_block_200 and iv_end the one with id iv_block_600;
     * updateProgress shows them at progress 55 and 100.
     */
    public ImageView iv_center, iv_end;


    /**
     * True once that milestone's star animation has started; cleared by resetChests or when
     * progress falls back below the milestone.
     */
    public boolean isOpen_200, isOpen_600;


    /**
     * Filled by casting the ImageView's drawable, so the drawable set just before must be a frame
     * animation resource.
     */
    public AnimationDrawable boxAnimation_200, boxAnimation_600;


    public AnimationDrawable scoreAnimation_200, scoreAnimation_600;

    public MbLiveChestsManager(ViewStub mbChestsStub) {
        this.mbChestsStub = mbChestsStub;

    }

    public void hideChests() {
        if (mChestsView != null) {
            mChestsView.setVisibility(View.GONE);
        }
    }


    /**
     * chestsIndex 1 animates the first box and 2 the second; any other value does nothing. The
     * resource is set before getDrawable so the cast sees the new animation.
     */
    public void openChests(int chestsIndex) {
        if (iv_box_200 == null || iv_box_600 == null) {
            return;
        }
        if (chestsIndex == 1) {
            iv_box_200.setImageResource(R.drawable.box_chests_anim);
            boxAnimation_200 = (AnimationDrawable) iv_box_200.getDrawable();
            boxAnimation_200.start();
        } else if (chestsIndex == 2) {
            iv_box_600.setImageResource(R.drawable.box_chests_anim);
            boxAnimation_600 = (AnimationDrawable) iv_box_600.getDrawable();
            boxAnimation_600.start();
        }
    }


    /**
     * Sets both box images back to pic_chests_box1, undoing openChests, and puts both stars back
     * on their first static frames and hides them.
     */
    public void resetChests() {
        if (pb_chests == null) {
            return;
        }
        isOpen_200 = false;
        isOpen_600 = false;
        iv_center.setVisibility(View.GONE);
        iv_end.setVisibility(View.GONE);
        iv_score_200.setImageResource(R.drawable.pic_star_200_1);
        iv_score_600.setImageResource(R.drawable.pic_star_600_1);
        iv_score_200.setVisibility(View.GONE);
        iv_score_600.setVisibility(View.GONE);
        iv_box_200.setImageResource(R.drawable.pic_chests_box1);
        iv_box_600.setImageResource(R.drawable.pic_chests_box1);
        pb_chests.setProgress(0);
    }


    public void showChests() {
        if (mChestsView == null && mbChestsStub != null) {
            mbChestsStub.setLayoutResource(R.layout.layout_chests_stub);
            mChestsView = mbChestsStub.inflate();
            pb_chests = mChestsView.findViewById(R.id.pb_chests);
            iv_center = mChestsView.findViewById(R.id.iv_block_200);
            iv_end = mChestsView.findViewById(R.id.iv_block_600);
            iv_box_200 = mChestsView.findViewById(R.id.iv_box_200);
            iv_box_600 = mChestsView.findViewById(R.id.iv_box_600);
            iv_score_200 = mChestsView.findViewById(R.id.iv_score_200);
            iv_score_600 = mChestsView.findViewById(R.id.iv_score_600);
        }
    }


    public void showChestsAgain() {
        if (mChestsView != null) {
            mChestsView.setVisibility(View.VISIBLE);
        }
    }


    public void updateProgress(int currentScores) {
        if (currentScores < 0 || pb_chests == null) {
            return;
        }
        int progress;


        if (currentScores <= 200) {
            // Scores 0 to 200 fill the first 55 percent: 200 gives 200 / 363 * 100 = 55.09, cast
            // to 55, and 100 gives 27.
            progress = (int) (1.0 * currentScores / 363 * 100);
        } else {
            // Above 200 the bar starts at 55: 600 gives 400 / 888 * 100 = 45.04, so 45 + 55 = 100,
            // while 599 gives 44 + 55 = 99. Scores above 600 give more than 100, which ProgressBar
            // clamps to its max.
            progress = (int) (1.0 * (currentScores - 200) / 888 * 100) + 55;
        }
        pb_chests.setProgress(progress);
        // A falling score undoes a milestone that was showing, so its star animation can play
        // again when the score climbs back.
        if (progress < 100) {
            if (iv_end.getVisibility() == View.VISIBLE || iv_score_600.getVisibility() == View.VISIBLE) {
                iv_end.setVisibility(View.GONE);
                iv_score_600.setVisibility(View.GONE);
                iv_score_600.setImageResource(R.drawable.pic_star_600_1);
                isOpen_600 = false;
            }
            if (progress < 55) {
                if (iv_center.getVisibility() == View.VISIBLE || iv_score_200.getVisibility() == View.VISIBLE) {
                    iv_center.setVisibility(View.GONE);
                    iv_score_200.setVisibility(View.GONE);
                    iv_score_200.setImageResource(R.drawable.pic_star_200_1);
                    isOpen_200 = false;
                }
            }

        }

        // isOpen_200 makes the star animation start once, not on every update above 55, until
        // resetChests() or a drop below the milestone clears the flag.
        if (progress >= 55 && !isOpen_200) {
            iv_center.setVisibility(View.VISIBLE);
            iv_score_200.setVisibility(View.VISIBLE);
            iv_score_200.setImageResource(R.drawable.score_200_chests_anim);
            scoreAnimation_200 = (AnimationDrawable) iv_score_200.getDrawable();
            scoreAnimation_200.start();
            isOpen_200 = true;
        }
        // Checked apart from the 55 branch, so a first update with a score of 600 or more starts
        // both star animations in the same call.
        if (progress >= 100 && !isOpen_600) {
            iv_end.setVisibility(View.VISIBLE);
            iv_score_600.setVisibility(View.VISIBLE);
            iv_score_600.setImageResource(R.drawable.score_600_chests_anim);
            scoreAnimation_600 = (AnimationDrawable) iv_score_600.getDrawable();
            scoreAnimation_600.start();
            isOpen_600 = true;
        }
    }


}
