// Stands in for KJFrame's org.kymjs.kjframe.utils.DensityUtils (KJFrame is not served): dp to px.
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Converts dp to pixels with the display density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
