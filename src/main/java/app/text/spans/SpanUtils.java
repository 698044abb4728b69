/*
 * Sets a span after removing spans of the same class with exactly the same start, end and flags,
 * so repeated calls do not stack identical spans.
 */
package app.text.spans;

import android.text.Spannable;

public final class SpanUtils {
    public static void replaceSpan(Spannable spannable, Object obj, int i, int i2, int i3) {
        for (Object spanStart : spannable.getSpans(i, i2, obj.getClass())) {
            if (spannable.getSpanStart(spanStart) == i && spannable.getSpanEnd(spanStart) == i2 && spannable.getSpanFlags(spanStart) == i3) {
                spannable.removeSpan(spanStart);
            }
        }
        spannable.setSpan(obj, i, i2, i3);
    }
}
