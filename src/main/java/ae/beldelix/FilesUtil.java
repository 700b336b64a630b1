/*
 * Helpers for photo and file handling: camera output and temp files under the app's external
 * Pictures directory, a camera launch with a FileProvider Uri, size and display name lookups for
 * content Uris, size and progress text, and an image copy that re-encodes to JPEG with
 * downscaling. copyAndOptimizeImage relies on getFileSize(Context, Uri) to decide whether to
 * downscale. openCamera relies on getOutputPhotoFile and getFileUri to build the Uri it hands to
 * the camera. I/O failures in the copy and file-creation paths are logged rather than thrown.
 */
package ae.beldelix;

import ae.zalnevan.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.content.FileProvider;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FilesUtil {

    /**
     * Always gives megabytes with one decimal: 1572864 bytes gives 1572864 / 1048576 = 1.5, so
     * "1.5MB", and 100 bytes gives "0.0MB". Locale.US keeps the decimal separator a dot.
     */
    public static String getFileSize(long length) {
        float b = length;
        final float kb = 1024f;
        float mb = kb * kb;
        return String.format(Locale.US, "%.1f", (float) ((b / mb))) + "MB";
    }

    /**
     * Deletes only an existing, writable file. A null, missing or read-only file is left alone,
     * and a failed delete is logged without any error reaching the caller.
     */
    public static void cleanupImageFile(File file) {
        if (file != null && file.exists()) {
            if (file.canWrite() && !file.delete()) {
                Logger.e("fnp.cameraCould not invoke cleanup(" + file.getPath() + "). App normal.");
                return;
            }
            return;
        }
        return;
    }

    public static void copyAndOptimizeImage(Context context, Uri image_place, Uri output_place) {
        final Context applicationContext = context;
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = applicationContext.getContentResolver().openInputStream(image_place);
            // Files under 512 * 1024 = 524288 bytes are decoded as they are; larger ones are
            // measured and downscaled.
            if (getFileSize(context, image_place) >=(512 * 1024)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // A bounds-only decode fills outWidth and outHeight without allocating pixels but
                // consumes the stream, which is why the stream is closed and reopened before the
                // real decode.
                BitmapFactory.decodeStream(is, null, opts);
                int max = Math.max(opts.outWidth, opts.outHeight);
                if (max >= 8192) {
                    // Example: a 6000 x 4000 photo has max 6000, so inSampleSize is 2 and the
                    // decoder reads a 3000-pixel side. inDensity 3000 with inTargetDensity 2048
                    // then scales it by 2048/3000, giving about 2048 x 1365.
                    opts.inSampleSize = 4;
                } else if (max >= 4096) {
                    opts.inSampleSize = 2;
                } else {
                    opts.inSampleSize = 1;
                }

                // Scale so that the longest side ends up at about 2048 pixels
                opts.inJustDecodeBounds = false;
                opts.inScaled = true;
                opts.inDensity = max / opts.inSampleSize;
                opts.inTargetDensity = 2048;
                if (is != null) {
                    is.close();
                }
                is = applicationContext.getContentResolver().openInputStream(image_place);
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (final IOException e) {
            Logger.e("fnp.cameraCould not scale image ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    Logger.e("fnp.cameraCould not scale image ", ex);
                }
            }
        }
        // A failed open or decode leaves bitmap null, and then nothing is written to output_place.
        if (bitmap == null) {
            return;
        }
        OutputStream os = null;
        try {
            os = applicationContext.getContentResolver().openOutputStream(output_place);
            // The output is always JPEG at quality 100 whatever the source format, so any size
            // saving comes from the downscale and not from compression settings.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            bitmap.recycle();
            bitmap = null;
            return;
        } catch (IOException e) {
            Logger.e("fnp.cameraCould not compress image ", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.e("fnp.cameraCould not scale image  ", e);
                }
            }
        }

    }

    public static File getOutputPhotoFile(Context context) {
        File externalRootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalRootDir != null) {
            if (!externalRootDir.exists()) {
                if (!externalRootDir.mkdirs()) {
                    return null;
                } else {
                    return getOutputPhotoFile(externalRootDir);
                }
            } else {
                return getOutputPhotoFile(externalRootDir);
            }
        } else {
            return null;
        }
    }

    /**
     * The name comes from the current millisecond, so two calls in the same millisecond get the
     * same name, and the second deletes and recreates the first one's file. If createNewFile
     * fails, the error is only logged and the File is still returned.
     */
    private static File getOutputPhotoFile(@NotNull File externalFilesDir) {
        File image = new File(externalFilesDir.getPath(), "IMG_"
                + System.currentTimeMillis() + ".jpg");
        if (image.exists()) {
            image.delete();
        }
        try {
            image.createNewFile();
        } catch (Exception e) {
            Logger.e("getOutputPhotoFile", e);
        }
        return image;
    }

    public static String getProgress(long uploaded, long total) {
        // Gives a whole, truncated percentage: 250 of 1000 gives "25%" and 1 of 3 gives "33%". A
        // total of 0 throws ArithmeticException from long division.
        return (uploaded * 100 / total) + "%";
    }

    public static File getTempPhotoFile(Context context, String ext) {
        File externalRootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalRootDir != null) {
            if (!externalRootDir.exists()) {
                if (!externalRootDir.mkdirs()) {
                    return null;
                } else {
                    return getTempPhotoFile(externalRootDir, ext);
                }
            } else {
                return getTempPhotoFile(externalRootDir, ext);
            }
        } else {
            return null;
        }
    }

    private static File getTempPhotoFile(@NotNull File externalFilesDir, String ext) {
        File image = null;
        try {
            // createTempFile adds a generated part to the prefix and uses ext as the suffix
            // (".tmp" if ext is null). deleteOnExit removes the file when the JVM exits. On
            // failure, null is returned after logging.
            image = File.createTempFile(
                    "IMG_TEMP_" +
                            System.currentTimeMillis(),
                    ext,
                    externalFilesDir
            );

            image.deleteOnExit();
        } catch (Exception e) {
            Logger.e("getTempPhotoFile", e);
        }
        return image;
    }

    /**
     * Returns the Uri the camera will write to, so the caller can read the photo once the result
     * for request code 1005 arrives. Returns null without starting anything when no activity
     * handles ACTION_IMAGE_CAPTURE or no file could be made.
     */
    public static Uri openCamera(BaseFragment fragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(fragment.getBaseActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = getOutputPhotoFile(fragment.getBaseActivity());
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = getFileUri(fragment.getBaseActivity(), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, 1005);
                return photoURI;
            }
        }
        return null;
    }

    @NotNull
    public static Uri getFileUri(Context context, File photoFile) {
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared by the app; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
    }

    /**
     * Reads OpenableColumns.SIZE from the first row of the result. A null size becomes "0", and a
     * null cursor or empty result leaves "", and either string is passed to StringUtils.getLong
     * for conversion.
     */
    public static long getFileSize(Context context, Uri uri) {
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null, null);
        /*
         * Get the column index of the size in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and log it.
         */
        String size = "";
        try {
            if (returnCursor != null) {

                if (returnCursor.moveToFirst()) {
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    if (!returnCursor.isNull(sizeIndex)) {
                        size = returnCursor.getString(sizeIndex);
                    } else {
                        size = "0";
                    }
                    Log.i("", "Size: " + size);
                }
            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return StringUtils.getLong(size);
    }

    public static String getFileName(Context context, Uri uri) {
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null, null);
        /*
         * Get the column index of the name in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and log it.
         */
        String name = "";
        try {
            // Works like getFileSize but reads DISPLAY_NAME: a null name becomes "Unknown", and a
            // null cursor or empty result returns an empty string.
            if (returnCursor != null && returnCursor.moveToFirst()) {

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (!returnCursor.isNull(nameIndex)) {
                    name = returnCursor.getString(nameIndex);
                } else {
                    name = "Unknown";
                }
                String size = null;
                Log.i("", "Size: " + size);


            }
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return name;
    }

}
