package com.torbedor.iReader.read.ui.chap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import catalog.CatalogBaseAdapter;
import idea.model.NoteIdea;

/**
 * The notes list of the chapter panel: for each highlight or idea its chapter, the marked text,
 * the remark written on it and the day.
 */
public class NotesAdapter extends CatalogBaseAdapter {

    public NotesAdapter(ArrayList notes, int fontColor) {
        super(notes, fontColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_note_item, parent, false);
        }
        NoteIdea note = (NoteIdea) getItem(position);
        setText(convertView, R.id.catalog_note_chapter, note.chapterName);
        setText(convertView, R.id.catalog_note_summary, note.summary);
        setText(convertView, R.id.catalog_note_remark, note.remark);
        setText(convertView, R.id.catalog_note_date, Util.getyyyy_MM_dd(note.style));
        return convertView;
    }

    private void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text == null ? "" : text);
        view.setTextColor(fontColor);
    }
}
