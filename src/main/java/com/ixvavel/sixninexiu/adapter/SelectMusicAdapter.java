/*
 * Shows a list of music tracks and highlights the row at startPosition with pink text and an
 * animated icon loaded by Glide. Row taps and removals are reported by position to the
 * AdapterClickCallBack. A removal also drops the track from the adapter's own copy, moves the
 * highlight to row 0 and broadcasts start_playing_music. inThePlay sets the highlighted row,
 * redraws, and scrolls the ListView when that row is off screen.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.bumptech.glide.Glide;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.AdapterClickCallBack;
import com.ixvavel.sixninexiu.common.util.Music;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicAdapter extends BaseAdapter {
    /**
     * The adapter's own copy; the constructor fills it only when the given list is non-null and
     * non-empty.
     */
    public List<Music> musics = new ArrayList<>();
    public Context mContext;
    public AdapterClickCallBack adapterClickCallBack;
    /**
     * -1 matches no position, so no row is highlighted until inThePlay is called.
     */
    public int startPosition = -1;
    public ListView lv;

    public SelectMusicAdapter(Activity mContext, List<Music> musics, AdapterClickCallBack adapterClickCallBack, ListView lv) {
        if ((musics != null) && (musics.size() > 0)) {
            this.musics.clear();
            this.musics.addAll(musics);
        }
        this.lv = lv;
        this.mContext = mContext;
        this.adapterClickCallBack = adapterClickCallBack;
    }

    /**
     * Inserts at the top, shifting every existing position by one; no redraw happens here.
     */
    public void addItem(Music music){
        musics.add(0,music);
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each listener
        // captures this call's position.
        View v = View.inflate(mContext, R.layout.layout_select_musics_item, null);

        v.findViewById(R.id.remove_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback sees the position before removal; the item is then deselected and
                // removed, and inThePlay(0) moves the highlight to the first row and redraws.
                adapterClickCallBack.deleteitemClick(position);
                musics.get(position).setSelect(false);
                musics.remove(position);
                inThePlay(0);

                Bundle bundle = new Bundle();
                AppBroadcastHelper.getInstance().sendBroadcast("start_playing_music", bundle);
            }
        });


        ImageView iv_play_ico = (ImageView) v.findViewById(R.id.iv_play_ico);
        TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
        TextView tv_music_composer = (TextView) v.findViewById(R.id.tv_music_composer);

        // Only the row whose position equals startPosition gets the highlight colors and the
        // playing icon; every other row is reset to the plain colors.
        if (this.startPosition == position) {
            tv_filename.setTextColor(Color.parseColor("#ff638a"));
            tv_music_composer.setTextColor(Color.parseColor("#ff638a"));
            iv_play_ico.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.attention_list_live).into(iv_play_ico);
        } else {
            tv_filename.setTextColor(Color.parseColor("#1a1a1a"));
            tv_music_composer.setTextColor(Color.parseColor("#999999"));
            iv_play_ico.setVisibility(View.GONE);
        }

        v.findViewById(R.id.rl_music_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterClickCallBack.clickItem(position);
            }
        });
        tv_filename.setText(musics.get(position).getTitle());
        tv_music_composer.setText(musics.get(position).getArtist());

        return v;
    }

    public void inThePlay(int position) {
        this.startPosition = position;
        this.notifyDataSetChanged();

        // Scrolls only when the row lies outside the visible range; e.g. with rows 3 to 8 visible,
        // position 0 scrolls there and position 5 does not.
        if ((this.startPosition > this.lv.getLastVisiblePosition()) || (this.startPosition < this.lv.getFirstVisiblePosition())) {
            this.lv.setSelection(position);
        }
    }
}
