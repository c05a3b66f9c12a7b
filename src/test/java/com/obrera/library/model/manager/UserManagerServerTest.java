/*
 * Drives the app's UserManager, taken from the application component, through account flows
 * against the server that ServerTestBase provides: sign-up, sign-out and sign-in, a refused
 * password, a reminder to an address with no account, and renewal after the server drops its
 * sessions. Each manager call returns something that TestSupport.await blocks on, so it gives the
 * result or throws the failure before the asserts run. After each step the tests check which user
 * the manager holds as logged in.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrera.library.R;
import com.obrera.library.ServerTestBase;
import com.obrera.library.TestSupport;
import com.obrera.library.application.Application;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.services.exceptions.ErrorMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Accounts through the app's own UserManager against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerServerTest extends ServerTestBase {

    /**
     * The manager is looked up from the component on each call, so every test reads it as the
     * component holds it when that test runs.
     */
    private static UserManager userManager() {
        return Application.getComponent().getUserManager();
    }

    @Test
    public void signsUpSignsOutAndSignsInAgain() throws Throwable {
        final UserManager userManager = userManager();

        final User user = TestSupport.await(userManager.signUp("anna@example.se", "secret1", new ActionAfterLogIn.None()));
        // assertSame, not assertEquals: the manager must hold the very object the sign-up returned
        // as its logged-in user.
        assertSame(user, userManager.getLoggedIn());
        assertEquals("anna@example.se", user.email);
        // A hash comes back with the new account; the session renewal test below relies on it
        // being kept.
        assertNotNull(user.hash);

        TestSupport.await(userManager.logout());
        assertNull(userManager.getLoggedIn());

        final User again = TestSupport.await(userManager.login("anna@example.se", "secret1", new ActionAfterLogIn.None()));
        // The second sign-in is compared to the first by id, the account's identity, not as the
        // same object.
        assertEquals(user.id, again.id);
        assertSame(again, userManager.getLoggedIn());
    }

    @Test
    public void aWrongPasswordFailsTheSignIn() throws Throwable {
        final UserManager userManager = userManager();
        TestSupport.await(userManager.signUp("bo@example.se", "secret2", new ActionAfterLogIn.None()));
        TestSupport.await(userManager.logout());

        try {
            // fail throws an AssertionError, which the UserSignInFailed catch does not take, so a
            // sign-in that succeeds fails the test instead of being swallowed.
            TestSupport.await(userManager.login("bo@example.se", "wrong", new ActionAfterLogIn.None()));
            fail("signed in with a wrong password");
        } catch (UserManager.UserSignInFailed expected) {
        }
        // The user was logged out beforehand, so the refused sign-in must leave nobody logged in.
        assertNull(userManager.getLoggedIn());
    }

    @Test
    public void aReminderToAnUnknownAddressSaysNoAccountHasIt() throws Throwable {
        try {
            TestSupport.await(userManager().remind("nobody@example.se"));
            fail("a reminder went to an unknown address");
        } catch (ErrorMessageException expected) {
            // The code is a string resource id, so the check is on which message the user would
            // see.
            assertEquals(R.string.error_remind_not_found, expected.getCode());
        }
    }

    @Test
    public void aLostSessionIsRenewedWithTheStoredHash() throws Throwable {
        final UserManager userManager = userManager();
        final User user = TestSupport.await(userManager.signUp("cia@example.se", "secret3", new ActionAfterLogIn.None()));

        // The server forgets its sessions while the client still holds the user, so refreshUser
        // succeeds only by opening a new session.
        server.clearSessions();

        final User refreshed = TestSupport.await(userManager.refreshUser(user));
        assertEquals(user.id, refreshed.id);
        assertEquals("cia@example.se", refreshed.email);
        assertTrue(userManager.getIsLoggedIn());
    }
}
