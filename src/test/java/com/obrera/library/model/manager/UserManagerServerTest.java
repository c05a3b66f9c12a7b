package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrera.library.api.support.Builder;
import com.obrera.library.application.Application;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.server.ObreRaServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Accounts through the app's own UserManager against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerServerTest {

    private static ObreRaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ObreRaServer();
        server.start(0);
        System.setProperty(Builder.ENDPOINT_PROPERTY, server.getEndpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(Builder.ENDPOINT_PROPERTY);
    }

    private static UserManager userManager() {
        return Application.getComponent().getUserManager();
    }

    @Test
    public void signsUpSignsOutAndSignsInAgain() throws Throwable {
        final UserManager userManager = userManager();

        final User user = RxUtils.toResultOrThrow(userManager.signUp("anna@example.se", "secret1", new ActionAfterLogIn.None()));
        assertSame(user, userManager.getLoggedIn());
        assertEquals("anna@example.se", user.email);
        assertNotNull(user.hash);

        RxUtils.toResultOrThrow(userManager.logout());
        assertNull(userManager.getLoggedIn());

        final User again = RxUtils.toResultOrThrow(userManager.login("anna@example.se", "secret1", new ActionAfterLogIn.None()));
        assertEquals(user.id, again.id);
        assertSame(again, userManager.getLoggedIn());
    }

    @Test
    public void aWrongPasswordFailsTheSignIn() throws Throwable {
        final UserManager userManager = userManager();
        RxUtils.toResultOrThrow(userManager.signUp("bo@example.se", "secret2", new ActionAfterLogIn.None()));
        RxUtils.toResultOrThrow(userManager.logout());

        try {
            RxUtils.toResultOrThrow(userManager.login("bo@example.se", "wrong", new ActionAfterLogIn.None()));
            fail("signed in with a wrong password");
        } catch (UserManager.UserSignInFailed expected) {
        }
        assertNull(userManager.getLoggedIn());
    }

    @Test
    public void aLostSessionIsRenewedWithTheStoredHash() throws Throwable {
        final UserManager userManager = userManager();
        final User user = RxUtils.toResultOrThrow(userManager.signUp("cia@example.se", "secret3", new ActionAfterLogIn.None()));

        server.clearSessions();

        final User refreshed = RxUtils.toResultOrThrow(userManager.refreshUser(user));
        assertEquals(user.id, refreshed.id);
        assertEquals("cia@example.se", refreshed.email);
        assertTrue(userManager.getIsLoggedIn());
    }
}
