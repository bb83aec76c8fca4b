/*
 * Shows a vertical menu of Aliquot items in the centre area of a BaseDialog, with an optional bar
 * title; each showList overload fills in defaults and ends in showListWithTitle.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.setting.ui.dialog.MenuVerticals;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import com.cherry.entertainment.R;
import util.StringUtil;

public class ListDialog extends BaseDialog {

	public ListDialog(Context context,boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);	
	}
	public ListDialog(Context context,int theme, int animation, int gravity) {
		super(context, theme,animation, gravity);
	}
	
	public ListDialog(Context context,int theme, int animation) {
		super(context, theme,animation);
	}

	public ListDialog(Context context) {
		// Defaults to a dimmed theme and the menu animation, applied when the dialog is shown.
		super(context, R.style.DialogYesDimEnabled);
		setAnimation(R.style.Animation_menuAnim);
	}
	public void showList(ArrayList<Aliquot> list,int position,ListenerSlideText listener){
		// An empty title leaves the bar as the layout has it.
		showList("", list, position,0, listener);
	}
	
	public void showList(ArrayList<Aliquot> list,int position,int Paddingtop,ListenerSlideText listener){
		showList("", list, position, Paddingtop,listener);
	}
	public void showList(String title,ArrayList<Aliquot> list,int position,int Paddingtop,ListenerSlideText listener){
		// The vertical padding defaults to 20 dp converted to pixels for this context.
		showListWithTitle(title, list, position, Paddingtop,Util.dipToPixel(getContext(), 20),listener);
	}
	
	public void showListWithTitle(String title,ArrayList<Aliquot> list,int position,int Paddingtop,int VerticalPadding,ListenerSlideText listener){
		if(!StringUtil.isEmpty(title)){
			setBarTitle(title);
		}
		MenuVerticals menuVerticals = new MenuVerticals(getContext());
		menuVerticals.setListenerSlideText(listener);
		menuVerticals.setPaddingTop(Paddingtop);
		menuVerticals.setVerticalPadding(VerticalPadding);
		menuVerticals.setItems(list, position);
		// setCenterView replaces the centre area, so a later showList call swaps in the new menu.
		setCenterView(menuVerticals);
		// BaseDialog.show sizes the window and installs the listeners before showing.
		super.show();
	}

}
