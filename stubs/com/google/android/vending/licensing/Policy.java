/*
 * STAND-IN for the Play Licensing library's Policy (the library is not served by a registry): the
 * server answer codes and the decision whether access is allowed.
 */
package com.google.android.vending.licensing;

public interface Policy {

    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    void processServerResponse(int response);

    boolean allowAccess();
}
