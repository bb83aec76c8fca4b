package app.download.holder;

import android.content.Context;
import android.view.View;

/**
 * A row of the selection lists and the item it shows; bindItem fills it, isSelectable says
 * whether its box can be ticked.
 */
public abstract class ItemHolder<T> {

    public final View itemView;
    public final Context context;

    public ItemHolder(View itemView, Context context) {
        this.itemView = itemView;
        this.context = context;
    }

    public abstract void bindItem(ItemHolder holder, T item);

    public abstract boolean isSelectable(T item);
}
