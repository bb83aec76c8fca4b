package com.ixvavel.sixninexiu.view.mzbanner.holder;

/** Makes a holder for each banner page. */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
