// Stand-in for QQ's open pay SDK (com.tencent.mobileqq.openpay), which no registry serves here.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
