/*
 * Converts between dip and pixels using a display's density. It rounds half up by adding 0.5
 * before truncating: 3 dip at density 1.5 is 4.5 + 0.5, which gives 5 px.
 */
package com.tw.beldelix;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class UnitUtil {

    private UnitUtil() {

    }

    public static int dipToPx(int dip, Resources rs) {
        return UnitUtil.dipToPx(dip, rs.getDisplayMetrics());
    }

    public static int dipToPx(int dip, DisplayMetrics dm) {
        float px = dip * dm.density + 0.5f;
        return (int)px;
    }

    public static int pxToDip(int px, Resources rs) {
        return UnitUtil.pxToDip(px, rs.getDisplayMetrics());
    }

    public static int pxToDip(int px, DisplayMetrics dm) {
        float dip = px / dm.density + 0.5f;
        return (int)dip;
    }

}
