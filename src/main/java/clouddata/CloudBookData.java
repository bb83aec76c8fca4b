package clouddata;

import model.BaseItem;

/**
 * The cloud shelf's pre-orders.
 */
public class CloudBookData {

    /** A book ordered before it is out: when it was ordered, and where to buy or see it. */
    public static class PreSaleItem extends BaseItem {
        public String bookId;
        public String resourceId;
        public String title;
        public String bookName;
        public String coverUrl;
        public boolean isPreSale;
        public String saleText;
        public String saleUrl;
        public String orderTime;
        public String detailUrl;
    }
}
