/*
 * STAND-IN for the Play Licensing library's StrictPolicy (the library is not served by a
 * registry): access is allowed only right after a LICENSED answer from the server.
 */
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {

    private int lastResponse = RETRY;

    @Override
    public void processServerResponse(int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
