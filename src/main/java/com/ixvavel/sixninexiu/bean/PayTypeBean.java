/*
 * Two int values, ali_pay and wx_pay, named after the sample keys; the sample holds 1 and 0
 * respectively.
 */
package com.ixvavel.sixninexiu.bean;

public class PayTypeBean {

    /**
     * ali_pay : 1
     * wx_pay : 0
     */

    public int ali_pay;
    public int wx_pay;

    public int getAli_pay() {
        return ali_pay;
    }

    public void setAli_pay(int ali_pay) {
        this.ali_pay = ali_pay;
    }

    public int getWx_pay() {
        return wx_pay;
    }

    public void setWx_pay(int wx_pay) {
        this.wx_pay = wx_pay;
    }
}
