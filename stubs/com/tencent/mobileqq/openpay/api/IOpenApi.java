// Stand-in for QQ's open pay SDK (com.tencent.mobileqq.openpay), which no registry serves here.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {

    /** Reads the pay result that an intent brings back and gives it to the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
