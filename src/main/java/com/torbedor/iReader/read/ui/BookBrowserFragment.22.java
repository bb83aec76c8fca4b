package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.DrawableCover;

import book.BookBase;

import com.cherry.entertainment.R;
import loader.IdeaLoader;
import user.UserSession;
import idea.IdeaBase;
import idea.model.NoteIdea;
import idea.model.UniqueNote;
import app.garnezo.HighLightManager;
import app.magazine.BookBrowserCallback;
import app.reading.fee.FeeOrderPresenter;
import ui.idea.IdeaDialog;
import router.ActivityRouter;
import audio.BookAudioHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import util.BitmapUtil;
import util.StringUtil;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase                 bookHelper;
    public int[]                    padding = { 0, 0, 0, 0 };
    public LayoutCore               layoutCore;
    public BookAudioHelper          adHolder;

    public boolean                  audioCheckDone;
    public boolean                  modeFlag;
    public boolean                  statusFlag;

    public Rect                     highlightRect;

    public class CallbackKeys {
        public static final String CALLBACK = "callback";
        public static final String BEFORE_CLOSE = "before_close";
        public static final String DATA = "data";
        public static final String LOCATION = "location";
    }

    /**
     * Holds the fragment weakly, so a pending config callback from the loader does not keep a
     * closed fragment alive.
     */
    public static class ConfigChangeListener implements IdeaLoader.ConfigChangeCallback {

        public WeakReference<BookBrowserFragment> fragment;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean key, ArrayList<Integer> changedConfigs) {
            // The callback is dropped once the fragment is collected or before its layout core
            // exists.
            if (fragment == null || fragment.get() == null)
                return;
            if (fragment.get().layoutCore == null)
                return;
            // Relayout happens only when this fragment's config id is among the changed ones. The
            // config is applied to the core first so the refresh uses it.
            if (changedConfigs.contains(getConfigId(fragment.get()))) {
                fragment.get().layoutCore.applyConfigChange();
                refreshLayout(fragment.get());
            }
        }
    }

    /**
     * Caches the views of one idea row. avatarPath records which avatar the row currently expects.
     */
    public static class IdeaHolder {
        public ImageView                  up;
        public ImageView                  author;
        public ImageView                  permission;
        public ViewGroup                  root;
        public TextView                   userName;
        public TextView                   upCount;
        public TextView                   content;
        public TextView                   level;
        public TextView                   countAnim;
        public AnimateCircleImageView     avatar;
        public View                       divider;
        public ImageView                  vip;
        public String                     avatarPath;

        public IdeaHolder() {
            userName = null;
            up = null;
            upCount = null;
            permission = null;
            content = null;
            root = null;
            author = null;
            vip = null;
            level = null;
            countAnim = null;
            avatar = null;
            divider = null;
            avatarPath = null;
        }
    }

    public static class TitleHolder extends IdeaHolder {
        public TextView titleView;

        public TitleHolder() {
            titleView = null;
        }

    }

    /**
     * The list rows for ideas. nightMode and showVip are read on every bind, so changing them
     * takes effect on the next redraw.
     */
    public class IdeaAdapter extends BaseAdapter {
        public ArrayList<IdeaBase>         ideas;
        public UserClickListener userClickListener = new UserClickListener();
        public boolean             nightMode;
        public boolean             showVip;

        public IdeaAdapter(ArrayList<IdeaBase> ideas, boolean nightMode, boolean showVip) {
            this.ideas = ideas;
            this.nightMode = nightMode;
            this.showVip = showVip;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for a row of it.
            return ideas == null ? 0 : ideas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the IdeaBase; callers needing the idea read
            // ideas.get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            IdeaHolder holder;
            View v;
            final IdeaBase idea = ideas.get(position);
            // A new row inflates its views and stores the holder as the view tag in bindHolder. A
            // recycled row reads that tag back, so every branch below must reset whatever an
            // earlier idea may have set.
            if (convertView == null) {
                holder = new IdeaHolder();
                v = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindHolder(holder, v);
            } else {
                v = convertView;
                holder = (IdeaHolder) v.getTag();
            }
            // Colors are set on every bind because a recycled row may still carry the other mode's
            // colors.
            if (nightMode) {
                holder.userName.setTextColor(APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.content.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                holder.userName.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.content.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the other views in the row do
            // not shift.
            holder.permission.setVisibility(idea.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            // Private ideas, or an adapter built with showVip false, hide the like, author, vip
            // and level views.
            if (idea.isPrivate() || !showVip) {
                holder.up.setVisibility(View.INVISIBLE);
                holder.upCount.setVisibility(View.INVISIBLE);
                holder.author.setVisibility(View.INVISIBLE);
                holder.vip.setVisibility(View.INVISIBLE);
                holder.level.setVisibility(View.INVISIBLE);
            } else {
                holder.vip.setVisibility(View.VISIBLE);
                holder.level.setVisibility(idea.level > 0 ? View.VISIBLE : View.INVISIBLE);
                RelativeLayout.LayoutParams vipLP = (RelativeLayout.LayoutParams) holder.vip
                        .getLayoutParams();
                // The vip badge gets a 5dp right margin only when shown. The global vip switch
                // then overrides it, clearing both the image and the margin.
                if (idea.is_vip) {
                    holder.vip.setImageResource(R.drawable.vip_list);
                    vipLP.rightMargin = Util.dipToPixel2(getActivity(), 5);
                } else {
                    holder.vip.setImageDrawable(null);
                    vipLP.rightMargin = 0;
                }
                if (!PluginRely.getVipSwitch()) {
                    holder.vip.setImageDrawable(null);
                    vipLP.rightMargin = 0;
                }
                // Level 3 shows as "LV3". With the account switch off the level uses GONE, so it
                // takes no space.
                holder.level.setText("LV" + idea.level);
                if (!PluginRely.getAccountSwitch()) {
                    holder.level.setVisibility(View.GONE);
                }
                // Without both a cycle id and a topic id the idea cannot be liked, so the like
                // icon and count are hidden.
                if (TextUtils.isEmpty(idea.getCycleId()) || TextUtils.isEmpty(idea.getTopicId())) {
                    holder.up.setVisibility(View.INVISIBLE);
                    holder.upCount.setVisibility(View.INVISIBLE);
                    if (idea.isAuthor) {
                        holder.author.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams ivAuthorLP = (RelativeLayout.LayoutParams) holder.author
                                .getLayoutParams();
                        ivAuthorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.author.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.up.setVisibility(View.VISIBLE);
                    holder.upCount.setVisibility(View.VISIBLE);
                    if (idea.isAuthor) {
                        holder.author.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams ivAuthorLP = (RelativeLayout.LayoutParams) holder.author
                                .getLayoutParams();
                        // Passing 0 removes ALIGN_PARENT_RIGHT, which a recycled row may carry
                        // from the no-like branch. The author badge then sits left of the like
                        // icon instead of at the right edge.
                        ivAuthorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        ivAuthorLP.addRule(RelativeLayout.LEFT_OF, holder.up.getId());
                    } else {
                        holder.author.setVisibility(View.INVISIBLE);
                    }
                    if (idea.liked) {
                        holder.up.setImageResource(R.drawable.up_press);
                        holder.upCount.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.up.setImageResource(R.drawable.up_default);
                        holder.upCount.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }
                    // The like listener is rebuilt on every bind because the recycled icon now
                    // stands for a different idea and position.
                    holder.up.setClickable(true);
                    bindLikeClick(holder.up, holder.upCount, holder.countAnim, idea, position);
                    holder.upCount.setText(Util.getFormatNum(idea.likeNum));
                    // UserClickListener reads the idea from these tags. Level and vip are tagged
                    // only in this branch, while name and avatar are tagged for every row.
                    holder.level.setTag(idea);
                    holder.vip.setTag(idea);
                    holder.level.setOnClickListener(userClickListener);
                    holder.vip.setOnClickListener(userClickListener);

                }
            }
            holder.userName.setText(idea.getNickName());
            // The formatted remark is shown when present; otherwise the plain remark is used.
            holder.content.setText(idea.getRemarkFormat() == null ? idea.getRemark()
                    : idea.getRemarkFormat());
            // The divider is hidden only on the last row of a list shorter than 15. With 10 items,
            // row 9 has none. With 15 or more, every row keeps it, matching the 15-item threshold
            // that shows the loading-end footer.
            holder.divider
                    .setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE
                            : View.VISIBLE);
            loadAvatar(holder, idea);
            holder.userName.setTag(idea);
            holder.avatar.setTag(idea);
            holder.userName.setOnClickListener(userClickListener);
            holder.avatar.setOnClickListener(userClickListener);
            // A new listener on each bind captures this row's idea and position.
            holder.root.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    openIdea(idea, position);
                }
            });
            return v;
        }


        /**
         * Expects an IdeaBase as the clicked view's tag. For the user's own idea, the icon comes
         * from Account and the frame from UserSession rather than from the idea.
         */
        public class UserClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                IdeaBase idea = (IdeaBase) v.getTag();
                Bundle bd = new Bundle();
                bd.putString("userName", idea.getUserId());
                bd.putString("userIcon",
                        idea.isOrthersIdea() ? idea.getUserIcon() : Account.getInstance()
                                .getIcon());
                bd.putString(
                        "avatarFrame",
                        idea.isOrthersIdea() ? idea.getUserAvatarUrl() : UserSession.getInstance()
                                .getProfile().avatarFrame);
                ActivityRouter.open(
                        getActivity(),
                        ActivityRouter.getPluginPage("pluginwebdiff_bookdetail")
                                + "/PersonalFragment",
                        bd, -1, true);
            }

        }

        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }


        /**
         * Replaces the list when page is 1 or the current list is null or empty. Any other page
         * appends only the items Util.getDifferent reports as not already held. For example,
         * holding A,B,C and getting page 2 with C,D appends just D. A null list clears the
         * adapter. An empty list on a replacing page leaves the current items in place. The
         * incoming list is cloned, so later changes to the caller's list do not reach the adapter.
         */
        public synchronized void setIdeas(ArrayList<IdeaBase> list, int page) {
            if (list != null) {
                if (ideas == null || ideas.size() == 0 || page == 1) {
                    if (list.size() > 0) {
                        ideas = (ArrayList<IdeaBase>) list.clone();
                    }
                } else {
                    ArrayList<IdeaBase> l = (ArrayList<IdeaBase>) list.clone();
                    ideas.addAll(Util.getDifferent(ideas, l));
                }
            } else
                ideas = null;
            this.notifyDataSetChanged();
        }

        private void bindHolder(IdeaHolder holder, View convertView) {
            holder.root = (ViewGroup) convertView.findViewById(R.id.layoutRoot);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user);
            holder.avatar = (AnimateCircleImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.permission = (ImageView) convertView.findViewById(R.id.iv_permission);
            holder.upCount = (TextView) convertView.findViewById(R.id.tv_up);
            holder.up = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.author = (ImageView) convertView.findViewById(R.id.iv_author);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divider = (View) convertView.findViewById(R.id.divide_line);
            holder.countAnim = (TextView) convertView.findViewById(R.id.tv_count_anim);

            // Every new row starts with the default avatar drawable until loadAvatar runs.
            Bitmap b = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_default_avatar);
            DrawableCover cover = new DrawableCover(getActivity(), null, b, null, -1);
            holder.avatar.setImageDrawable(cover);
            convertView.setTag(holder);
        }

        /**
         * The default avatar and frame are set before any request, so a recycled row never shows
         * the previous user's picture. No request is made when the icon URL is empty, or for the
         * user's own idea while logged out.
         */
        private void loadAvatar(final IdeaHolder holder, IdeaBase idea) {
            String imageUrl = null;
            if (idea.isOrthersIdea()) {
                imageUrl = idea.getUserIcon();
            } else {
                imageUrl = Account.getInstance().getIcon();
            }
            String avatarFrameUrl = null;
            if (idea.isOrthersIdea()) {
                avatarFrameUrl = idea.getUserAvatarUrl();
            } else {
                avatarFrameUrl = UserSession.getInstance().getProfile().avatarFrame;
            }
            // Set before the request starts, so onResponse can compare against it.
            holder.avatarPath = PATH.getUsrHeadPicPath(imageUrl);
            holder.avatar.setImageResource(R.drawable.idea_default_avatar);
            holder.avatar.setFrame(avatarFrameUrl);
            if (StringUtil.isEmpty(imageUrl)
                    || (!idea.isOrthersIdea() && !Account.getInstance().isLogin()))
                return;
            VolleyLoader.getInstance().get(imageUrl, holder.avatarPath, new ImageListener() {

                // On error the default avatar already set stays in place.
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                // The holder may have been recycled for another row while the image loaded, so the
                // bitmap is applied only when its cache key still equals the path this holder last
                // requested.
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // the holder may have been recycled for another row meanwhile
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap)
                            && response.mCacheKey.equals(holder.avatarPath))
                        holder.avatar.setImageBitmap(response.mBitmap);
                }
            });
        }

        private void bindLikeClick(final ImageView up, final TextView upCount,
                final TextView countAnim, final IdeaBase idea, final int position) {
            up.setOnClickListener(new LikeClickListener(this, up, idea, upCount, countAnim,
            position));
        }

        private void openIdea(final IdeaBase idea, final int position) {
            // Repeated taps within the quick-click window are ignored, including their analytics
            // events.
            if (Util.inQuickClick()) {
                return;
            }
            // Private ideas open the edit dialog in place; all others open the online detail page.
            if (idea.isPrivate()) {
                final boolean privateBeforEdit = !idea.isPrivate();
                final boolean hasRmarkBeforEdit = TextUtils.isEmpty(idea.getRemark());
                Bundle bd = IdeaDialog.createArguments(idea.getSummary(), idea.getRemark(), true,
                        bookHelper != null && bookHelper.getBookItem() != null
                                && bookHelper.getBookItem().mBookID > 0);
                applyBundle(BookBrowserFragment.this, bd);
                setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(),
                        new IdeaDialog.SubmitListener() {

                            @Override
                            public void onSubmit(final String text, final String summary, final boolean isPrivate) {
                                if (!TextUtils.isEmpty(text) && text.equals(idea.getRemark()) && idea.isPrivate() == isPrivate) {///内容和权限都不变
                                    return;
                                }
                                ((NoteIdea) idea).summary = summary;
                                ((NoteIdea) idea).style = System.currentTimeMillis();
                                // True when the new text is empty.
                                final boolean hasRemarkAfterEdit = TextUtils.isEmpty(text);
                                // Percent-positioned ideas are UniqueNote and are saved through
                                // HighLightManager. The others are BookHighLight, with the type on
                                // mIdea and the remark saved through bookHelper. Type 1 marks
                                // private and 2 public.
                                if (idea.isPercent()) {
                                    ((UniqueNote) idea).type = isPrivate ? 1 : 2;
                                    ((UniqueNote) idea).style = System.currentTimeMillis();
                                    ((UniqueNote) idea).remark = text;
                                    HighLightManager.getInstance().save((UniqueNote) idea);
                                } else {
                                    ((BookHighLight) idea).mIdea.type = isPrivate ? 1 : 2;
                                    bookHelper.updateIdeaRemark((NoteIdea) idea, text);
                                }
                                // Highlight records are also pushed to the note manager so its
                                // copy matches the edit.
                                if (idea instanceof BookHighLight) {
                                    getNoteManager(BookBrowserFragment.this)
                                            .updateHighLight(
                                                    (BookHighLight) idea);
                                }
                                // In this branch the engine config is reapplied before relayout.
                                // Otherwise the note markers are refreshed one by one and the book
                                // info is updated after relayout.
                                if (!privateBeforEdit && isPrivate) {
                                    layoutCore.applyConfigChange();
                                    refreshLayout(BookBrowserFragment.this);
                                } else {
                                    if (!isPrivate) {
                                        boolean add = true;
                                        if ((hasRmarkBeforEdit && (!hasRemarkAfterEdit)) || !privateBeforEdit) {
                                            add = false;
                                        }
                                        getNoteManager(BookBrowserFragment.this).refreshNote((NoteIdea) idea, add, null);
                                        if (idea instanceof UniqueNote) {
                                            if (!privateBeforEdit)
                                                getNoteManager(BookBrowserFragment.this)
                                                        .setUniqueType(
                                                                (UniqueNote) idea, 1);
                                        }
                                    } else {
                                        getNoteManager(BookBrowserFragment.this).refreshNote((NoteIdea) idea, true, null);
                                        if (!hasRemarkAfterEdit) {
                                            getNoteManager(BookBrowserFragment.this).refreshNote((NoteIdea) idea, false);
                                        }
                                        if (idea instanceof UniqueNote)
                                            getNoteManager(BookBrowserFragment.this)
                                                    .setUniqueType(
                                                            (UniqueNote) idea, 2);
                                    }

                                    refreshLayout(BookBrowserFragment.this);
                                    setBookInfo(BookBrowserFragment.this, text, summary, isPrivate);
                                }

                            }

                        }, bd));
                getIdeaDialog(BookBrowserFragment.this).show();
                getWindowHelper(BookBrowserFragment.this).dissmiss(900000002);
            } else {
                Intent it = new Intent(getActivity(), ActivityOnline.class);
                if (idea.isOrthersIdea()) {
                    String id;
                    try {
                        id = idea.getId();
                        // The "&key=BIDEA" suffix is appended before formatting. The arguments
                        // fill the template in order: id, cycle id, book id, then the encoded
                        // unique.
                        it.putExtra("url",
                                URL.appendURLParam(String.format(URL.URL_IDEA_OTHER_DETAIL
                                        + "&key=BIDEA" + id, id, idea.getCycleId(), String
                                        .valueOf(bookHelper.getBookItem().mBookID), URLEncoder
                                        .encode(idea.getUnique(), "utf-8"))));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every JVM must support, so this catch only logs. The
                        // intent then lacks the url extra.
                        LOG.e(e);
                    }
                } else {
                    String id;
                    try {
                        id = String.valueOf(bookHelper.getBookItem().mBookID);
                        it.putExtra("url", URL.appendURLParam(String
                                .format(URL.URL_IDEA_OWNER_DETAIL + "&key=BIDEA" + id, id,
                                        URLEncoder.encode(idea.getUnique(), "utf-8"))));
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                }
                // The result comes back to onActivityResult under request code 4099.
                startActivityForResult(it, 4099);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            // Both branches reach these events, and both read bookHelper's book item, so that item
            // must be set.
            ArrayMap<String,String> data = new ArrayMap<String,String>();
            data.put("idear id", idea.getId());
            data.put("pca", "readingMenu");
            BEvent.event("contEntra_user", data);
            ArrayMap<String,String> data2 = new ArrayMap<String,String>();
            data2.put("page_type", "reading");
            data2.put("page_name", "书籍阅读页");
            data2.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            data2.put("cli_res_type", "note");
            data2.put("cli_res_name", "想法");
            data2.put("block_type", "window");
            data2.put("block_name", "想法弹窗");
            data2.put("cli_res_pos", String.valueOf(position));
            data2.put("cli_res_id", idea.getId());
            BEvent.clickEvent(data2, true, null);
            
        }

    }

    public interface ChapterListListener {
        public void onChapterListLoaded(ListView lv, ArrayList<IdeaBase> mlistData);

        public void onChapterListClosed();
    }

    /**
     * Views and resources are held weakly, so a slow load does not keep a closed list alive. A
     * result that arrives after any of them is gone is dropped.
     */
    public class UgcListPresenter implements IdeaLoader.ListLoadCallback {

        public WeakReference<ListView> listView;
        public WeakReference<View>     footerView;
        public WeakReference<TextView> emptyText;
        public WeakReference<Resources>resources;
        public ChapterListListener     listener;
        public boolean                 nightMode;

        public UgcListPresenter(ListView listView, TextView emptyText, Resources resources,
                View footerView, boolean nightMode) {
            this.listView = new WeakReference<>(listView);
            this.emptyText = new WeakReference<>(emptyText);
            this.resources = new WeakReference<>(resources);
            this.footerView = new WeakReference<>(footerView);
            this.nightMode = nightMode;
        }

        public void setListener(ChapterListListener listener) {
            this.listener = listener;
        }

        @Override
        public void onListLoaded(boolean success, ArrayList<IdeaBase> list, int state, int offset,
                boolean isAtLast) {
            if (listView == null || listView.get() == null)
                return;
            if (emptyText == null || emptyText.get() == null)
                return;
            if (resources == null || resources.get() == null)
                return;
            if (success) {
                IdeaAdapter adapter = createListAdapter(BookBrowserFragment.this, listView.get(),
                        nightMode);
                if (adapter != null&&list != null
                        && list.size() > 0) {
                    // The count is read before setIdeas changes it. The listener hears about the
                    // first page only when that page fills an empty adapter.
                    boolean emptySource = adapter.getCount() == 0;
                    adapter.setIdeas(list, state);
                    if (emptySource && state == 1) {
                        listener.onChapterListLoaded(listView.get(), list);
                    }
                }
                // The paging footer is bound only after the first page, when more pages remain.
                if (!isAtLast && state == 1) {
                    bindListItem(BookBrowserFragment.this, listView.get(), footerView.get());
                }
                // At the last page the scroll listener is removed to stop paging. Lists of 15 or
                // more show the loading-end text; shorter ones lose the footer. If removal throws,
                // the footer is hidden instead.
                if (isAtLast) {
                    setSearchActive(BookBrowserFragment.this, true);
                    listView.get().setOnScrollListener(null);
                    if (adapter.getCount() >= 15) {
                        bindListItemText(BookBrowserFragment.this, listView.get(),
                                footerView.get(), APP.getResources().getString(R.string.idea_loading_end));
                    } else if (listView.get().getFooterViewsCount() > 0) {
                        try {
                            listView.get().removeFooterView(footerView.get());
                        } catch (Throwable th) {
                            if(footerView.get() != null)
                                footerView.get().setVisibility(View.GONE);
                        }
                    }
                } else {
                    setSearchActive(BookBrowserFragment.this, false);
                }
                // The empty message appears only for a first page that brought nothing into an
                // empty adapter. The list is then hidden.
                if ((list != null && list.size() != 0) || state > 1
                        || adapter.getCount() != 0) {
                    emptyText.get().setText("");
                } else {
                    listView.get().setVisibility(View.INVISIBLE);
                    emptyText.get()
                            .setText(
                                    resources.get().getString(R.string.idea_delete_all));
                }
                emptyText.get().setEnabled(false);
            } else {
                // On failure the error text is shown only for a failed first page with no rows. It
                // is the only case that leaves the text enabled.
                setSearchActive(BookBrowserFragment.this, true);
                if (listView.get().getFooterViewsCount() > 0) {
                    bindChapterListListener(BookBrowserFragment.this, listView.get(),
                            footerView.get(), listener);
                }
                if (state <= 1) {
                    if (listView.get().getAdapter().getCount() > 0) {
                        emptyText.get().setEnabled(false);
                        emptyText.get().setText("");
                    } else {
                        emptyText.get().setEnabled(true);
                        emptyText.get().setText(
                                resources.get().getString(R.string.idea_loading_error));
                    }
                }
            }
        }
    }

}
