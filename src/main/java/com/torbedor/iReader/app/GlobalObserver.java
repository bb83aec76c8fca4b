package com.torbedor.iReader.app;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered screens of app-wide changes: night mode and the EPUB font switch. */
public class GlobalObserver {

    public interface EpubFontSwitchObserver {
        void onEpubFontSwitchRefresh(boolean isSystemFont);
    }

    public interface NightChangeObserver {
        void onNightChanged();
    }

    private static final GlobalObserver sInstance = new GlobalObserver();

    private final List<EpubFontSwitchObserver> mFontObservers = new ArrayList<EpubFontSwitchObserver>();
    private final List<NightChangeObserver> mNightObservers = new ArrayList<NightChangeObserver>();

    public static GlobalObserver getInstance() {
        return sInstance;
    }

    public synchronized void registerEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        if (!mFontObservers.contains(observer)) mFontObservers.add(observer);
    }

    public synchronized void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        mFontObservers.remove(observer);
    }

    public void notifyEpubFontSwitchChange(boolean isSystemFont) {
        List<EpubFontSwitchObserver> copy;
        synchronized (this) {
            copy = new ArrayList<EpubFontSwitchObserver>(mFontObservers);
        }
        for (EpubFontSwitchObserver o : copy) o.onEpubFontSwitchRefresh(isSystemFont);
    }

    public synchronized void registerNightChangeObserver(NightChangeObserver observer) {
        if (!mNightObservers.contains(observer)) mNightObservers.add(observer);
    }

    public synchronized void unRegisterNightChangeObserver(NightChangeObserver observer) {
        mNightObservers.remove(observer);
    }

    public void notifyNightChange() {
        List<NightChangeObserver> copy;
        synchronized (this) {
            copy = new ArrayList<NightChangeObserver>(mNightObservers);
        }
        for (NightChangeObserver o : copy) o.onNightChanged();
    }
}
