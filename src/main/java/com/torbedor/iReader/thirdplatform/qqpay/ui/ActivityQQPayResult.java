/*
 * Receives the QQ wallet payment result intent, lets the QQ open-pay SDK parse it and reports the
 * outcome as a broadcast before finishing. Success sends the OK action. Any other outcome sends
 * the FAIL action with a pay-result JSON built from a mapped status code.
 */
package com.torbedor.iReader.thirdplatform.qqpay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.HandlerMessageHelper;

import sdk.SdkSettings;

public class ActivityQQPayResult extends ActivityBase implements IOpenApiListener {
    public IOpenApi openApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK returns no API object, the activity finishes without sending any broadcast.
        openApi = OpenApiFactory.getInstance(this, SdkSettings.QQ_APP_ID);
        if (openApi != null) openApi.handleIntent(getIntent(), this);
        else ActivityQQPayResult.this.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest result.
        setIntent(intent);
        if (openApi != null) openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        // A null response, or one that is not a PayResponse, keeps resultCode -1 and counts as a
        // failure.
        int resultCode = -1;
        String resultMsg = "";
        boolean success = false;
        if (response != null) {
            if (response instanceof PayResponse) {
                PayResponse payResponse = (PayResponse) response;
                resultCode = payResponse.retCode;
                resultMsg = payResponse.retMsg;
                success = payResponse.isSuccess();
            }
        }
        if (success) {
            sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK"));
        } else {
            Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
            // Mapping: -1011 gives -9001, -1004 and -1 give -9000, and any other code gives -8000.
            int statusCode = -8000;
            switch (resultCode) {
                case -1011:
                    statusCode = -9001;
                    break;
                case -1004:
                case -1:
                    statusCode = -9000;
                    break;
                default:
                    break;
            }
            String jsonResult = HandlerMessageHelper.getPayResultJson(statusCode);
            intent.putExtra("KEY_PAY_RESULT_JSON", jsonResult);
            sendBroadcast(intent);
        }
        // Finishes after either broadcast.
        finish();
    }
}
