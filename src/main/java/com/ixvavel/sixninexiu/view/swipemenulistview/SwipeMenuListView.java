package com.ixvavel.sixninexiu.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left under a finger to show the buttons of their swipe menu. A tap
 * on a button goes to the menu item click listener; the row closes again unless the listener
 * returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    private int mStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Closes the row whose menu is open. */
    public void smoothCloseMenu() {
        if (mOpenRow != null) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View child = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                smoothCloseMenu();
            }
            mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || isSwipe(ev)) {
                    mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = mTouchRow.offset > mTouchRow.menuWidth() / 2;
                    mTouchRow.setOffset(open ? mTouchRow.menuWidth() : 0);
                    mOpenRow = open ? mTouchRow : null;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    /** A row: the adapter's view with the menu beside it on the right. */
    private class SwipeRow extends ViewGroup {
        private final LinearLayout mMenuView;
        private View mContent;
        private SwipeMenu mMenu;
        private int position;
        int offset;

        SwipeRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            addView(mMenuView);
        }

        void bind(View content, int position) {
            this.position = position;
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            if (mMenu == null) {
                mMenu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(mMenu);
                }
                List<SwipeMenuItem> items = mMenu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = items.get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setBackground(item.getBackground());
                    button.setText(item.getTitle());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean keepOpen = mOnMenuItemClickListener != null
                                    && mOnMenuItemClickListener.onMenuItemClick(SwipeRow.this.position, mMenu, index);
                            if (!keepOpen) {
                                smoothCloseMenu();
                            }
                        }
                    });
                    mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
            }
            setOffset(0);
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setOffset(int offset) {
            this.offset = Math.max(0, Math.min(offset, menuWidth()));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(-offset, 0, width - offset, b - t);
            mMenuView.layout(width - offset, 0, width - offset + menuWidth(), b - t);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            View content = mAdapter.getView(position, row.mContent, parent);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
