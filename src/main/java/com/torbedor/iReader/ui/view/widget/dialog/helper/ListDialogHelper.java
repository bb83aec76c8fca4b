/*
 * Shows a list of id/text entries in a dialog, either a custom ZYDialog or a platform AlertDialog,
 * with both backed by the one ListAdapter. The constructors turn the Map into ItemView rows in the
 * map's key iteration order and record the selected position, then init builds the ListView. The
 * setters for selection, style and disabled row only change shared fields and call
 * notifyDataSetChanged, so getView rebuilds every row from those fields.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.SmoothCheckBox;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYShowListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.Map;

public class ListDialogHelper {
	/**
	 * Style values are the only two setStyle accepts. Text-only hides the check box, and the check
	 * style shows it on the selected row.
	 */
	public final static int STYLE_TEXT_ONLY = 0;
	public final static int STYLE_TEXT_CHECK_VIEW = 1;
	/**
	 * Row index, not map key; -1 matches no row, so nothing is highlighted.
	 */
	public int selectedPosition = -1;
	/**
	 * Row index of the one disabled row; -1 leaves every row enabled.
	 */
	public int unEnablePosition = -1;
	public ZYDialog dialog = null;
	public AlertDialog sysDialog = null;
	public RelativeLayout rootLayout;
	/**
	 * Stays null when a constructor gets a null map, and the adapter then reports zero rows.
	 */
	public ArrayList<ItemView> items;
	public ListAdapter adapter;
	public int style = STYLE_TEXT_ONLY;
	public Context context;

	public ListDialogHelper(Context context, Map<Integer, String> items) {
		this(context, items, -1);
	}

	/**
	 * selectedIndex is a position in the built list, not a key of the map.
	 */
	public ListDialogHelper(Context context, Map<Integer, String> items, int selectedIndex) {
		if (items != null) {
			this.items = buildItems(items, selectedIndex);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	public ListDialogHelper(Map<Integer, String> items) {
		this(items, -1);
	}

	public ListDialogHelper(Map<Integer, String> items, int selectedIndex) {
		if (items != null) {
			this.items = buildItems(items, selectedIndex);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	public ListView listView;

	public void init() {
		listView = new ListView(APP.getAppContext());
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		// setDivider resets the divider height to the drawable's intrinsic height, so the earlier
		// height of 0 is replaced by this call.
		listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
		listView.setSelector(R.drawable.transparent);
		listView.setBackgroundResource(R.drawable.transparent);
		listView.setVerticalScrollBarEnabled(false);
		ZYDialog.setTagOnZYItemClick(listView);
	}

	public ZYDialog buildDialog(Context context, final OnZYItemClickListener itemClickListener) {
		return buildDialog(context, itemClickListener, null);
	}

	/**
	 * The result is kept in dialog so tryDimissAlertDialog can close it later. The list view
	 * passed in is the single one made by init, with 5dp padding above and below.
	 */
	public ZYDialog buildDialog(Context context, final OnZYItemClickListener itemClickListener, final DialogInterface.OnDismissListener dismissListener) {
		dialog = ZYDialog.newDialog(context).setBackgroundResource(R.drawable.dialog_rectange_background)
				.setGravity(Gravity.CENTER).setRadius(context.getResources().getDimension(R.dimen.dialog_circle_radius)).setContent(getView())
				.setPadding(0, Util.dipToPixel(PluginRely.getAppContext(), 5), 0, Util.dipToPixel(PluginRely.getAppContext(), 5))
				.setOnZYItemClickListener(itemClickListener).setOnZYShowListener(new OnZYShowListener() {

					@Override
					public void onBeforeShow(ZYDialog dialog) {

					}

					@Override
					public void onAfterShow(ZYDialog dialog) {

					}
				}).setOnDismissListener(dismissListener).create();
		return dialog;
	}

	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClickListener) {
		return buildDialogSys(context, itemClickListener, null);
	}

	/**
	 * itemClickListener is called with no null check, so it must not be null. The callback reads
	 * sysDialog, which is only set between create and dismiss. The last argument is the row's id
	 * from getItemId, that is, the map key, not the row index.
	 */
	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClickListener, final DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				itemClickListener.onItemClick(null, sysDialog.getListView(), sysDialog.getListView().getChildAt(which), which, (int) adapter.getItemId(which));
			}

		});
		sysDialog = adb.create();
		sysDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Applied in onShow because the dialog's window and views only exist once it is
				// shown.
				AlertDialogController.buildAlertNight(sysDialog);
				AlertDialogController.buildAlertScreen(sysDialog);
			}

		});
		sysDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				// The caller's listener runs before sysDialog is cleared, so it can still reach
				// the dialog. Message 920008 is then posted with a 250 ms delay.
				if (dismissListener != null) {
					dismissListener.onDismiss(di);
				}
				sysDialog = null;
				APP.sendEmptyMessage(920008, 250L);
			}
		});
		return sysDialog;
	}

	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public ListView getView() {
		return listView;
	}

	public void setSelectPosition(int idx) {
		this.selectedPosition = idx;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置列表条目的样式
	 */
	public void setStyle(int style) {
		// Any value outside 0..1 throws before the style field changes.
		if (style < STYLE_TEXT_ONLY || style > STYLE_TEXT_CHECK_VIEW)
			throw new RuntimeException("style must be 0, 1");
		this.style = style;
		adapter.notifyDataSetChanged();
	}

	/**
	 * @param position 从0开始
	 */
	public void setUnEnbalePosition(int position) {
		this.unEnablePosition = position;
		adapter.notifyDataSetChanged();
	}

	public void tryDimissAlertDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * Unlike setSelectPosition, this skips the list refresh when the position is unchanged.
	 */
	public void updateView(int selectedPosition) {
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets selectedPosition as a side effect. The keys are snapshotted once so index i lines up
	 * across the loop, and rows follow the map's key order. For a TreeMap {3:"a", 1:"b"}, the rows
	 * are "b" (id 1) then "a" (id 3). A null key throws on unboxing.
	 */
	private ArrayList<ItemView> buildItems(Map<Integer, String> items, int selectedIndex) {
		int size = items.size();
		ArrayList<ItemView> ret = new ArrayList<>();
		selectedPosition = selectedIndex;
		Object[] keys = items.keySet().toArray();
		for (int i = 0; i < size; i++) {
			int key = (Integer) keys[i];
			ret.add(new ItemView((Integer) keys[i], items.get(key)));
		}
		return ret;
	}

	public class ItemView {
		public Integer id;
		public String text;

		public ItemView(Integer id, String text) {
			this.id = id;
			this.text = text;
		}

		/**
		 * The id defaults to 0 when only text is given.
		 */
		public ItemView(String text) {
			this(0, text);
		}
	}

	public class ListAdapter extends BaseAdapter {
		private ListAdapter() {
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Falls back to the row position when there is no list or no entry; otherwise the
			// Integer id is widened to long.
			return items == null ? position : (items.get(position) == null ? position : items.get(position).id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call inflates a new row. rootLayout is overwritten
			// every time and so refers to the most recently rendered row.
			View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.dialog_list_item, parent, false);

			rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
			TextView textView = (TextView) view.findViewById(R.id.tv_content);
			SmoothCheckBox checkBox = (SmoothCheckBox) view.findViewById(R.id.sc_check);
			View line = view.findViewById(R.id.view_line);

			boolean isPositionEnable = (position != unEnablePosition);

			Drawable drawable = null;

			// Rounded backgrounds depend on the row's place. A single row is rounded all round;
			// with three rows, position 0 gets the top shape, 1 the plain one and 2 the bottom
			// shape. A disabled row then overrides this with the normal rectangle.
			if (getCount() == 1) {
				drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
			} else if (getCount() > 1) {
				if (position == 0) {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
				} else if (position == getCount() - 1) {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
				} else {
					drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg);
				}
			}
			if (!isPositionEnable) {
				drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle_normal);
			}
			rootLayout.setBackgroundDrawable(drawable);
			// items is known to be non-null here, because getCount returns 0 when it is null and
			// so no row is requested.
			textView.setText(items.get(position).text);

			switch (style) {
			case STYLE_TEXT_ONLY:
				checkBox.setVisibility(View.GONE);
				break;
			case STYLE_TEXT_CHECK_VIEW:
				if (selectedPosition == position) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(true, true);
				} else {
					checkBox.setChecked(false, true);
				}
				break;
			}

			// The last row hides its separator; INVISIBLE keeps the row's height unchanged.
			if (position == getCount() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}

			// The disabled grey takes priority over the selection accent, even when the disabled
			// row is also the selected one.
			if (isPositionEnable) {
				if (selectedPosition == position) {
					textView.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_accent));
				} else {
					textView.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_secondary));
				}
			} else {
				textView.setTextColor(APP.getResources().getColor(R.drawable.color_ffcbcbcb));
			}

			// 不可用的条目自己消费点击，不触发列表的条目点击
			view.setClickable(!isPositionEnable);
			return view;
		}
	}
}
