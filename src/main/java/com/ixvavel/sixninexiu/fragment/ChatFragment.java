/*
 * Builds a two-page chat area, public on page 0 and private on page 1, inside a ViewPager, and
 * sorts incoming chat messages into one list per page. Both pages are inflated from the same list
 * layout, and both lists are emptied whenever they reach 100 entries. Page changes tell the host
 * live fragment which tab is selected and point the input manager at the matching chat target. The
 * host and the room type must be set through setLiveFragment and setRoomType before onCreateView,
 * because initViews reads both. initData must then run on the created view to give each list its
 * placeholder message and adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.ChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveInputManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天 主页
 */

public class ChatFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "LiveChatFragment";
public View mView;
    /**
     * Messages for page 0. changeChatAdapter appends to it and initData resets it, and it is
     * emptied completely once it holds 100 entries.
     */
    public List<ChatMessage> publicChatMsg = new ArrayList<ChatMessage>();
    public RelativeLayout privateRela;
    public TextView privatetv_yazhu_title, privatetv_hear_cum;
    public List<ChatMessage> privateChatMsg = new ArrayList<ChatMessage>();
    public RelativeLayout publicRela;
    public TextView publictv_hear_cum, publictv_yazhu_title;
    public ChatAdapter privateChatAdapter, publicChatAdapter;
    public int heartNum;
    /**
     * Selects the tab strip layout in initViews and the action in onClick: 0 shows the heart area,
     * 1 the multi-mic tab, 2 the betting tab, and any other value keeps the layout's default
     * visibilities.
     */
    public int roomtype;
    public FrameLayout publicfl_hear, privatefl_hear, privatefl_tool_bottom, publicfl_tool_bottom;
    public ImageView publiciv_tab_type, privateiv_tab_type;
    public WaveView publicWaveview, privateWaveview;
    public ListView publicListView, privateListView;
    public ViewPager chat_viewpager;
    /**
     * Page views in pager order, with index 0 public and 1 private. The pager adapter and
     * isPrivateChat depend on this order.
     */
    public List<RelativeLayout> chatViews = new ArrayList<>();
    public SmileyParser mSmileyParser;
    /**
     * Index of the last selected page, updated only while a host is set; 0 means the public page.
     */
    public int currentIndex;
    /**
     * Host live fragment. The touch listeners in initViews call it without a null check, so it
     * must be set before the pages receive touches.
     */
    public LiveBaseInterface fragment;
    public LiveInputManager inputManager;
    /**
     * Set by setPKView; while true, tapping the tab icon opens the PK view instead of the mic or
     * betting action.
     */
    public boolean isShowRank = false;

    private void initViews(View view) {
        // initViews runs on every onCreateView, so the old pages are dropped first; otherwise the
        // pager would see four pages after the view is recreated.
        chatViews.clear();
        chat_viewpager = (ViewPager) view.findViewById(R.id.chat_viewpager);
        // The manager is given whatever host is set at this moment, which is why setLiveFragment
        // has to come first.
        inputManager = new LiveInputManager(getActivity(), view, fragment);
        // Inflating without a parent gives each page its own view tree with identical ids, so
        // every child is looked up from its own page root.
        publicRela = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
        publicWaveview = (WaveView) publicRela.findViewById(R.id.wave_view);
        publicfl_hear = (FrameLayout) publicRela.findViewById(R.id.fl_hear);
        publicfl_tool_bottom = (FrameLayout) publicRela.findViewById(R.id.fl_tool_bottom);
        publictv_hear_cum = (TextView) publicRela.findViewById(R.id.tv_hear_cum);
        publictv_yazhu_title = (TextView) publicRela.findViewById(R.id.tv_yazhu_title);
        publiciv_tab_type = (ImageView) publicRela.findViewById(R.id.iv_tab_type);
        publicListView = (ListView) publicRela.findViewById(R.id.live_chat_list);

        privateRela = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
        privateWaveview = (WaveView) privateRela.findViewById(R.id.wave_view);
        privatefl_hear = (FrameLayout) privateRela.findViewById(R.id.fl_hear);
        privatefl_tool_bottom = (FrameLayout) privateRela.findViewById(R.id.fl_tool_bottom);
        privatetv_hear_cum = (TextView) privateRela.findViewById(R.id.tv_hear_cum);
        privatetv_yazhu_title = (TextView) privateRela.findViewById(R.id.tv_yazhu_title);
        privateiv_tab_type = (ImageView) privateRela.findViewById(R.id.iv_tab_type);
        privateListView = (ListView) privateRela.findViewById(R.id.live_chat_list);
        // Both pages are configured identically, so the tab strip looks the same on either page.
        if (roomtype == 0) {
            publicfl_hear.setVisibility(View.VISIBLE);
            publictv_hear_cum.setVisibility(View.VISIBLE);
            publiciv_tab_type.setVisibility(View.GONE);
            publictv_yazhu_title.setVisibility(View.GONE);
            privatefl_hear.setVisibility(View.VISIBLE);
            privatetv_hear_cum.setVisibility(View.VISIBLE);
            privateiv_tab_type.setVisibility(View.GONE);
            privatetv_yazhu_title.setVisibility(View.GONE);
        } else if (roomtype == 1) {
            publicfl_hear.setVisibility(View.GONE);
            publictv_hear_cum.setVisibility(View.GONE);
            publiciv_tab_type.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setVisibility(View.VISIBLE);
            privatefl_hear.setVisibility(View.GONE);
            privatetv_hear_cum.setVisibility(View.GONE);
            privateiv_tab_type.setVisibility(View.VISIBLE);
            privatetv_yazhu_title.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setText("多麦");
            privatetv_yazhu_title.setText("多麦");
            publiciv_tab_type.setImageResource(R.drawable.iv_tab_mic);
            privateiv_tab_type.setImageResource(R.drawable.iv_tab_mic);
        } else if (roomtype == 2) {
            publicfl_hear.setVisibility(View.GONE);
            publictv_hear_cum.setVisibility(View.GONE);
            publiciv_tab_type.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setVisibility(View.VISIBLE);
            privatefl_hear.setVisibility(View.GONE);
            privatetv_hear_cum.setVisibility(View.GONE);
            privateiv_tab_type.setVisibility(View.VISIBLE);
            privatetv_yazhu_title.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setText("押注");
            privatetv_yazhu_title.setText("押注");
            publiciv_tab_type.setImageResource(R.drawable.iv_tab_yazhu);
            privateiv_tab_type.setImageResource(R.drawable.iv_tab_yazhu);
        }
        // The public and private views share the same ids, so onClick cannot tell the pages apart
        // and handles both the same way.
        publicfl_hear.setOnClickListener(this);
        privatefl_hear.setOnClickListener(this);
        publiciv_tab_type.setOnClickListener(this);
        privateiv_tab_type.setOnClickListener(this);
        chatViews.add(publicRela);
        chatViews.add(privateRela);
        // The pages are the prebuilt views themselves: instantiateItem returns the view it adds,
        // which is why isViewFromObject can compare by identity.
        chat_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return chatViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Only detaches the page from the container; the view stays in chatViews, so
                // instantiateItem can add the same instance back later.
                container.removeView(chatViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(chatViews.get(position));
                return chatViews.get(position);
            }
        });
        chat_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without a host nothing happens, and currentIndex is not updated either.
                if (fragment != null) {
                    currentIndex = position;
                    Logger.i("chat_viewpager", "currentIndex" + currentIndex);
                    fragment.setTabSelect(currentIndex);
                    if (currentIndex == 0) {
                        if (getInputManager() != null && fragment.getPublicChatObject() != null) {
                            getInputManager().setHitEditText(fragment.getPublicChatObject());
                        }
                    } else {
                        // If the public target is null when the private page opens, the private
                        // target and the input hint are left unchanged.
                        if (fragment.getPublicChatObject() != null) {
                            // A public target with uid 0 is not a specific user, so the private
                            // target falls back to the room's artist, built from the room info uid
                            // and nickname. Any other public target is reused as the private
                            // target.
                            if (fragment.getPublicChatObject().getUid() == 0) {
                                fragment.setPrivateChatObject(new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname()));
                            } else {
                                fragment.setPrivateChatObject(fragment.getPublicChatObject());
                            }
                            if (getInputManager() != null) {
                                getInputManager().setHitEditText(fragment.getPrivateChatObject());
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // While the keyboard is showing, a touch on the list overlay is consumed. The outer pager
        // is told not to intercept it, the keyboard is hidden, and if goneFace reports the face
        // panel was hidden the chat list is scrolled to the bottom. Otherwise the touch passes
        // through and the pager may intercept again.
        publicRela.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fragment.isKeyShow()) {
                    fragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                    com.ixvavel.sixninexiu.common.util.Utils.hiddenKeyBoard(getActivity());
                    if (goneFace())
                        fragment.chatListToBottom();
                    return true;
                } else {
                    fragment.getViewPager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        });
        // Same keyboard dismissal behaviour for the private page's overlay.
        privateRela.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fragment.isKeyShow()) {
                    fragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                    com.ixvavel.sixninexiu.common.util.Utils.hiddenKeyBoard(getActivity());
                    if (goneFace())
                        fragment.chatListToBottom();
                    return true;
                } else {
                    fragment.getViewPager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        });
        // The adapters built in initData and changeChatAdapter receive this parser, so initViews
        // must have run before either of them.
        mSmileyParser = SmileyParser.getInstance();
    }

    /**
     * Routes one message by its msgId, under the fragment's lock. For example, msgId 4 is appended
     * to the private list and scrolled into view; msgId 3 goes through the public filters below;
     * msgId 1001 with stealth card 1 is dropped; an unlisted id such as 7 is dropped by the
     * default branch.
     */
    public synchronized void changeChatAdapter(ChatMessage chatMsg) {
        // If either list is missing, both lists and adapters are rebuilt and the method returns,
        // so the incoming message is discarded.
        if (publicChatMsg == null || privateChatMsg == null) {
            NSLog.i("ChatFragment", "publicChatMsg 被销毁");
            publicChatMsg = new ArrayList<ChatMessage>();
            privateChatMsg = new ArrayList<ChatMessage>();
            publicChatAdapter = new ChatAdapter(getActivity(), publicChatMsg, mSmileyParser, getView(), fragment, false);
            privateChatAdapter = new ChatAdapter(getActivity(), privateChatMsg, mSmileyParser, getView(), fragment, true);
            if (publicListView != null && privateListView != null) {
                publicListView.setAdapter(publicChatAdapter);
                privateListView.setAdapter(privateChatAdapter);
            }
            return;
        } else if (publicListView == null || privateListView == null) {
            NSLog.i("ChatFragment", "publicListView 被销毁");
            MyToast.MakeToast(getContext(), "你的手机内存空间不足，为了不影响你的娱乐体验，请关闭软件后重新启动");
            return;
        }

        switch (chatMsg.getMsgId()) {
            // 私聊列表
            case 4:
            case 35:
            case -6:
            case -3:
            case -2:
                // Once the list holds 100 messages it is cleared, so the 101st message leaves a
                // list of one entry.
                if (privateChatMsg != null && privateChatMsg.size() >= 100)
                    privateChatMsg.clear();

                privateChatMsg.add(chatMsg);
                // Rebuilds the private adapter if it is missing, so that notifyDataSetChanged
                // below has a target.
                if (privateChatAdapter == null) {
                    NSLog.i("ChatFragment", "privateChatAdapter 被销毁");
                    privateChatAdapter = new ChatAdapter(getActivity(), privateChatMsg, mSmileyParser, getView(), fragment, true);
                    privateListView.setAdapter(privateChatAdapter);
                }
                privateChatAdapter.notifyDataSetChanged();
                // Scrolls to the index of the message just added.
                com.ixvavel.sixninexiu.common.util.Utils.smoothScrollToPosition("ChatFragment", privateListView, privateChatMsg.size() - 1);
                return;
            // These ids, plus 14 to 18 and 1001, carry on to the public-list filters after the
            // switch.
            case 3:
            case 8:
            case 9:
            case 11:
            case 23:
            case 26:
            case 90:
            case 1100:
            case 34:
            case -7:
            case -5:
            case -4:
            case -1:
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                break;
            case 1001:
                if (chatMsg.getStealthCard() == 1)
                    // 隐身消息
                    return;
                break;
            default:
                return;
        }
        // A msgId 8 message with one of these four gid values is not shown in the public list.
        if (chatMsg.getMsgId() == 8 && (chatMsg.getGid() == 2000084 || chatMsg.getGid() == 2000085 || chatMsg.getGid() == 2000086 || chatMsg.getGid() == 2000240)) {
            return;
        }
        // A non-empty type must parse to a number from 1 to 6, or the message is dropped. A
        // non-numeric type makes Integer.valueOf throw NumberFormatException, and an empty type
        // skips this check.
        if (!TextUtils.isEmpty(chatMsg.getType())) {
            switch (Integer.valueOf(chatMsg.getType())) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    return;
            }
        }
        // Same 100-entry limit as the private list: reaching it empties the public list before the
        // new message is added.
        if (publicChatMsg != null && publicChatMsg.size() >= 100)
            publicChatMsg.clear();

        publicChatMsg.add(chatMsg);
        if (publicChatAdapter == null) {
            NSLog.i("ChatFragment", "publicChatAdapter 被销毁");
            publicChatAdapter = new ChatAdapter(getActivity(), publicChatMsg, mSmileyParser, getView(), fragment, false);
            publicListView.setAdapter(publicChatAdapter);
        }
        publicChatAdapter.notifyDataSetChanged();
        com.ixvavel.sixninexiu.common.util.Utils.smoothScrollToPosition("ChatFragment", publicListView, publicChatMsg.size() - 1);
    }


    /**
     * Recreates the manager around mView and the current host if the field has been cleared.
     */
    public LiveInputManager getInputManager() {
        if (inputManager != null) {
            return inputManager;
        } else {
            NSLog.i("LiveChatFragment", "inputManager  被回收 ");
            inputManager = new LiveInputManager(getActivity(), mView, fragment);
        }
        return inputManager;
    }

    /**
     * Reads the field directly rather than through getInputManager, so a cleared manager is not
     * recreated here.
     */
    public boolean getIsShow() {
        return inputManager.getIsShow();
    }

    public ViewPager getViewpager() {
        return chat_viewpager;
    }

    /**
     * Returns false when there is no manager. The touch listeners use the result to decide whether
     * to scroll the chat to the bottom.
     */
    public boolean goneFace() {
        if (inputManager != null)
            return inputManager.goneFace();
        else
            return false;
    }

    /**
     * Resets both lists to a single placeholder each and attaches fresh adapters. Without a user,
     * the public list gets msgId -1 and the private list -3; with a user they get -4 and -2, all
     * ids that changeChatAdapter also accepts. This needs the list views from onCreateView, and it
     * does nothing once the fragment is detached.
     */
    public void initData(UserBase user) {
        if (getActivity() == null) return;
        ChatMessage msg = new ChatMessage();
        ChatMessage msgs = new ChatMessage();
        if (publicChatMsg != null)
            publicChatMsg.clear();
        if (privateChatMsg != null)
            privateChatMsg.clear();

        if (user == null) {
            msg.setMsgId(-1);
            msg.setContent(getActivity().getString(R.string.live_chat_item_text_default3));
            publicChatMsg.add(msg);
        } else {
            msg.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
            msg.setMsgId(-4);
            publicChatMsg.add(msg);
        }
        if (user == null) {
            msgs.setMsgId(-3);
            msgs.setContent(getActivity().getString(R.string.live_chat_item_text_default2));
            privateChatMsg.add(msgs);
        } else {
            msgs.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
            msgs.setMsgId(-2);
            privateChatMsg.add(msgs);
        }
        publicChatAdapter = new ChatAdapter(getActivity(), publicChatMsg, mSmileyParser, getView(), fragment, false);
        privateChatAdapter = new ChatAdapter(getActivity(), privateChatMsg, mSmileyParser, getView(), fragment, true);
        publicListView.setAdapter(publicChatAdapter);
        privateListView.setAdapter(privateChatAdapter);
    }

    /**
     * True whenever any page other than the public one was selected last.
     */
    public boolean isPrivateChat() {
        return currentIndex != 0;
    }


    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Tapping the heart area only starts a login when the user is logged out; for a logged-in
        // user this click does nothing.
        if (v.getId() == R.id.fl_hear) {
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin((Activity) getContext(), NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
            }
        } else if (v.getId() == R.id.iv_tab_type) {
            // For the PK and mic actions the host is cast to DeluxeRoomLiveFragment, while the
            // betting action goes through the interface. A room type other than 1 or 2 does
            // nothing when no PK is showing.
            if (NsApp.mAccountManager.isUserLogin()) {// 必须是登陆以后才能操作
                if (isShowRank) {
                    ((DeluxeRoomLiveFragment) fragment).showPkView();
                } else {
                    if (roomtype == 1) {
                        ((DeluxeRoomLiveFragment) fragment).showMic();
                    } else if (roomtype == 2) {
                        fragment.showZodiacBets();
                    }
                }
            } else {
                Utils.startLogin((Activity) getContext(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ns_chat_layout, container, false);
        initViews(mView);
        return mView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the count and pushes progress and count to both pages. The wave-view checks let this
     * be called before the view exists; the count text views are found in the same pass as the
     * wave views, so they are set whenever those are.
     */
    public void setHeartProgress(int progress, int heartCount) { // 设置Heart数
        this.heartNum = heartCount;
        if (publicWaveview != null) {
            publicWaveview.setProgress(progress);
            publictv_hear_cum.setText(heartCount + "");
        }
        if (privateWaveview != null) {
            privateWaveview.setProgress(progress);
            privatetv_hear_cum.setText(heartCount + "");
        }
    }

    /**
     * The selection is posted so it runs after any pending layout. On an empty list the index is
     * -1.
     */
    public void setLast() {
        if (publicListView != null && publicListView.getAdapter() != null && publicChatMsg != null) {
            publicListView.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    publicListView.setSelection(publicChatMsg.size() - 1);
                }
            });
        }

        if (privateListView != null && privateListView.getAdapter() != null && privateChatMsg != null) {
            privateListView.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    privateListView.setSelection(privateChatMsg.size() - 1);
                }
            });
        }
    }

    /**
     * Must be called before onCreateView, because initViews hands this host to the input manager
     * and the touch listeners use it.
     */
    public void setLiveFragment(LiveBaseInterface fragment) {
        this.fragment = fragment;
    }

    /**
     * Status 1 switches the tab to the ranking label and PK icon. Any other value restores the
     * multi-mic label and icon, even in a betting room. The heart area is hidden either way, and
     * the view must already exist because the fields are used without checks.
     */
    public void setPKView(int mPKStatus) {
        if (mPKStatus == 1) {
            isShowRank = true;
            publicfl_hear.setVisibility(View.GONE);
            publictv_hear_cum.setVisibility(View.GONE);
            publiciv_tab_type.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setVisibility(View.VISIBLE);
            privatefl_hear.setVisibility(View.GONE);
            privatetv_hear_cum.setVisibility(View.GONE);
            privateiv_tab_type.setVisibility(View.VISIBLE);
            privatetv_yazhu_title.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setText("榜单");
            privatetv_yazhu_title.setText("榜单");
            publiciv_tab_type.setImageResource(R.drawable.iv_tab_pk);
            privateiv_tab_type.setImageResource(R.drawable.iv_tab_pk);
        } else {
            isShowRank = false;
            publicfl_hear.setVisibility(View.GONE);
            publictv_hear_cum.setVisibility(View.GONE);
            publiciv_tab_type.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setVisibility(View.VISIBLE);
            privatefl_hear.setVisibility(View.GONE);
            privatetv_hear_cum.setVisibility(View.GONE);
            privateiv_tab_type.setVisibility(View.VISIBLE);
            privatetv_yazhu_title.setVisibility(View.VISIBLE);
            publictv_yazhu_title.setText("多麦");
            privatetv_yazhu_title.setText("多麦");
            publiciv_tab_type.setImageResource(R.drawable.iv_tab_mic);
            privateiv_tab_type.setImageResource(R.drawable.iv_tab_mic);
        }
    }

    /**
     * Read only in initViews and onClick, so changing it after the view exists updates click
     * handling but not the visibilities.
     */
    public void setRoomType(int roomType) {
        roomtype = roomType;
    }


    /**
     * 控制点亮显示隐藏
     *
     * @param isVisible true = 可见 false = 不可见
     */
    public void showOrhiteHeatView(boolean isVisible) {
        // INVISIBLE keeps the bottom tool area's space in the layout, so hiding it does not shift
        // the list.
        if (publicfl_tool_bottom != null) {
            publicfl_tool_bottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (privatefl_tool_bottom != null) {
            privatefl_tool_bottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
