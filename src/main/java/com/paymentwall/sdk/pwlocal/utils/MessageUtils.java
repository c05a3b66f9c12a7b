/*
 * Builds request parameter maps that always hold a success_url entry, with the pwlocal
 * payment-successful URI as the default. One overload starts a new sorted map, one adds the key to
 * a custom request's parameters only when it is absent, and one uses a local request's own success
 * URL when it is non-empty.
 */
package com.paymentwall.sdk.pwlocal.utils;

import com.paymentwall.sdk.pwlocal.message.CustomRequest;
import com.paymentwall.sdk.pwlocal.message.LocalRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Class used for generating Messages.
 */
public class MessageUtils {
	public static final String APP_NAME_UNKNOWN = "n/a";

	public static Map<String, String> getDefaultParameters() {
		Map<String, String> defaultParameters = new TreeMap<String, String>();
		defaultParameters.put("success_url", "pwlocal://paymentsuccessful");
		return defaultParameters;
	}

	public static Map<String, String> getDefaultParameters(CustomRequest pingback) {
		Map<String, String> parameters = pingback.getParameters();
		// Keeps an existing success_url untouched.
		if (! parameters.containsKey("success_url")) {
			parameters.put("success_url", "pwlocal://paymentsuccessful");
		}
		return parameters;
	}

	public static Map<String, String> getDefaultParameters(LocalRequest request) {
                Map<String, String> parameters = request.getParameter();
                // Falls back to the default when the URL is null or empty, overwriting any
                // success_url already in the map.
                if (request.getSuccessUrl() != null && request.getSuccessUrl().length() > 0) {
	                parameters.put("success_url", request.getSuccessUrl());
                } else {
                        parameters.put("success_url", "pwlocal://paymentsuccessful");
                }
                return parameters;
        }
}
