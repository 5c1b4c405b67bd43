package com.mivovo.wumt_india.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Static helpers for files under the Wumt folder on external storage, plus bitmap scaling, Base64
 * encoding and text watermarking.
 */
public class FileUtils {

    FileUtils() {
    }

    /**
     * A missing path is only printed. Any exception raised while deleting ends here and never
     * reaches the caller.
     */
    public static void deleteDirectory(String filepath) {
        try {
            File dir = new File(filepath);
            if (!dir.exists()) {
                System.out.println("Directory does not exist.");
            } else {
                try {
                    delete(dir);
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("IOException " + e);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Children are deleted before their directory because File.delete cannot remove a non-empty
     * directory. Return values from delete are ignored, and a directory is removed only if it is
     * empty after its children are gone.
     */
    public static void delete(File file) throws IOException {

        if (file.isDirectory()) {

            //directory is empty, then delete it
            if (file.list().length == 0) {

                file.delete();
                System.out.println("Directory is deleted : "
                        + file.getAbsolutePath());

            } else {

                //list all the directory contents
                String files[] = file.list();

                // Depth-first: each entry is fully removed before the next one is processed.
                for (String temp : files) {
                    //construct the file structure
                    File fileDelete = new File(file, temp);

                    //recursive delete
                    delete(fileDelete);
                }

                //check the directory again, if empty then delete it
                if (file.list().length == 0) {
                    file.delete();
                    System.out.println("Directory is deleted : "
                            + file.getAbsolutePath());
                }
            }

        } else {
            //if file, then delete it
            file.delete();
            System.out.println("File is deleted : " + file.getAbsolutePath());
        }
    }

    /**
     * Returns the number of direct entries in dirPath. It returns 0 when the path is not a
     * directory or cannot be listed.
     */
    public int getFile(String dirPath) {
        File f = new File(dirPath);
        File[] files = f.listFiles();


        int i = 0;
        if (files != null) {
            for (File file : files) {
                i++;
                if (file.isDirectory()) {
                    getFile(file.getAbsolutePath());
                }
            }
        }
        return i;
    }

    /**
     * Creates Wumt/folderName under external storage and deletes any existing file with that name.
     * The returned File is not created on disk.
     */
    public static File createFile(String folderName, String fileName) {
        File file = null;
        String directoryPath = Environment.getExternalStorageDirectory()
                .toString();
        File directory = new File(directoryPath + "/" + "Wumt" + "/"
                + folderName);
        directory.mkdirs();
        file = new File(directory, fileName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * @param folderName
     * @param fileName   :Image name with extension.
     *                   <p/>
     *                   eg: "image1.jpg"
     * @return the image scaled to 600x600, or null when the file cannot be decoded
     */
    public static Bitmap getScaledBitmapFromSdcard(String folderName,
                                                   String fileName) {
        // Builds the same external/Wumt/folder/file layout that createFile uses.
        String imagePath = String.format("%s/%s/%s/%s", Environment
                .getExternalStorageDirectory().toString(), "Wumt",
                folderName, fileName);
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
        if (myBitmap == null) {
            return null;
        }
        // The size is always 600x600 whatever the source shape is, so non-square images get
        // stretched.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 600, 600,
                true);
        return scaledBitmap;
    }

    public static String getBase64StringImage(Bitmap bmp) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 50. NO_WRAP puts the Base64 on one line with no line breaks.
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return (Base64.encodeToString(byteArray, Base64.NO_WRAP));
    }

    /**
     * Copies the content behind uri into a JPEG under Wumt/folderName.
     *
     * @return false, with no partial file left, when the content cannot be read or written
     */
    public static boolean saveImage(Context context, Uri uri, String folderName) {
        InputStream in = null;
        OutputStream out = null;
        byte[] temp = new byte[1024];
        int size;
        String directoryPath = Environment.getExternalStorageDirectory()
                .toString();
        File directory = new File(directoryPath + "/Wumt/" + folderName);
        directory.mkdirs();
        // The name carries only the date, so a second save on the same day replaces the first one
        // through the delete below.
        String imagename = "Image-" + new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + ".jpg";
        File file = new File(directory, imagename);
        if (file.exists()) {
            file.delete();
        }
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Only the bytes read in each pass are written. For example, a 2,500-byte image is
            // written as 1024 + 1024 + 452.
            while ((size = in.read(temp)) > 0) {
                out.write(Arrays.copyOfRange(temp, 0, Math.max(0, size)));
            }
        } catch (Exception e) {
            Log.e("Something went wrong.", e.getMessage());
            file.delete();
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure while closing one still lets the
            // other close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Adds text watermark on image.
     *
     * @param original  Image on which the text needs to be watermarked
     * @param text      the body of text to be watermarked on image
     * @param textSize  the size of the text in image
     * @param textColor : Color of watermark text
     * @return image with watermark
     */
    public static Bitmap addTextWatermark(Bitmap original, final String text, int textSize,
                                          @ColorInt int textColor, float x, float y) {
        // The int size is widened to float, and this overload never recycles the original.
        return addTextWatermark(original, text, textSize, textColor, x, y, false);
    }

    /**
     * Adds text watermark on image.
     *
     * @param original      an immutable bitmap
     * @param watermarkText the body of the text to draw on the image
     * @param textSize      the font size of the text
     * @param textColor     the color of the overlayed text
     * @param x             the x position of the text
     * @param y             the offset of the text from the top
     * @param recycle       weather to recycle the original bitmap
     * @return a bitmap with the text overlayed
     */
    private static Bitmap addTextWatermark(Bitmap original, String watermarkText, float textSize,
                                           @ColorInt int textColor, float x, float y, boolean recycle) {
        // Returns null for a null bitmap, a bitmap with zero width or height, or null text.
        // Callers must handle null.
        if (isEmptyBitmap(original) || watermarkText == null) {
            return null;
        }
        // Drawing goes onto a mutable copy, so the original keeps its pixels.
        Bitmap resultBitmap = original.copy(original.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(resultBitmap);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Rect textBounds = new Rect();
        paint.getTextBounds(watermarkText, 0, watermarkText.length(), textBounds);
        // The baseline sits textSize below y, so y 10 with size 40 puts the baseline at 50.
        canvas.drawText(watermarkText, x, y + textSize, paint);
        // Recycling happens only after the copy has been made, because the copy reads from the
        // original.
        if (recycle && !original.isRecycled()) {
            original.recycle();
        }
        return resultBitmap;
    }

    private static boolean isEmptyBitmap(Bitmap original) {
        return original == null || original.getWidth() == 0 || original.getHeight() == 0;
    }
}
