/*
 * Shows, in a four-column grid, every guard in a shared list except the first six. getCount turns
 * the list size into a row count, and getView maps each row to four consecutive list entries.
 * addGuard and subtractGuard flip one guard's online flag and re-sort the same list in place with
 * ComparatorGuard. Row contents therefore shift as guards go on or offline. Nothing here calls
 * notifyDataSetChanged, so the new order appears only when the list view next refreshes.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.ComparatorGuard;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class MBLiveGuardAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Held by reference from the constructor, so the in-place sorts in addGuard and subtractGuard
     * reorder the caller's own list.
     */
    public List<GuardEntity> mGuardList;
    /**
     * Compared against GuardEntity.getOnline; only this value dims a slot, and any other value
     * renders at full opacity.
     */
    public final int OFFLINE = 2;
    public final int ONLINE = 1;
    /**
     * A color resource id, not a color value; the constructor always replaces this default, and
     * getView resolves it on each bind.
     */
    public int guardNameColorId = R.color.text_color_detail;

    public MBLiveGuardAdapter(Context context, List<GuardEntity> list, int guardNameColorId) {
        this.mContext = context;
        this.mGuardList = list;
        this.guardNameColorId = guardNameColorId;
    }

    @Override
    public int getCount() {
        // The first six entries are never shown by this adapter, so a list of six or fewer yields
        // no rows.
        if (mGuardList == null || mGuardList.size() <= 6) {
            return 0;
        }
        // Ceiling division of the remaining entries by four: size 14 leaves 8 and gives 2 rows,
        // while size 15 leaves 9, so 9 % 4 = 1 and the result is 2 + 1 = 3 rows.
        if ((mGuardList.size() - 6) % 4 == 0) {
            return (mGuardList.size() - 6) / 4;
        } else {
            return (mGuardList.size() - 6) / 4 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return mGuardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        GuardEntity guardEntity_item_1 = null;
        GuardEntity guardEntity_item_2 = null;
        GuardEntity guardEntity_item_3 = null;
        GuardEntity guardEntity_item_4 = null;

        // Inflates and looks up the sixteen child views only for a fresh row; recycled rows reuse
        // the Holder stored in the view's tag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.ns_live_audience_guard_listitem, null);

            mHolder.ll_guard_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
            mHolder.iv_guard_item_1 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_1);
            mHolder.iv_guard_item_1_type = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
            mHolder.tv_guard_item_1 = (TextView) convertView.findViewById(R.id.tv_guard_item_1);

            mHolder.ll_guard_item_2 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
            mHolder.iv_guard_item_2 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_2);
            mHolder.iv_guard_item_2_type = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
            mHolder.tv_guard_item_2 = (TextView) convertView.findViewById(R.id.tv_guard_item_2);

            mHolder.ll_guard_item_3 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
            mHolder.iv_guard_item_3 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_3);
            mHolder.iv_guard_item_3_type = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
            mHolder.tv_guard_item_3 = (TextView) convertView.findViewById(R.id.tv_guard_item_3);

            mHolder.ll_guard_item_4 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
            mHolder.iv_guard_item_4 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_4);
            mHolder.iv_guard_item_4_type = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
            mHolder.tv_guard_item_4 = (TextView) convertView.findViewById(R.id.tv_guard_item_4);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // Row position shows list entries position*4+6 through position*4+9, so row 0 shows
        // entries 6 to 9 and row 2 shows entries 14 to 17.
        if (mGuardList.size() > position * 4 + 6) {
            guardEntity_item_1 = mGuardList.get(position * 4 + 6);
            // Each slot is filled only when its list index exists; for size 15 and row 2 only
            // index 14 exists, so slot 1 is visible and slots 2 to 4 are hidden.
            mHolder.ll_guard_item_1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a partial last row stays
            // aligned with the four columns above it.
            mHolder.ll_guard_item_1.setVisibility(View.INVISIBLE);
        }

        if (mGuardList.size() > position * 4 + 7) {
            guardEntity_item_2 = mGuardList.get(position * 4 + 7);
            mHolder.ll_guard_item_2.setVisibility(View.VISIBLE);
        } else {
            mHolder.ll_guard_item_2.setVisibility(View.INVISIBLE);
        }

        if (mGuardList.size() > position * 4 + 8) {
            guardEntity_item_3 = mGuardList.get(position * 4 + 8);
            mHolder.ll_guard_item_3.setVisibility(View.VISIBLE);
        } else {
            mHolder.ll_guard_item_3.setVisibility(View.INVISIBLE);
        }

        if (mGuardList.size() > position * 4 + 9) {
            guardEntity_item_4 = mGuardList.get(position * 4 + 9);
            mHolder.ll_guard_item_4.setVisibility(View.VISIBLE);
        } else {
            mHolder.ll_guard_item_4.setVisibility(View.INVISIBLE);
        }

        // An entity is non-null only for a visible slot, so hidden slots skip binding and may
        // still hold a recycled row's old image and text.
        if (guardEntity_item_1 != null) {

            // The head image goes into the circular view and the entity's url into the type badge
            // beside it.
            NsApp.displayImage(mHolder.iv_guard_item_1, guardEntity_item_1.getHeadimage());

            NsApp.displayImage(mHolder.iv_guard_item_1_type, guardEntity_item_1.getUrl());

            mHolder.tv_guard_item_1.setText(guardEntity_item_1.getNickname());

            mHolder.tv_guard_item_1.setTextColor(mContext.getResources().getColor(guardNameColorId));

            // Alpha is set in both branches because views are recycled; without the reset to 255,
            // a row reused for an online guard would stay dimmed at 127 of 255.
            if ((guardEntity_item_1.getOnline()) == OFFLINE) {
                mHolder.iv_guard_item_1.setAlpha(127);
                mHolder.iv_guard_item_1_type.setAlpha(127);
            } else {
                mHolder.iv_guard_item_1.setAlpha(255);
                mHolder.iv_guard_item_1_type.setAlpha(255);
            }
        }

        if (guardEntity_item_2 != null) {

            NsApp.displayImage(mHolder.iv_guard_item_2, guardEntity_item_2.getHeadimage());

            NsApp.displayImage(mHolder.iv_guard_item_2_type, guardEntity_item_2.getUrl());

            mHolder.tv_guard_item_2.setText(guardEntity_item_2.getNickname());

            mHolder.tv_guard_item_2.setTextColor(mContext.getResources().getColor(guardNameColorId));

            if ((guardEntity_item_2.getOnline()) == OFFLINE) {
                mHolder.iv_guard_item_2.setAlpha(127);
                mHolder.iv_guard_item_2_type.setAlpha(127);
            } else {
                mHolder.iv_guard_item_2.setAlpha(255);
                mHolder.iv_guard_item_2_type.setAlpha(255);
            }
        }

        if (guardEntity_item_3 != null) {

            NsApp.displayImage(mHolder.iv_guard_item_3, guardEntity_item_3.getHeadimage());

            NsApp.displayImage(mHolder.iv_guard_item_3_type, guardEntity_item_3.getUrl());

            mHolder.tv_guard_item_3.setText(guardEntity_item_3.getNickname());

            mHolder.tv_guard_item_3.setTextColor(mContext.getResources().getColor(guardNameColorId));

            if ((guardEntity_item_3.getOnline()) == OFFLINE) {
                mHolder.iv_guard_item_3.setAlpha(127);
                mHolder.iv_guard_item_3_type.setAlpha(127);
            } else {
                mHolder.iv_guard_item_3.setAlpha(255);
                mHolder.iv_guard_item_3_type.setAlpha(255);
            }
        }

        if (guardEntity_item_4 != null) {

            NsApp.displayImage(mHolder.iv_guard_item_4, guardEntity_item_4.getHeadimage());

            NsApp.displayImage(mHolder.iv_guard_item_4_type, guardEntity_item_4.getUrl());

            mHolder.tv_guard_item_4.setText(guardEntity_item_4.getNickname());

            mHolder.tv_guard_item_4.setTextColor(mContext.getResources().getColor(guardNameColorId));

            if ((guardEntity_item_4.getOnline()) == OFFLINE) {
                mHolder.iv_guard_item_4.setAlpha(127);
                mHolder.iv_guard_item_4_type.setAlpha(127);
            } else {
                mHolder.iv_guard_item_4.setAlpha(255);
                mHolder.iv_guard_item_4_type.setAlpha(255);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views so getView avoids repeated findViewById calls; each of the four slots
     * has a container, avatar, type badge and name.
     */
    public class Holder {
        public LinearLayout ll_guard_item_1;
        public CircularImageView iv_guard_item_1;
        public ImageView iv_guard_item_1_type;
        public TextView tv_guard_item_1;

        public LinearLayout ll_guard_item_2;
        public CircularImageView iv_guard_item_2;
        public ImageView iv_guard_item_2_type;
        public TextView tv_guard_item_2;

        public LinearLayout ll_guard_item_3;
        public CircularImageView iv_guard_item_3;
        public ImageView iv_guard_item_3_type;
        public TextView tv_guard_item_3;

        public LinearLayout ll_guard_item_4;
        public CircularImageView iv_guard_item_4;
        public ImageView iv_guard_item_4_type;
        public TextView tv_guard_item_4;
    }

    /**
     * Looks the guard up with indexOf on a new GuardEntity built from the uid, so the match
     * depends on GuardEntity.equals; an unknown uid or a null list leaves everything unchanged.
     */
    public void addGuard(long uid) {
        if (mGuardList != null) {
            int index = mGuardList.indexOf(new GuardEntity(uid));
            if (index < 0) {
                return;
            }
            mGuardList.get(index).setOnline(ONLINE);
            // This system property is process-wide, so once either guard method runs it stays set
            // for every later sort in the app.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Re-sorting after the flag change moves the guard to its new place, so entries can
            // cross between the first six and the rows shown here.
            Collections.sort(mGuardList, ComparatorGuard.getInstance());
        }
    }

    /**
     * The mirror of addGuard: it marks the guard OFFLINE, which getView renders at half opacity,
     * and re-sorts the shared list.
     */
    public void subtractGuard(long uid) {
        if (mGuardList != null) {
            int index = mGuardList.indexOf(new GuardEntity(uid));
            if (index < 0) {
                return;
            }
            mGuardList.get(mGuardList.indexOf(new GuardEntity(uid))).setOnline(OFFLINE);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(mGuardList, ComparatorGuard.getInstance());
        }
    }
}
