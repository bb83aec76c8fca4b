/*
 * Shows a room's song list from the server and lets the user order a song from it, or type in a
 * song by name, as a paid request. setDatas must run before the view is created: level sets the
 * price text, nickName prefills the recipient field when that popup is built, and roomId goes into
 * every request. The list loads in onActivityCreated and again on each pull-to-refresh, into
 * MyBaseAdapter. A row button or the add-song popup stores the chosen song in the shared song
 * field and opens the recipient popup. Its confirm or cancel button then calls buySong, which on
 * success appends the new request to SongListFragment's static adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PlaySongEntity;
import com.ixvavel.sixninexiu.bean.PlaySongListResultInfo;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlayListFragment extends BasePagerFragment {
    /**
     * Attached to the ListView lazily, on the first list response or failure, so a layout with no
     * reply yet shows only the loading view.
     */
    public MyBaseAdapter myBaseAdapter = null;
    public ListView listView;
    /**
     * The song currently being ordered, written by a row button or the add-song confirm and read
     * later by the recipient popup's buttons, so it must be set before either of those buttons is
     * tapped.
     */
    public PlaySongEntity song;
    public View loadingLayout;
    /**
     * Host level; getMoney maps it to the price shown in the warning text.
     */
    public int level;
    public String roomId;
    /**
     * Popup for typing a custom song name and singer.
     */
    public PopupWindow popupWindow = null;
    /**
     * Popup asking for the name the song is sent to, prefilled with nickName.
     */
    public PopupWindow inputPopup = null;
    public EditText songNameEdit;
    public EditText singerNameEdit;
    public String nickName = "";
    public PtrClassicFrameLayout ptrClassicFrameLayout;//下拉刷新
    /**
     * Progress dialog shown while a purchase request runs; it is created once and reused for later
     * purchases.
     */
    public Dialog mDialog;

    /**
     * Formats the current time as 24-hour HH:mm, e.g. 2:05 pm becomes "14:05", used as the time of
     * a newly ordered song.
     */
    private String getHourTime() {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays visible until getSongList's success or failure callback hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        getSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_song_playlist, container, false);
        initViews(view);
        // Both popups are built here, so onCreateView must run before updateAddSongDialog or any
        // row button can show them.
        createAddSongDialog();
        createToDialog();
        TextView warnText = (TextView) view.findViewById(R.id.warn_text);
        // The displayed price comes from getMoney(level), so setDatas has to be called before this
        // runs or level is still 0 and the lowest price is shown.
        warnText.setText("该主播点歌需花费" + getMoney(level) + "九币");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stores room data only; nothing is reloaded here, so it must be called before the fragment's
     * views are created for the values to take effect.
     */
    public void setDatas(int level, String nickName, String roomId) {
        this.level = level;
        this.nickName = nickName;
        this.roomId = roomId;

    }

    /**
     * Formats the current time as month, day and HH:mm.
     */
    private String getLastUpdateTimeStamp() {
        return new SimpleDateFormat("M月d日   HH:mm").format(new Date(System.currentTimeMillis()));
    }

    private void initViews(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        myBaseAdapter = new MyBaseAdapter();
        // Each pull-to-refresh refetches the whole list; the callbacks call refreshComplete to end
        // the refresh animation.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getSongList();
            }
        });
    }

    /**
     * Price by level: below 6 costs 5000, 6 to 10 costs 10000, 11 and up costs 15000; for example
     * level 8 gives 10000.
     */
    private int getMoney(int level) {
        if (level < 6)
            return 5000;
        else if ((level < 11))
            return 10000;
        else
            return 15000;

    }

    private void createAddSongDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ns_add_song_input_dialog, null);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; the last argument makes the popup
        // focusable so its text fields can take input.
        popupWindow = new PopupWindow(v, (int) (width / 10f * 8), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Whenever the popup closes, the float view of a SongFragment in R.id.main is
                // hidden again; updateToDialog is what makes it visible.
                Fragment arg0 = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
                if (arg0 instanceof SongFragment) {
                    ((SongFragment) arg0).setFloatVisibility(View.GONE);
                }
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        songNameEdit = (EditText) v.findViewById(R.id.song_name_edit);
        singerNameEdit = (EditText) v.findViewById(R.id.singer_edit);

        // 确定
        v.findViewById(R.id.add_song_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A song name is required, while the singer may stay empty; buySong then leaves
                // out the original parameter.
                if (songNameEdit.getText().toString().equals("")) {
                    MyToast.MakeToast(getActivity(), "您尚未输入歌曲名称");
                } else {
                    // A fresh entity has no id, so buySong sends the name and singer instead of an
                    // id.
                    song = new PlaySongEntity();
                    song.setName(songNameEdit.getText().toString());
                    song.setOriginal(singerNameEdit.getText().toString());
                    // The song inputs are kept after this step and are cleared only after a
                    // successful purchase or on cancel.
                    popupWindow.dismiss();
                    updateToDialog();
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel drops the custom entry and clears both fields so the next opening starts
                // empty.
                popupWindow.dismiss();
                songNameEdit.setText("");
                singerNameEdit.setText("");
            }
        });
    }

    private void createToDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ns_song_input_dialog, null);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Same 80% width and dismiss behaviour as the add-song popup.
        inputPopup = new PopupWindow(v, (int) (width / 10f * 8), LayoutParams.WRAP_CONTENT, true);
        inputPopup.setTouchable(true);
        inputPopup.setOutsideTouchable(true);
        inputPopup.setFocusable(true);
        inputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Fragment arg0 = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
                if (arg0 instanceof SongFragment) {
                    ((SongFragment) arg0).setFloatVisibility(View.GONE);
                }
            }
        });
        inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button confirm = (Button) v.findViewById(R.id.txt_standard_dialog_confirm);
        Button cancel = (Button) v.findViewById(R.id.txt_standard_dialog_cancel);
        final EditText inputEdit = (EditText) v.findViewById(R.id.txt_dialog_edit);
        // Prefilled once at creation time, so a nickName set after onCreateView does not show
        // here.
        inputEdit.setText(nickName);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (inputEdit.getText().toString().equals("")) {
                    MyToast.MakeToast(getActivity(), "您尚未输入内容");
                } else {
                    // The isShowing check means only the first tap sends a purchase; after
                    // dismiss, further taps do nothing.
                    if (inputPopup != null && inputPopup.isShowing()) {
                        inputPopup.dismiss();
                        buySong(song, inputEdit.getText().toString());
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel still sends the purchase, only without a recipient name, because buySong
                // omits toname for an empty string.
                if (inputPopup != null && inputPopup.isShowing()) {
                    inputPopup.dismiss();
                    buySong(song, "");
                }
            }
        });
    }

    private void updateToDialog() {
        // Without a user base no popup is shown; the login listener, if one is registered, is
        // asked to start login instead.
        if (NsApp.mUserBase == null) {
            TDLoginListener loginListener = NsLive.loginListener;
            if (loginListener != null) {
                loginListener.stratLogin();
            }
        } else {
            Fragment arg0 = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
            if (arg0 instanceof SongFragment) {
                ((SongFragment) arg0).setFloatVisibility(View.VISIBLE);
            }
            // The popup is centred over this fragment's view, focus moves to the recipient field,
            // and toggleSoftInput opens the keyboard for it.
            inputPopup.update();
            inputPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            inputPopup.getContentView().findViewById(R.id.txt_dialog_edit).requestFocus();
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void updateAddSongDialog() {
        // Entry point for adding a custom song, with the same login check as updateToDialog before
        // the add-song popup is shown.
        if (NsApp.mUserBase == null) {
            TDLoginListener loginListener = NsLive.loginListener;
            if (loginListener != null) {
                loginListener.stratLogin();
            }
        } else {
            popupWindow.update();
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            popupWindow.getContentView().findViewById(R.id.song_name_edit).requestFocus();
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sends a purchase for song with s as the recipient name. A song from the server list is
     * identified by id alone, while a typed-in song, which has a null id, is sent as name plus an
     * optional singer.
     */
    public void buySong(final PlaySongEntity song, String s) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        // URL encoding is turned off on the client, so parameter values are passed to it as they
        // are.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        if (song.getId() == null) {
            params.put("name", song.getName());
            if (!song.getOriginal().equals(""))
                params.put("original", song.getOriginal());
        } else {
            params.put("id", song.getId());
        }
        // An empty recipient name leaves toname out of the request.
        if (!"".equals(s))
            params.put("toname", s);
        params.put("rid", "" + roomId);

        client.get("https://api.songhall.example/send/buySong", params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The first purchase creates the progress dialog and later ones show the
                        // same instance again.
                        if (mDialog != null) {
                            mDialog.show();
                        } else {
                            //弹出进度条
                            mDialog = Utils.showProgressDialog(getActivity(), "初始化房间信息……", false);
                            mDialog.show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String failStr, BaseResultInfo t) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content, BaseResultInfo t) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // A null result comes from a body that failed to parse, so the outcome is
                        // reported as unknown rather than as a failure.
                        if (t != null) {
                            // Code 200 is success; 4250 shows a room-code error toast; 4255 opens
                            // the buy window; any other code closes the progress dialog without a
                            // message.
                            if (t.getCode() == 200) {
                                MyToast.MakeToast(getActivity(), "点歌成功");
                                // The new request is added locally instead of reloading, with the
                                // current time from getHourTime, status "1" and the logged-in
                                // user's nickname.
                                final SongEntity entity = new SongEntity();
                                entity.setSongname(song.getName());
                                entity.setOriginal(song.getOriginal());
                                entity.setTime(getHourTime());
                                entity.setStatus("1");
                                entity.setNickname(NsApp.mUserBase.getNickname());
                                // The activity may be gone once the response arrives, so the list
                                // update is posted to the UI thread only when one is still
                                // attached.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // SongListFragment's adapter is static and may not
                                            // exist yet; in that case the local append is skipped.
                                            if (SongListFragment.myBaseAdapter != null) {
                                                SongListFragment.myBaseAdapter.getData()
                                                        .add(entity);
                                                SongListFragment.myBaseAdapter
                                                        .notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                                // Clearing the add-song fields only on success keeps a failed
                                // entry available for a retry.
                                songNameEdit.setText("");
                                singerNameEdit.setText("");
                            } else if (t.getCode() == 4250) {
                                MyToast.MakeToast(getActivity(), "房间编码错误！");
                            } else if (t.getCode() == 4255) {
                                MyDialogs.showBuyWindow(getActivity(), 0);
                            }
                        } else {
                            MyToast.MakeToast(getActivity(), "点歌结果未知，请稍后确认");
                        }
                    }

                    @Override
                    public BaseResultInfo parseResponse(String content,
                                                        boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo t = null;
                        try {
                            // Malformed JSON yields null instead of throwing. The success
                            // callback checks for null and tells the user the result is unknown.
                            t = gson.fromJson(content, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return t;
                    }
                });
    }

    /**
     * Fetches the list for roomId with the shared client instance. Both callbacks end the
     * pull-to-refresh and hide the loading view.
     */
    public void getSongList() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", "" + roomId);
        client.get("https://api.songhall.example/room/getSongList", params,
                new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String failStr, PlaySongListResultInfo t) {

                        MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
                        ptrClassicFrameLayout.refreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        // On failure the data is set to null, so the adapter shows its single
                        // placeholder row with the network or empty message.
                        if (listView.getAdapter() == null) {
                            myBaseAdapter.setData(null);
                            listView.setAdapter(myBaseAdapter);
                        } else
                            myBaseAdapter.setData(null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content, PlaySongListResultInfo t) {
                        ptrClassicFrameLayout.refreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        // A null or non-200 result leaves the previous rows in place; only the
                        // refresh and loading state are reset.
                        if (t != null) {
                            if (t.getCode() == 200) {
                                if (listView.getAdapter() == null) {
                                    myBaseAdapter.setData(t.getData());
                                    listView.setAdapter(myBaseAdapter);
                                } else {
                                    myBaseAdapter.setData(t.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public PlaySongListResultInfo parseResponse(String content,
                                                                boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        PlaySongListResultInfo t = null;
                        try {
                            // As in buySong, malformed JSON gives null, so onSuccess then only
                            // ends the refresh.
                            t = gson.fromJson(content, PlaySongListResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return t;
                    }
                });
    }

    @Override
    public String getFragmentTag() {
        return "歌单列表";
    }

    /**
     * Backs the ListView with the room's songs. An empty or null list still reports one row, drawn
     * as the no-data placeholder.
     */
    public class MyBaseAdapter extends BaseAdapter {

        public List<PlaySongEntity> getData() {
            return entitys;
        }

        public List<PlaySongEntity> entitys = null;

        /**
         * Replaces the list reference without copying it, then redraws the rows.
         */
        public void setData(List<PlaySongEntity> entitys) {
            this.entitys = null;
            this.entitys = entitys;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns at least 1, so an empty list produces one placeholder row instead of a blank
            // list.
            return (entitys == null || entitys.size() == 0) ? 1 : entitys
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return entitys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView through ViewHolder, and for each row either fills in a song or
         * switches to the placeholder layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.ns_song_playlist_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.original = (TextView) convertView
                        .findViewById(R.id.original);
                holder.btn = (TextView) convertView.findViewById(R.id.btn);
                holder.noDataView = convertView.findViewById(R.id.no_data);
                holder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (entitys != null && entitys.size() != 0) {
                final PlaySongEntity entity = entitys.get(position);
                holder.name.setText(entity.getName());
                // An empty singer is shown as "佚名" (anonymous).
                holder.original.setText(entity.getOriginal()
                        .equals("") ? "佚名" : entity.getOriginal());
                holder.noDataView.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);
                holder.original.setVisibility(View.VISIBLE);
                holder.btn.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                // The click listener is reset on every bind because recycled rows must point at
                // their current entity. It shows the recipient popup and records the entity as the
                // song to buy.
                holder.btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        updateToDialog();
                        song = entity;
                    }
                });
            } else {
                holder.noDataView.setVisibility(View.VISIBLE);
                // The placeholder text tells a lost network connection apart from an empty list.
                if (!Utils.isNetwokAvailable(getActivity())) {
                    holder.noDataText.setText(getResources().getString(R.string.net_fail));
                } else {
                    holder.noDataText.setText(getResources().getString(R.string.data_null));
                }
                holder.name.setVisibility(View.GONE);
                holder.original.setVisibility(View.GONE);
                holder.btn.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Holds one row's views so that getView does not look them up again on recycled rows.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView original;
        public TextView btn;
        public View noDataView;
        public TextView noDataText;
        public View line;
    }


}
