package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.mine.model.MineData;
import com.torbedor.iReader.mine.view.MineHeadView;
import com.torbedor.iReader.mine.widiget.ItemLineView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.reading.fee.MinePresenter;

/**
 * The mine page: the account head (name, level, counts) and a line per entry, each opening its
 * page through the presenter; the presenter brings the account data from the server.
 */
public class HostMineFragment extends BaseFragment<MinePresenter> {

    public MineHeadView headView;
    public LinearLayout entries;
    public boolean hasCache;
    public int loadState;

    public HostMineFragment() {
        setPresenter(new MinePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        headView = new MineHeadView(getActivity());
        headView.setClickListener(new MineHeadView.MineHeadClickListener() {
            @Override
            public void onItemClick(View v, int type) {
                onHeadClick(type);
            }
        });
        root.addView(headView);
        entries = new LinearLayout(getActivity());
        entries.setOrientation(LinearLayout.VERTICAL);
        root.addView(entries);
        addEntry(R.string.mine_entry_personal);
        addEntry(R.string.mine_entry_account);
        addEntry(R.string.mine_entry_recharge);
        addEntry(R.string.mine_entry_vip);
        addEntry(R.string.mine_entry_voucher);
        addEntry(R.string.mine_entry_freevip);
        addEntry(R.string.mine_entry_freemode);
        addEntry(R.string.mine_entry_sign);
        addEntry(R.string.mine_entry_mybook);
        addEntry(R.string.mine_entry_booklist);
        addEntry(R.string.mine_entry_post);
        addEntry(R.string.mine_entry_club);
        addEntry(R.string.mine_entry_message);
        addEntry(R.string.mine_entry_setting);
        addEntry(R.string.mine_entry_help);
        showDataEntries();
        return scroll;
    }

    private void addEntry(final int title) {
        ItemLineView line = new ItemLineView(getActivity());
        line.setContent(getString(title));
        line.setTag(title);
        line.setPadding(0, 0, Util.dipToPixel(getActivity(), 20), 0); // the card's dot lies inside the line
        line.setItemClickListener(new ItemLineView.ClickListener() {
            @Override
            public void onStateChanged(View itemView, boolean isChecked) {
            }

            @Override
            public void onClick(View itemView) {
                onEntryClick((Integer) itemView.getTag());
            }
        });
        entries.addView(line, new LinearLayout.LayoutParams(-1, Util.dipToPixel(getActivity(), 52)));
    }

    /**
     * Each entry line opens its page.
     */
    public void onEntryClick(int title) {
        if (title == R.string.mine_entry_account) {
            mPresenter.openAccount();
        } else if (title == R.string.mine_entry_recharge) {
            mPresenter.openRecharge();
        } else if (title == R.string.mine_entry_vip) {
            mPresenter.openVip();
        } else if (title == R.string.mine_entry_sign) {
            mPresenter.openSign();
        } else if (title == R.string.mine_entry_mybook) {
            mPresenter.openMyBook();
        } else if (title == R.string.mine_entry_booklist) {
            mPresenter.openBookList();
        } else if (title == R.string.mine_entry_message) {
            mPresenter.openMessageCenter();
        } else if (title == R.string.mine_entry_setting) {
            mPresenter.openSetting();
        } else if (title == R.string.mine_entry_help) {
            mPresenter.openHelp();
        } else if (title == R.string.mine_entry_personal) {
            mPresenter.openPersonal();
        } else if (title == R.string.mine_entry_voucher) {
            // with an amount about to expire (the card's bubble) the card page opens on its upgrade
            MineData data = mPresenter.getMineData();
            if (!TextUtils.isEmpty(data.card.expiring) && Double.valueOf(data.card.expiring) > 0.0) {
                mPresenter.openVoucherUpgrade();
            } else {
                mPresenter.openVoucher();
            }
            showDataEntries();
        } else if (title == R.string.mine_entry_freevip) {
            mPresenter.openFreeVip();
        } else if (title == R.string.mine_entry_freemode) {
            mPresenter.toggleFreeMode();
        } else if (title == R.string.mine_entry_post) {
            mPresenter.openMyPost();
        } else if (title == R.string.mine_entry_club) {
            mPresenter.openBookClub();
        }
    }

    /**
     * The entries of the account data: the card (its dot while it has news), the given VIP and the
     * free mode, each shown when the data holds it.
     */
    private void showDataEntries() {
        MineData data = mPresenter.getMineData();
        entries.findViewWithTag(R.string.mine_entry_voucher).setVisibility(data != null && data.card != null ? View.VISIBLE : View.GONE);
        ((ItemLineView) entries.findViewWithTag(R.string.mine_entry_voucher)).setDotVisible(mPresenter.checkCardAndReport());
        entries.findViewWithTag(R.string.mine_entry_freevip).setVisibility(data != null && data.freeVip != null ? View.VISIBLE : View.GONE);
        entries.findViewWithTag(R.string.mine_entry_freemode).setVisibility(data != null && data.freeModel != null ? View.VISIBLE : View.GONE);
    }

    private void onHeadClick(int type) {
        if (type == MineHeadView.MineHeadClickListener.CLICK_AVATAR || type == MineHeadView.MineHeadClickListener.CLICK_TITLE) {
            mPresenter.openHomepageOrLogin();
        } else if (type == MineHeadView.MineHeadClickListener.CLICK_BOOKSHELF) {
            mPresenter.openMyBook();
        } else if (type == MineHeadView.MineHeadClickListener.CLICK_BOOKLIST) {
            mPresenter.openBookList();
        } else if (type == MineHeadView.MineHeadClickListener.CLICK_READ_DURATION) {
            mPresenter.openReadRank();
        } else if (type == MineHeadView.MineHeadClickListener.CLICK_AUTHOR_RANK) {
            mPresenter.openAuthorRank();
        } else if (type == MineHeadView.MineHeadClickListener.CLICK_VIP) {
            mPresenter.openVip();
        }
    }

    /**
     * Shows the account data the presenter holds now.
     */
    public void refreshMineData(Object unused) {
        if (headView != null) {
            headView.bindData(mPresenter.getMineData());
            showDataEntries();
        }
    }

    public void refreshView() {
        refreshMineData(null);
    }

    public void showLogoutState() {
        if (headView != null) {
            headView.showLoginPrompt();
        }
    }

    public void setAvatar(Bitmap avatar, boolean fromCache) {
        if (headView != null) {
            headView.setAvatarBitmap(avatar, !fromCache);
        }
    }

    public void setAvatarFrame(String url) {
        if (headView != null) {
            headView.setAvatarUrl(url);
        }
    }

    public void setLoadState(boolean cached, int state) {
        hasCache = cached;
        loadState = state;
    }
}
