/*
 * Names the app folder on external storage and writes a bitmap to a file, choosing PNG or JPEG
 * from the path's ending.
 */
package com.minefen.landlord.utils.imagecrop;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用的图片文件夹，以及把图片写入其中。
 */
public class FileUtil {

    public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory() + "/landlord";

    public static void writeImage(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Creates any missing parent folders; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        // Only a lowercase ".png" ending gives PNG; any other path, ".PNG" included, is written as
        // JPEG.
        Bitmap.CompressFormat format = path.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                bitmap.compress(format, quality, output);
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
