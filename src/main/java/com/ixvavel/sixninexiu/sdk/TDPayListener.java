/*
 * Callback through which the host learns of a pay result; nsPay takes no arguments.
 */
package com.ixvavel.sixninexiu.sdk;

public interface TDPayListener {
    /**
     * 获取支付结果
     */
    public void nsPay();
}
