/*
 * STAND-IN for the DevToDev analytics SDK (not served by a registry). Only the members the app
 * calls. Nothing is sent anywhere: custom events are buffered while tracking is available and
 * sendBufferedEvents moves them to the sent list; getOdin1 answers null (no device id here).
 */
package com.devtodev.core;

import android.app.Activity;

import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DevToDev {

    private static boolean trackingAvailable = true;
    private static String appKey;
    private static String userId;
    private static String uuid;
    private static final List<String> buffered = new ArrayList<>();
    private static final List<String> sent = new ArrayList<>();

    private DevToDev() {
    }

    public static synchronized void setTrackingAvailability(boolean available) {
        trackingAvailable = available;
        if (!available) buffered.clear();
    }

    public static synchronized void init(Activity activity, String appKey, String secretKey) {
        DevToDev.appKey = appKey;
        if (uuid == null) uuid = UUID.randomUUID().toString();
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static String getOdin1() {
        return null;
    }

    public static synchronized String getUUID() {
        return uuid;
    }

    public static synchronized void setUserId(String userId) {
        DevToDev.userId = userId;
    }

    public static synchronized void realPayment(String transactionId, float price, String product, String currency) {
        if (trackingAvailable) buffered.add("payment:" + transactionId + ":" + product + ":" + price + ":" + currency);
    }

    public static synchronized void customEvent(String name, CustomEventParams parameters) {
        if (trackingAvailable) buffered.add(name + ":" + parameters);
    }

    public static synchronized void sendBufferedEvents() {
        if (appKey == null) return;
        sent.addAll(buffered);
        buffered.clear();
    }
}
