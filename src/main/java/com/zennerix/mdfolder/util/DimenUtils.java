/*
 * Converts dp and sp to whole pixels with the application's display metrics, adding 0.5 before
 * truncating so the result rounds; for example 3 dp at density 1.5 gives (int) 5.0 = 5.
 */
package com.zennerix.mdfolder.util;

import com.zennerix.library.app.BaseApplication;

/**
 * 将 dp/sp 转换为像素
 *
 */
public final class DimenUtils {

    public static int dpToPx(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(float sp) {
        float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also takes the user's font size setting into account, unlike density.
        return (int) (sp * scale + 0.5f);
    }
}
