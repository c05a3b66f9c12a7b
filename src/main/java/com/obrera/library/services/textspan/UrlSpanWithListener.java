package com.obrera.library.services.textspan;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link that hands its URL to a listener instead of opening it, drawn in the given colour
 * (the text's link colour when null), underlined or not.
 */
public class UrlSpanWithListener extends URLSpan {

    public interface OnClickListener {
        void onClick(String url);
    }

    private final OnClickListener listener;
    private final Integer color;
    private final boolean underline;

    public UrlSpanWithListener(String url, OnClickListener listener, Integer color, boolean underline) {
        super(url);
        this.listener = listener;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null)
            listener.onClick(getURL());
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        if (color != null)
            paint.setColor(color);
        paint.setUnderlineText(underline);
    }
}
