// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves here.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks its layout. */
public interface MultiItemEntity {

    int getItemType();
}
