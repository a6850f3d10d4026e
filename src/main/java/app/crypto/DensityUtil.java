/*
 * Converts dp values to pixels using the display density from the context's resources.
 */
package app.crypto;

import android.content.Context;

public class DensityUtil {
    /**
     * 根据屏幕密度将dp值转换为像素值
     *
     * @return int 返回像素值
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = getDensity(context);
        // Adding 0.5 before the cast rounds positive results to nearest: 10dp at density 2.75
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * dpi转换率
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
