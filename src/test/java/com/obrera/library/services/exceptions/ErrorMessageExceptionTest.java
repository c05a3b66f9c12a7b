/*
 * Checks how ErrorMessageException turns failures into text for the user. ErrorMessageParser maps
 * known server messages to string resources; fromThrowable falls back to a given code and then to
 * the generic one; extract and isWithCode search the cause chain for an exception carried inside.
 * Expected strings are loaded from the Robolectric application context.
 */
package com.obrera.library.services.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrera.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until the app's Application is in the build
public class ErrorMessageExceptionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aServerMessageIsShownAsItsOwnText() {
        // The message Other error: Forbidden is recognised and mapped to the wrong username or
        // password text.
        final ErrorMessageException error = ErrorMessageParser.parse(new RuntimeException("Other error: Forbidden"));

        assertEquals(context.getString(R.string.error_username_or_passwrd), ErrorMessageException.getError(context, error));
        // getError also accepts a plain Throwable and maps its message itself.
        assertEquals(context.getString(R.string.error_invalid_password),
                ErrorMessageException.getError(context, new RuntimeException("Your current password is missing or incorrect")));
    }

    @Test
    public void anUnknownMessageFallsBackToTheGivenTextThenTheGenericOne() {
        // The second argument is the code used when the message is unknown; null there gives
        // error_generic.
        assertEquals(R.string.error_network, ErrorMessageException.fromThrowable(new RuntimeException("boom"), R.string.error_network).getCode());
        assertEquals(R.string.error_generic, ErrorMessageException.fromThrowable(new RuntimeException("boom"), null).getCode());
        // A null throwable yields the generic text instead of failing.
        assertEquals(context.getString(R.string.error_generic), ErrorMessageException.getError(context, (Throwable) null));
    }

    @Test
    public void anErrorCarriedInTheCauseChainIsFoundAndKept() {
        final ErrorMessageException carried = new ErrorMessageException(R.string.error_invalid_email);
        // The carried exception sits two causes deep.
        final Throwable wrapped = new RuntimeException(new IllegalStateException(carried));

        assertSame(carried, ErrorMessageException.extract(wrapped));
        // fromThrowable returns the carried instance itself and ignores the fallback code.
        assertSame(carried, ErrorMessageException.fromThrowable(wrapped, R.string.error_network));
        // isWithCode is true when the found code matches any one of the codes passed.
        assertTrue(ErrorMessageException.isWithCode(wrapped, R.string.error_network, R.string.error_invalid_email));
        assertFalse(ErrorMessageException.isWithCode(wrapped, R.string.error_network));
        // With no carried exception, extract gives null and isWithCode is false, even for the
        // generic code.
        assertNull(ErrorMessageException.extract(new RuntimeException("plain")));
        assertFalse(ErrorMessageException.isWithCode(new RuntimeException("plain"), R.string.error_generic));
    }
}
