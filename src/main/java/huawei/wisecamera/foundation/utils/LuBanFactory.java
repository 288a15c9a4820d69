/*
 * Plans and performs JPEG compression of an image file in two calls. evaluate reads the file's
 * byte length, EXIF rotation and pixel bounds, and returns a Factors holding the target
 * dimensions, target size in KB, rotation and decode sample size. output then decodes the file
 * with those factors, rotates it, searches JPEG quality to land near the target size and writes
 * the bytes to dst. A Factors size of 0 marks an image judged small enough to skip, and output
 * writes nothing for it.
 */
package huawei.wisecamera.foundation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LuBanFactory {


    /**
     * Computes the compression factors for the given image file.
     *
     * @param file target
     * @return bitmap compress factors
     */
    public Factors evaluate(@NonNull File file) {
        // A missing file is rejected before any decoding.
        if (!file.exists()) {
            throw new IllegalArgumentException("exception on checkFileExists");
        }        String filePath = file.getAbsolutePath();
        Factors result = new Factors();
        result.angle = getBitmapAngle(filePath);
        result.size = file.length();
        int[] imgSize = getBitmapSize(filePath);
        // Odd dimensions are rounded up to even; for example, 3001 becomes 3002.
        int thumbW = imgSize[0] % 2 != 0 ? imgSize[0] + 1 : imgSize[0];
        int thumbH = imgSize[1] % 2 != 0 ? imgSize[1] + 1 : imgSize[1];
        // width becomes the short side and height the long side, so scale lies in (0, 1] whatever
        // the orientation.
        int width = thumbW > thumbH ? thumbH : thumbW;
        int height = thumbW > thumbH ? thumbW : thumbH;
        double scale = ((double) width / height);
        // This band covers aspect ratios between 9:16 (0.5625) and 1:1.
        if (scale <= 1 && scale > 0.5625) {
            // Images below 1664 on the long side keep their evened size in their original
            // orientation. Files under 150 KB get size 0 and are skipped; larger ones get a target
            // proportional to their area, at least 60 KB.
            if (height < 1664) {
                if (file.length() / 1024 < 150) {
                    result.size = 0;
                } else {
                    long size = (long) ((width * height) / Math.pow(1664, 2) * 150);
                    result.size = size < 60 ? 60 : size;
                }
            } else if (height >= 1664 && height < 4990) {
                // Both sides are halved. For a 3000x4000 photo, thumbW is 1500 and thumbH is 2000,
                // and 3,000,000 / 2495² × 300 gives a target of 144 KB.
                thumbW = width / 2;
                thumbH = height / 2;
                long size = (long) ((thumbW * thumbH) / Math.pow(2495, 2) * 300);
                result.size = size < 60 ? 60 : size;
            } else if (height >= 4990 && height < 10240) {
                thumbW = width / 4;
                thumbH = height / 4;
                long size = (long) ((thumbW * thumbH) / Math.pow(2560, 2) * 300);
                result.size = size < 100 ? 100 : size;
            } else {
                // The long side is divided down to about 1280; the multiple is at least 1, so
                // there is never a division by zero.
                int multiple = height / 1280 == 0 ? 1 : height / 1280;
                thumbW = width / multiple;
                thumbH = height / multiple;
                long size = (long) (((thumbW * thumbH) / Math.pow(2560, 2)) * 300);
                result.size = size < 100 ? 100 : size;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (height < 1280 && file.length() / 1024 < 200) {
                result.size = 0;
            } else {
                int multiple = height / 1280 == 0 ? 1 : height / 1280;
                thumbW = width / multiple;
                thumbH = height / multiple;
                long size = (long) (((thumbW * thumbH) / (1440.0 * 2560.0)) * 400);
                result.size = size < 100 ? 100 : size;
            }
        } else {
            // This covers images narrower than 1:2. For 1000x3000, the scale is 1/3 and the
            // multiple is ceil(3000 / 3840) = 1, so the target is 3,000,000 / (1280 × 3840) × 500
            // = 305 KB.
            int multiple = (int) Math.ceil(height / (1280.0 / scale));
            thumbW = width / multiple;
            thumbH = height / multiple;
            long size = (long) (((thumbW * thumbH) / (1280.0 * (1280.0 / scale))) * 500);
            result.size = size < 100 ? 100 : size;
        }
        int inSampleSize = 1;
        if (imgSize[1] > thumbH || imgSize[0] > thumbW){
            final int heightRatio = imgSize[1] / 2;
            final int widthRatio = imgSize[0] / 2;
            while (heightRatio / inSampleSize > thumbW && widthRatio / inSampleSize > thumbW){
                inSampleSize *= 2;
            }
        }
        // When either side exceeds its target, the final sample size is the larger rounded-up
        // ratio; the short side is measured against thumbW and the long side against thumbH, so
        // portrait and landscape match. Example: 4000 over 2000 gives 2.
        int widthRatio = (int) Math.ceil(Math.min(imgSize[0], imgSize[1]) / (float)thumbW);


        int heightRatio = (int) Math.ceil(Math.max(imgSize[0], imgSize[1]) / (float)thumbH);
        // For the 3000x4000 example, ceil(3000/1500) and ceil(4000/2000) are both 2, so
        // inSampleSize becomes 2.
        if (heightRatio > 1 || widthRatio > 1) {
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        // These may be in the short-by-long orientation or the original one, depending on the
        // branch taken above.
        result.width = thumbW;
        result.height = thumbH;
        result.inSampleSize = inSampleSize;
        return result;
    }

    private int[] getBitmapSize(@NonNull String path) {
        int[] result = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path,options);
        result[0] = options.outWidth;
        result[1] = options.outHeight;
        return result;
    }

    private int getBitmapAngle(String srcPath) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            // Only the three pure rotations map to an angle. Other EXIF orientations, and read
            // failures, give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    public boolean output(@NonNull File file, @NonNull File dst, Factors factors) {
        boolean isSucceed = false;
        // A target of 0 means the image needs no compression: nothing is written, the caller keeps
        // the source.
        if (factors.size == 0) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel, with no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.outWidth = factors.width;
            options.outHeight = factors.height;
            options.inSampleSize = factors.inSampleSize;
            Bitmap srcBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            Bitmap dstBmp;
            if (factors.angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(factors.angle);
                // The rotated copy is filtered; the unrotated source is recycled at once to free
                // its pixels.
                dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
                srcBmp.recycle();
            } else {
                dstBmp = srcBmp;
            }
            int minQuality = 0;
            int maxQuality = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first comparison uses the decoded bitmap's memory, not an encoded size. For a
            // 1500x2000 RGB_565 bitmap that is 6,000,000 bytes, or 5859 KB.
            long size = dstBmp.getByteCount() / 1024;
            Log.d("Luban", "output compress total = " + size+ "，target="+(factors.size));
            // The accepted band runs from 5 KB below to 10 KB above the target; a 144 KB target
            // accepts 139 to 154 KB.
            long flexible_range[] = {(factors.size-5), (factors.size+10)};
            int quality = 100;
            // binary search for a JPEG quality whose output size falls inside the target range
            while (true){
                if(size < flexible_range[0] ){
                    minQuality = quality;
                }else if(size > flexible_range[1] ){
                    maxQuality = quality;
                } else {
                    break;
                }
                // Each round encodes at the midpoint of the current bounds. The first too-large
                // round sets maxQuality to 100 and tries quality 50.
                quality = (maxQuality - minQuality) / 2 + minQuality;
                baos.reset();
                dstBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                size = baos.toByteArray().length / 1024;
                Log.d("Luban", "output compress(" + quality + ") =" + size);
                // Stops once the midpoint can no longer move strictly between the bounds, keeping
                // the last encoding.
                if (quality <= minQuality || quality >= maxQuality) {
                    break;
                }
            }
            // The raw pixel count fell in the range at once: nothing was encoded yet.
            if (baos.size() == 0) {
                dstBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            dstBmp.recycle();
            // Any existing dst file is overwritten with the encoded bytes.
            fos = new FileOutputStream(dst);
            fos.write(baos.toByteArray());
            baos.reset();
            isSucceed = true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            isSucceed = false;
            e.printStackTrace();
        } finally {
            quietClose(fos);
        }
        return isSucceed;
    }

    /**
     * Flushes, then closes; failures are only logged, so cleanup never throws.
     */
    private static void quietClose(OutputStream out) {
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries evaluate's result into output: width and height are target pixels, size is the
     * target in KB (0 means skip), angle is rotation in degrees, and inSampleSize is the decode
     * divisor.
     */
    public static final class Factors {
        public int width;
        public int height;
        public long size;
        public int angle;
        public int inSampleSize;
    }
}
