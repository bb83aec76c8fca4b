// Stand-in for QQ's open pay SDK (com.tencent.mobileqq.openpay), which no registry serves here.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
