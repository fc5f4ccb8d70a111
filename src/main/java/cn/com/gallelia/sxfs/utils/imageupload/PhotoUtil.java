/*
 * Builds timestamped .jpg paths under external storage and shrinks photos before upload. An image
 * is compressed only when its file is over 300 KB or a side is over 1280 pixels. Compression
 * downsamples by powers of two until both sides fit, then re-encodes the image as JPEG at quality
 * 80. compressPic overwrites the file in place, while compressNewPic writes either a compressed
 * copy or a plain copy to a new path.
 */
package cn.com.gallelia.sxfs.utils.imageupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照/相册图片: 临时文件名和上传前的压缩
 */
public class PhotoUtil {

    /** 上传前图片的最大边长 */
    private static final int MAX_SIDE = 1280;
    /** 不超过这个大小且边长不超过 MAX_SIDE 的图片不再压缩 */
    private static final long MAX_SIZE = 300 * 1024;

    /**
     * 拍照保存的文件路径(外部存储 fs/img 下, FileProvider 可以共享)
     */
    public static String getPhotoFileName() {
        File dir = new File(Environment.getExternalStorageDirectory(), "fs" + File.separator + "img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives two photos taken in the same second different names.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 压缩图片, 写回原文件
     */
    public static void compressPic(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("file not found: " + path);
        }
        if (!needCompress(path)) {
            return;
        }
        compress(path, path);
    }

    /**
     * 压缩图片到新文件, 返回新文件路径; 原图不存在时返回 ""
     */
    public static String compressNewPic(String path) {
        // An empty or missing path yields "" instead of throwing.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        String newPath = getPhotoFileName();
        try {
            if (needCompress(path)) {
                compress(path, newPath);
            } else {
                copy(path, newPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If compressing or copying fails, the original path is returned, so the caller still
            // has a file to use.
            return path;
        }
        return newPath;
    }

    private static boolean needCompress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, no pixels. For a file that cannot be decoded, outWidth and
        // outHeight stay -1, so only the byte size decides.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new File(path).length() > MAX_SIZE || options.outWidth > MAX_SIDE || options.outHeight > MAX_SIDE;
    }

    private static void compress(String from, String to) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from, options);
        int sample = 1;
        // A 4000x3000 photo needs a sample of 4, because 2 still leaves 2000x1500; the result is
        // about 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so the real bitmap is decoded this time and not just its bounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(from, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + from);
        }
        OutputStream out = new FileOutputStream(to);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    private static void copy(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
