package com.ixvatix.shareprofit.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtil {
    /** Where shared images are saved; ends with a separator. */
    public static String IMAGE_PATH = SDCardUtils.HOME_FOLDER;

    /**
     * Saves the bitmap as a JPEG file in dirPath, creating the folder. Failures are only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        try {
            new File(dirPath).mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
