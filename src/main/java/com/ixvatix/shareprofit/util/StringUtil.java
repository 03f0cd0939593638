/*
 * Static string helpers: a two-size coloured price span, checks that treat null, blank and the
 * literal "null" as empty, truncation with or without an ellipsis, ISO-8859-1 to UTF-8
 * re-decoding, fixed length thresholds, and a longitude-to-pixel conversion.
 */
package com.ixvatix.shareprofit.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class StringUtil {

    /**
     * The first character gets sizeInt dp and the rest get size dp, all in one colour. For
     * "$12.50", "$" is drawn at sizeInt and "12.50" at size. Color.parseColor throws
     * IllegalArgumentException on an unparsable colour.
     */
    public static SpannableStringBuilder getPriceFormat(String price,int sizeInt,int size,String color){

        SpannableStringBuilder builder = new SpannableStringBuilder(price);

        if(price.length()>=1){
            /**
             * 第一个参数是要设置字体的尺寸的数字。
             * 第二个参数是字体尺寸的单位 ,true表示dp为单位，false为像素
             */
            builder.setSpan(new AbsoluteSizeSpan(sizeInt,true), 0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(size,true), 1,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //字体颜色设置标记
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 1,price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // Reached only for an empty price, so these spans cover the range 0..0.
            builder.setSpan(new AbsoluteSizeSpan(sizeInt,true), 0,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //字体颜色设置标记
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0,price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return builder;
    }
    /**
     * 为空（null、空白或"null"）时返回空字符串
     */
    public static String notNull(String obj){
        // Matching is done on the trimmed text, but a non-empty input is returned untrimmed. For
        // example, " a " comes back as " a ".
        if(obj == null || "".equals(obj.trim()) || "null".equals(obj.trim())){
            return "";
        }else{
            return obj;
        }
    }


    /**
     * Only the "null" check trims here, so a whitespace-only string gives true, unlike
     * notNull(String). A String argument with static type String picks the other overload.
     */
    public static Boolean notNull(Object obj){
        if(obj == null || "".equals(obj.toString()) || "null".equals(obj.toString().trim())){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 为空（null、空串或"null"）时返回true
     */
    public static Boolean isEmpty(Object obj){
        // This is exactly the negation of notNull(Object), with the same trimming rules.
        if(obj == null || "".equals(obj.toString()) || "null".equals(obj.toString().trim())){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isNotBlank(String s) {
        return ((s != null) && (!"".equals(s.trim())));
    }

    public static double lngToPixel(double lng, int zoom) {
        // The world is 256 << zoom pixels wide. Longitude -180 maps to 0 and +180 maps to the full
        // width; at zoom 1 the width is 512, so longitude 0 maps to 256.
        return (lng + 180) * (256L << zoom) / 360;
    }


    /**
     * 将字符串按字符数截断，超出时追加"..."
     */
    public static String subStringByLength(String str, Integer length){

        // Returns "" for a blank string or a null length. Otherwise, for example, ("abcdef", 3)
        // gives "abc...", so the result can be three characters longer than length.
        String subStr = "";
        if(isNotBlank(str) && length != null ){
            // 截取字符串长度
            if(str.length() > length){
                subStr = str.substring(0,length)+"...";
            }else {
                subStr = str;
            }
        }
        return subStr;
    }

    /**
     * 将字符串按字符数截断
     */
    public static String subStringByLength(String str, int length){

        // An int argument selects this overload, which adds no ellipsis. A length of zero or less
        // returns "".
        String subStr = "";
        if(isNotBlank(str) && length > 0 ){

            if(str.length() > length){
                subStr = str.substring(0,length);
            }else {
                subStr = str;
            }
        }
        return subStr;
    }

    public static String str2Utf8(String res)
    {
        try {
            // 按ISO-8859-1取字节
            byte[] byteStr = res.getBytes("ISO-8859-1");
            // 按UTF-8重新解码
            res = new String(byteStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 为空或长度小于20时返回true
     */
    public static  boolean strLength(String obj){
        // The final check uses the untrimmed length, so 25 characters with surrounding spaces
        // counts as long even if the trimmed text is shorter than 20.
        if(obj == null || obj.trim().equals("") || obj.length() < 20 ){
            return  true;
        }
        return  false;
    }

    /**
     * 为空或长度小于200时返回true
     */
    public static boolean strVeryLength(String obj){
        if(obj == null || obj.trim().equals("") || obj.length() <200 ){
            return  true;
        }
        return  false;
    }
}
