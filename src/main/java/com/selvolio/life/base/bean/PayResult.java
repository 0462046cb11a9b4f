package com.selvolio.life.base.bean;

import java.util.Map;

/**
 * The result map of a pay request, read by key: "9000" in resultStatus means paid.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
