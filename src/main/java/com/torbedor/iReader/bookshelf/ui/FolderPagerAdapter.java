/*
 * Supplies one page per folder name, each a ViewGridFolder whose grid lists that folder's books
 * from BookShelfDataManager. Page views are cached by position in folderViews, then reset and
 * rebound when the pager asks for that position again. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged destroys and rebuilds every page, so each rebuild reads
 * fresh book lists.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import app.bookshelf.cover.FolderGridAdapter;

import app.bookshelf.BookShelfDataManager;

public class FolderPagerAdapter extends PagerAdapter {
    
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> dataList;
    public ArrayMap<Integer, ViewGridFolder> folderViews;
    
    public FolderPagerAdapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        folderViews = new ArrayMap<Integer, ViewGridFolder>();
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        // Cached views belong to the old positions, so they are dropped. The pager only sees the
        // new list after notifyDataSetChanged.
        folderViews.clear();
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	return "";
    }

    @Override
    @SuppressLint("InflateParams")
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGridFolder gridview;
        if(folderViews.containsKey(position)){
        	gridview = folderViews.get(position);
        	gridview.reset();
        }else{
        	// The root of this layout must be a ViewGridFolder, or the cast throws.
        	gridview = (ViewGridFolder)inflater.inflate(R.layout.grid_view_folder, null);
        	folderViews.put(position, gridview);
        }
        gridview.setId(position);
        String folderName = dataList.get(position);
        gridview.setFolderName(folderName);
        // A new adapter is built on every instantiation, so the folder's book list is read at that
        // moment.
        FolderGridAdapter fgAdapter = new FolderGridAdapter(APP.getAppContext(), BookShelfDataManager.getInstance().getFolderBooks(folderName));
        gridview.setAdapter(fgAdapter);
        // A cached view can be added again only because destroyItem removed it first; addView
        // throws if the child still has a parent.
        container.addView(gridview);
        return gridview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
