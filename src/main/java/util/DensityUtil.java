/*
 * Converts dp values to pixels and reads the screen size, all taken from the given context's
 * display metrics.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil
{
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpVal)
    {
        // The cast truncates. At density 1.5, 10.5 dp gives 15.75, which is returned as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context)
    {
        return getDisplayMetrics2(context).heightPixels;
    }
    public static DisplayMetrics getDisplayMetrics2(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }
    public static int getScreenWidth(Context context)
    {
        return getDisplayMetrics2(context).widthPixels;
    }
}
