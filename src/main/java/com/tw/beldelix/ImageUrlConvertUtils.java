/*
 * Derives image URL variants by appending a path suffix, so "x" becomes "x/banner" or "x/3x2";
 * convertImageUrl appends nothing.
 */
package com.tw.beldelix;

public class ImageUrlConvertUtils {

    private ImageUrlConvertUtils() {
    }

    public static String convertImageUrl(String imgUrl) {
        return imgUrl + "";
    }
    
    public static String convertImageUrl2x1(String imgUrl) {
        return imgUrl + "/banner";
    }
    
    public static String convertImageUrl3x2(String imgUrl) {
        return imgUrl + "/3x2";
    }

}
