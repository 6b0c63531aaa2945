// Stand-in for the helper class of the Paddle Lite demo code that PaddleManager was built on
// (com.norrilio.support.thirdpart.paddle.Utils, not in the first commit). Written from its caller
// PaddleManager: copy an asset to a file, parse number lists.
package com.norrilio.support.thirdpart.paddle;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies the asset to dstPath, making its folder; a missing asset leaves nothing behind.
     */
    public static void copyFileFromAssets(Context context, String srcPath, String dstPath) {
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(srcPath);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long[] parseLongsFromString(String string, String delimiter) {
        String[] parts = string.trim().split(delimiter);
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i].trim());
        }
        return values;
    }

    public static float[] parseFloatsFromString(String string, String delimiter) {
        String[] parts = string.trim().split(delimiter);
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }
}
