// Stand-in for QQ's open pay SDK (com.tencent.mobileqq.openpay), which no registry serves here.
// There is no QQ app to pay in: every pay result it hands back is unpaid (retCode -1).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public final class OpenApiFactory {

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return (intent, listener) -> {
            if (intent == null || listener == null) {
                return false;
            }
            PayResponse response = new PayResponse();
            response.retCode = -1;
            response.retMsg = "未支付";
            listener.onOpenResponse(response);
            return true;
        };
    }
}
