/*
 * Restyles every URLSpan in a Spanned. Each link range gets an absolute text size and a text
 * colour taken from query parameters of its URL, plus a ClickableSpan that reports the URL to a
 * listener. highlightLinks copies the input into a builder and calls applyLinkStyle once per link,
 * so the caller's Spanned is not modified.
 */
package app.log;

import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.strings.Strings;

/**
 * LinkHighlighter - URL 高亮处理器。
 */
public class LinkHighlighter {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * The URLSpans are collected before any new spans are added, so spans added in the loop are
     * not revisited; the URLSpans themselves stay in the result.
     */
    public static CharSequence highlightLinks(Spanned original, OnLinkClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(original);
        URLSpan[] spans = builder.getSpans(0, original.length(), URLSpan.class);
        for (URLSpan span : spans) {
            String url = span.getURL();
            applyLinkStyle(builder, span, listener);
        }
        return builder;
    }

    /**
     * 应用链接样式。
     */
    private static void applyLinkStyle(SpannableStringBuilder builder, URLSpan span, OnLinkClickListener listener) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        String url = span.getURL();

        Uri.parse(url);
        // A missing, empty or non-positive size falls back to 15, and the pixel size is three
        // times the value, so 20 gives 60; a non-numeric value makes Integer.parseInt throw out of
        // highlightLinks.
        int textSizePixels = 15;
        String textSize = Uri.parse(url).getQueryParameter(Strings.get("", ""));
        if (textSize != null && !textSize.isEmpty()) {
            textSizePixels = Integer.parseInt(textSize);
        }
        if (textSizePixels <= 0) {
            textSizePixels = 15;
        }
        builder.setSpan(new AbsoluteSizeSpan(textSizePixels * 3), start, end, flags);

        // A present colour parameter gets a fixed prefix before parsing, and a missing one uses a
        // fixed default; Color.parseColor throws IllegalArgumentException if the result is not a
        // colour it understands.
        String colorHex = Uri.parse(url).getQueryParameter(Strings.get("", ""));
        if (colorHex != null && !colorHex.isEmpty()) {
            colorHex = Strings.get("", "") + colorHex;
        } else {
            colorHex = Strings.get("", "");
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorHex));

        // The click handler reads the URL from the span at click time and does nothing when no
        // listener was given.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onLinkClick(span.getURL());
                }
            }
        };
        // All three spans reuse the link's start, end and flags, so they cover exactly the range
        // the URLSpan covered.
        builder.setSpan(clickableSpan, start, end, flags);

        builder.setSpan(colorSpan, start, end, flags);
    }

}
