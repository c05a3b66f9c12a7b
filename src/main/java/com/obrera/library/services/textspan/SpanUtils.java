/*
 * Turns HTML into styled text whose links call a listener, and shows it in a TextView. fromHtml
 * parses the text. setClickListenersOnLinks parses the text or reuses its spans, then swaps each
 * URLSpan for a UrlSpanWithListener on the same range. setTextWithLinks joins the parts and sets a
 * LinkMovementMethod so those spans receive clicks. setHtmlWithLinks runs that chain on a string
 * resource, with OpenLink as the listener.
 */
package com.obrera.library.services.textspan;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obrera.library.services.utility.OpenLink;

/**
 * HTML text and links in it.
 */
public class SpanUtils {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // A null input is parsed as an empty string, giving empty text rather than an exception.
        if (html == null)
            html = "";
        // From API 24 the legacy mode gives the same output as the one-argument call used on older
        // releases.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }

    /**
     * The string resource, formatted with the arguments, read as HTML.
     */
    public static Spanned fromHtml(Context context, @StringRes int resource, Object... arguments) {
        // With no arguments the string is taken raw, so a literal % in the resource is not read as
        // a format specifier.
        return fromHtml(arguments == null || arguments.length == 0
                ? context.getString(resource)
                : context.getString(resource, arguments));
    }

    public static CharSequence setClickListenersOnLinks(CharSequence text, UrlSpanWithListener.OnClickListener listener, Integer color, boolean underline) {
        return setClickListenersOnLinks(text, listener, color, underline, false);
    }

    /**
     * Reads a String as HTML and sends each of its links to the listener.
     *
     * @param trim drops the white space at both ends, such as the line breaks of a last paragraph
     */
    public static CharSequence setClickListenersOnLinks(CharSequence text, UrlSpanWithListener.OnClickListener listener, Integer color, boolean underline, boolean trim) {
        // Text that is already Spanned keeps its spans and is not parsed again; null becomes empty
        // text.
        final Spanned spanned = text instanceof Spanned ? (Spanned) text : fromHtml(text == null ? "" : text.toString());
        final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // getSpans returns an array taken up front, so the spans added inside the loop are not
        // visited again.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final int start = builder.getSpanStart(span);
            final int end = builder.getSpanEnd(span);
            final int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            // The new span takes the old span's start, end and flags, so it covers the same
            // characters.
            builder.setSpan(new UrlSpanWithListener(span.getURL(), listener, color, underline), start, end, flags);
        }

        // Trailing white space goes first, then leading, so "\n\nText\n\n" becomes "Text" after
        // two deletions.
        if (trim) {
            int end = builder.length();
            while (end > 0 && Character.isWhitespace(builder.charAt(end - 1)))
                end--;
            builder.delete(end, builder.length());
            int start = 0;
            while (start < builder.length() && Character.isWhitespace(builder.charAt(start)))
                start++;
            builder.delete(0, start);
        }

        return builder;
    }

    /**
     * Shows the parts as paragraphs, with clickable links.
     */
    public static void setTextWithLinks(TextView view, CharSequence... texts) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text))
                continue;
            // The break goes only between non-empty parts: "A", "" and "B" give "A\n\nB".
            if (builder.length() > 0)
                builder.append("\n\n");
            builder.append(text);
        }
        view.setText(builder);
        view.setLinksClickable(true);
        // Without a LinkMovementMethod the TextView does not pass touches to the clickable spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setHtmlWithLinks(Context context, TextView view, @StringRes int resource) {
        setHtmlWithLinks(context, view, resource, true);
    }

    /**
     * Shows the HTML string resource; its links open in the browser.
     */
    public static void setHtmlWithLinks(final Context context, TextView view, @StringRes int resource, boolean underline) {
        setTextWithLinks(view, setClickListenersOnLinks(context.getString(resource), url -> OpenLink.INSTANCE.open(context, url), null, underline, true));
    }
}
