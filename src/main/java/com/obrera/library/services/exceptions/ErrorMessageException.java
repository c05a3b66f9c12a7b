package com.obrera.library.services.exceptions;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.Message;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TextValue;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * An error whose text for the user is a string resource with format arguments.
 */
public class ErrorMessageException extends RuntimeException {

    @StringRes
    private final int code;
    private final String[] parameters;

    public ErrorMessageException(@StringRes int code, String... parameters) {
        super("Error message " + code);
        this.code = code;
        this.parameters = parameters == null ? new String[0] : parameters;
    }

    public ErrorMessageException(Throwable cause, @StringRes int code) {
        this(cause, code, new String[0]);
    }

    public ErrorMessageException(Throwable cause, @StringRes int code, String[] parameters) {
        super("Error message " + code, cause);
        this.code = code;
        this.parameters = parameters == null ? new String[0] : parameters;
    }

    @StringRes
    public int getCode() {
        return code;
    }

    public String[] getParameters() {
        return parameters;
    }

    public String getText(Context context) {
        return context.getString(code, (Object[]) parameters);
    }

    public TextValue toTextValue() {
        return new TextValue(code, (Object[]) parameters);
    }

    public Message toMessage() {
        return new Message(Message.Type.Error, toTextValue());
    }

    public static ErrorMessageException createNetworkException() {
        return new ErrorMessageException(R.string.error_network);
    }

    /**
     * The first ErrorMessageException in the cause chain, or null.
     */
    public static ErrorMessageException extract(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof ErrorMessageException)
                return (ErrorMessageException) t;
            if (t.getCause() == t)
                break;
        }
        return null;
    }

    /**
     * The ErrorMessageException the throwable carries, else one parsed from its message, falling
     * back to the given string (or the generic error).
     */
    public static ErrorMessageException fromThrowable(Throwable throwable, @StringRes Integer fallback) {
        final ErrorMessageException extracted = extract(throwable);
        return extracted != null ? extracted : ErrorMessageParser.parse(throwable, fallback);
    }

    /**
     * True when the throwable carries an ErrorMessageException with one of the codes.
     */
    public static boolean isWithCode(Throwable throwable, @StringRes int... codes) {
        final ErrorMessageException extracted = extract(throwable);
        if (extracted == null)
            return false;
        for (int code : codes)
            if (extracted.code == code)
                return true;
        return false;
    }

    public static String getError(Context context, Throwable throwable) {
        return fromThrowable(throwable, null).getText(context);
    }

    public static String getError(Context context, String message) {
        return message;
    }

    public static String getWarning(Context context, String message) {
        return message;
    }

    /**
     * A connection that fails although the device is online (the host is blocked on the way) or a
     * mirror that doesn't have the file (404): another mirror is worth trying.
     */
    public static boolean isNetworkBehindGreatWall(Context context, Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof ConnectException
                    || t instanceof NoRouteToHostException || t instanceof SocketException
                    || t instanceof InterruptedIOException || t instanceof SSLException || t instanceof FileNotFoundException)
                return SystemUtils.isOnline(context);
            if (t.getCause() == t)
                break;
        }
        return false;
    }
}
