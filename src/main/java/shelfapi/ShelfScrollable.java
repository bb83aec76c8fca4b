package shelfapi;

/**
 * A shelf page whose header scrolls with the book grid; the head parent drives it.
 */
public interface ShelfScrollable {

    boolean isPullingDown();

    void onOffsetChanged(int offset);

    void resetHeader();

    void scrollAndRefresh();
}
