/*
 * Callbacks for a tap or long press on the item at an index.
 */
package app.download.listener;

public interface ItemClickListener {
    void onClick(int index);

    void onLongClick(int index);
}
