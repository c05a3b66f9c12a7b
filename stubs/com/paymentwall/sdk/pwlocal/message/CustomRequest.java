/*
 * STAND-IN for the pwlocal payments SDK's CustomRequest (com.paymentwall.sdk.pwlocal, not served by
 * a registry): a request's parameters by name.
 */
package com.paymentwall.sdk.pwlocal.message;

import java.util.Map;
import java.util.TreeMap;

public class CustomRequest {

    private final Map<String, String> parameters;

    public CustomRequest(Map<String, String> parameters) {
        this.parameters = new TreeMap<>(parameters);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
