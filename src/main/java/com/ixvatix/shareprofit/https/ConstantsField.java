package com.ixvatix.shareprofit.https;

/**
 * Share links from /api/user/getShareAddress, kept for the process; null until fetched.
 */
public class ConstantsField {
    public static String app_address;
    public static String weixin_address;
    public static String my_address;
}
