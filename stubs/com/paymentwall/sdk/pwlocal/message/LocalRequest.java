/*
 * STAND-IN for the pwlocal payments SDK's LocalRequest (com.paymentwall.sdk.pwlocal, not served by
 * a registry): a request's parameters by name and the URL to open on success.
 */
package com.paymentwall.sdk.pwlocal.message;

import java.util.Map;
import java.util.TreeMap;

public class LocalRequest {

    private final Map<String, String> parameters;
    private final String successUrl;

    public LocalRequest(Map<String, String> parameters, String successUrl) {
        this.parameters = new TreeMap<>(parameters);
        this.successUrl = successUrl;
    }

    public Map<String, String> getParameter() {
        return parameters;
    }

    public String getSuccessUrl() {
        return successUrl;
    }
}
