/*
 * Handles photo files: it names a new capture file, converts bitmaps to and from Base64 text,
 * decodes a downsampled bitmap with its EXIF rotation applied, and deletes files. scaleImage reads
 * only the bounds first, decodes at a reduced sample size, and then hands the result to the EXIF
 * rotation step.
 */
package es.eldelin.hermobile.presentation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageHelper {
    private static final String TAG = ImageHelper.class.getCanonicalName();

    /**
     * The name comes from the seconds-resolution timestamp, so captures within one second map to
     * the same file; mkdir creates only the images folder, so the parent directory must already
     * exist.
     */
    public static File getPhotoFile(File externalFilesDirectory) {
        String date = DateUtils.getStringDateFromImageTimeStamp();
        String photoFileName = date + ".jpg";
        File directory = new File(externalFilesDirectory, "images");

        if (!directory.exists()) {
            directory.mkdir();
        }

        return new File(directory, photoFileName);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; Base64.DEFAULT output contains
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and bytes that are not an
     * image make decodeByteArray return null.
     */
    public static Bitmap Base64ToBitmap(String base64) throws IllegalArgumentException {
        byte[] b = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static Bitmap scaleImage(File file, int maxSize) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);

        // Find the sample size that brings the image close to maxSize
        int widthTmp = o.outWidth;
        int heightTmp = o.outHeight;

        // Integer division picks the smaller whole ratio: a 4000x3000 file with maxSize 1000 gives
        // min(4, 3) = 3, which the decoder rounds down to 2, giving 2000x1500. An image smaller
        // than maxSize gives 0, which is treated as 1. maxSize must be nonzero.
        int scale = Math.min(widthTmp / maxSize, heightTmp / maxSize);

        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        o.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), o);

        // If EXIF cannot be read, the stack trace is printed and the unrotated decode is returned.
        try {
            bm = rotateIfSamsung(file, bm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    private static Bitmap rotateIfSamsung(File file, Bitmap bm) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());

        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Log.e("ExifInteface .........", "rotation ="+orientation);

        Log.e("orientation", "" + orientation);
        Matrix matrix = new Matrix();
        // 3, 6 and 8 are the EXIF orientation codes for 180, 90 and 270 degree rotation; each
        // builds a rotated copy so the image displays upright, and any other value returns the
        // bitmap unchanged.
        if (orientation == 3){
            matrix.postRotate(180);
            Log.e("in orientation", "" + orientation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }else if(orientation == 6){
            matrix.postRotate(90);
            Log.e("in orientation", "" + orientation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }else if(orientation == 8){
            matrix.postRotate(270);
            Log.e("in orientation", "" + orientation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }

        return bm;
    }

    /**
     * A missing file is skipped silently; otherwise the result of delete is logged.
     */
    public static void deleteImage(File file) {
        if (file.exists()) {
            if (file.delete()) {
                Log.i(TAG, "Image deleted " + file.getPath());
            } else {
                Log.e(TAG, "Image not deleted " + file.getPath());
            }
        }
    }
}
