/*
 * Builds a popup sort menu of three or four text items from a layout, themed for night mode, with
 * the item at selectedIndex highlighted, and forwards item clicks to a MenuListener by view id.
 * setMenuTexts and setSelectedIndex take effect only if called before createView, which reads them
 * once. setListener must be called before any item is clicked.
 */
package cloudbook.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

import com.cherry.entertainment.R;

public class CloudBookSortMenu {
	public ViewGroup menuView;
	public TextView firstItem, secondItem, thirdItem,fourthItem;
	public MenuListener listener;
	public int selectedIndex;
    public Context context;
    public String [] menuTexts;

	public interface MenuListener {
		public void onFirstItem();

		public void onSecondItem();

		public void onThirdItem();

        public void onFourthItem();
	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

    public CloudBookSortMenu(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

	public ViewGroup createView() {
        // The background shadow matches the current night-mode setting.
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alrebex_sort_menu,null);		
		if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
		} else {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow);

		}
		firstItem = (TextView)menuView.findViewById(R.id.cloud_book_menu_1);
		secondItem = (TextView)menuView.findViewById(R.id.cloud_book_menu_2);
		thirdItem = (TextView)menuView.findViewById(R.id.cloud_book_menu_3);
		firstItem.setOnClickListener(clickListener);
		secondItem.setOnClickListener(clickListener);
		thirdItem.setOnClickListener(clickListener);
        // Texts replace the layout's defaults only when at least three are given; a shorter array
        // leaves them unchanged.
        if(menuTexts != null && menuTexts.length >= 3){
            firstItem.setText(menuTexts[0]);
            secondItem.setText(menuTexts[1]);
            thirdItem.setText(menuTexts[2]);
        }
        // The fourth item is looked up and made visible only for four or more texts; otherwise
        // fourthItem stays null.
        if(menuTexts != null && menuTexts.length >= 4){
            fourthItem = (TextView)menuView.findViewById(R.id.cloud_book_menu_4);
            fourthItem.setVisibility(View.VISIBLE);
            fourthItem.setOnClickListener(clickListener);
            fourthItem.setText(menuTexts[3]);
        }
		TextView selectedView = null;
		// Any index outside 0 to 3 falls back to the first item, e.g. 7 highlights firstItem.
		switch (selectedIndex) {
		case 0:
			selectedView = firstItem;
			break;
		case 1:
			selectedView = secondItem;
			break;
		case 2:
			selectedView = thirdItem;
			break;
		case 3:
			selectedView = fourthItem;
			break;
		default:
			selectedView = firstItem;
			break;
		}
		boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        // Only the selected item gets the red theme color, picked for day or night.
        selectedView.setTextColor(APP.getResources().getColor(isNight ? R.drawable.theme_red_font_night_color:R.drawable.theme_red_font_color));
		return menuView;
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by the clicked view's id; views with other ids are ignored.
			int id = v.getId();
			if (id == R.id.cloud_book_menu_1) {
				listener.onFirstItem();

			} else if (id == R.id.cloud_book_menu_2) {
				listener.onSecondItem();
			} else if (id == R.id.cloud_book_menu_3) {
				listener.onThirdItem();
			}else if(id == R.id.cloud_book_menu_4){
                listener.onFourthItem();
            }
		}
	};

    public void setMenuTexts(String[] mTexts) {
        this.menuTexts = mTexts;
    }
}
