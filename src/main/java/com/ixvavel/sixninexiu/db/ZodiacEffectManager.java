/*
 * Keeps one on/off gift setting in a private SharedPreferences file; isGift reads it as true until
 * saved, and saveGift writes it synchronously with commit.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.content.SharedPreferences;

public class ZodiacEffectManager {
    public Context context = null;
    public final String GIFT = "GIFT";
    /**
     * The value, not the constant's name, picks the file, so both methods read and write the file
     * named ZODIACEFFECTMANAGER.
     */
    public final String EFFECTSETTINGMANAGER = "ZODIACEFFECTMANAGER";

    public ZodiacEffectManager(Context context) {
        this.context = context;
    }

    public boolean isGift() {
        SharedPreferences shared = context.getSharedPreferences(
                EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
        return shared.getBoolean(GIFT, true);
    }

    public void saveGift(boolean isGift) {
        SharedPreferences shared = context.getSharedPreferences(
                EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(GIFT, isGift);
        editor.commit();
    }
}
