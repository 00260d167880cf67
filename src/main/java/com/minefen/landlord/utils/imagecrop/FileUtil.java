package com.minefen.landlord.utils.imagecrop;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture folder and writing pictures to it.
 */
public class FileUtil {

    public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory() + "/landlord";

    public static void writeImage(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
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
