package com.landanex.arcard.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files for upload.
 */
public class FileUtil {

    /**
     * Largest upload, in KB, that compressBitmapToFile aims for.
     */
    private static final int MAX_SIZE_KB = 500;
    /**
     * Longest side, in px, that compressBitmap scales down to.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Lowers the JPEG quality in steps of 10 until the image fits in MAX_SIZE_KB (or quality 10 is
     * reached), then writes it to file, replacing what was there.
     */
    public static File compressBitmapToFile(Bitmap bitmap, File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        write(out, file);
        return file;
    }

    /**
     * Scales the bitmap so that its longer side is at most MAX_SIDE, then writes it as
     * compressBitmapToFile does.
     */
    public static File compressBitmap(Bitmap bitmap, File file) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        }
        return compressBitmapToFile(bitmap, file);
    }

    private static void write(ByteArrayOutputStream out, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // No partial file is left behind, so an upload of it fails instead of sending it.
            file.delete();
        }
    }
}
