/*
 * Shows a dialog with one switch that turns the reader's EPUB font-change support on or off.
 * onCreate sets the switch from the read config before it attaches the listener. Each later toggle
 * then saves the new value to the read config and tells GlobalObserver. It also updates the
 * switch's "on"/"off" content description and shows a success toast.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import com.torbedor.iReader.app.APP;
public class EpubSettingFontDilaog extends BaseDialog {

    @Override
    public int getDialogWidth() {
        return -1;
    }

    public EpubSettingFontDilaog(Context context) {
        super(context, R.style.EpubSettingFontDilaog);
        getWindow().setWindowAnimations(R.style.Animation_menuAnim);
    }

    public Switch fontSwitch;

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigMgr.getInstance().getReadConfig().changeEpubFont(isChecked);
            GlobalObserver.getInstance().notifyEpubFontSwitchChange(isChecked);
            // The description suffix follows the new state, so it stays in step with the one set
            // in onCreate.
            Util.setContentDesc(fontSwitch, "epub_support_change_font/" + ((isChecked) ? "on" : "off"));
            APP.showToast(R.string.set_success);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_epub_font_setting);
        fontSwitch = (Switch) findViewById(R.id.switch_button);
        // The state is set before the listener is attached, so restoring the stored value does not
        // save it again, notify observers or show a toast.
        fontSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        fontSwitch.setOnCheckedChangeListener(checkedChangeListener);
        Util.setContentDesc(fontSwitch, "epub_support_change_font/" + ((ConfigMgr.getInstance()
                .getReadConfig().mEnableEpubChangeFont) ? "on" : "off"));
    }
}
