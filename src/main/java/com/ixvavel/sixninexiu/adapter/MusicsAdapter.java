/*
 * Shows a list of music entries with title and artist, plus add and remove buttons that report the
 * row position through an AdapterClickCallBack. The adapter keeps its own list, which addItem,
 * setSearchItems and clear change before calling notifyDataSetChanged so the view redraws. Each
 * entry's select flag decides whether its add button is hidden, and the click handlers flip that
 * flag so the state holds when the row is rebound.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.AdapterClickCallBack;
import com.ixvavel.sixninexiu.common.util.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicsAdapter extends BaseAdapter {

    public  AdapterClickCallBack adapterClickCallBack ;
    public Context mContext;
    /**
     * The constructor copies into this list, so later changes to the caller's list are not seen,
     * while getMusics returns this instance itself.
     */
    public List<Music> musics = new ArrayList<Music>();
    public MusicsAdapter(Activity mContext ,List<Music> musics ,  AdapterClickCallBack adapterClickCallBack) {

        // A null or empty argument leaves the list empty instead of failing.
        if(musics != null && musics.size() > 0) {
            this.musics.clear();
            this.musics.addAll(musics);
        }
        this.mContext = mContext;
        this.adapterClickCallBack = adapterClickCallBack ;
    }

    public void addItem(Music music) {
        musics.add(music);
        notifyDataSetChanged();
    }

    /**
     * Replaces every entry at once, for example with the results of a search.
     */
    public void setSearchItems(ArrayList<Music> musics) {
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    public void clear() {
        musics.clear();
        notifyDataSetChanged();
    }

    public List<Music> getMusics() {
        return this.musics;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each row gets
        // new listeners bound to its own position i.
        view = View.inflate(mContext, R.layout.layout_musics_item, null);
        final View iv_add_music_item = view.findViewById(R.id.iv_add_music);
        final View iv_remove_music_item = view.findViewById(R.id.iv_remove_music);
        iv_add_music_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told first, then the add button hides at once and the flag is
                // stored so the next bind keeps it hidden.
                adapterClickCallBack.additemClick(i);
                iv_add_music_item.setVisibility(View.INVISIBLE);
                musics.get(i).setSelect(true);
            }
        });
        iv_remove_music_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterClickCallBack.deleteitemClick(i);
                iv_add_music_item.setVisibility(View.VISIBLE);
                musics.get(i).setSelect(false);
            }
        });

        // Restores the add button from the stored flag; for example, an entry added earlier shows
        // no add button when scrolled back into view.
        if (musics.get(i).isSelect()){
            iv_add_music_item.setVisibility(View.INVISIBLE);
        }else {
            iv_add_music_item.setVisibility(View.VISIBLE);
        }

        final TextView tv_filename = view.findViewById(R.id.tv_filename);
        final TextView tv_music_composer_item = view.findViewById(R.id.tv_music_composer);
        tv_filename.setText(musics.get(i).getTitle());
        tv_music_composer_item.setText(musics.get(i).getArtist());
        return view;
    }

}
