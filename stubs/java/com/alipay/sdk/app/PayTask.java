// Stand-in for the Alipay SDK (com.alipay.sdk.app): only the members this app calls. A billing
// service, so this stand-in never takes a payment: every call answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as a payment the user did not complete: resultStatus "6001".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
