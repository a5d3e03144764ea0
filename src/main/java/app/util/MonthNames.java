/*
 * Two groups of static helpers. One turns a month number into its Jalali month name. The others
 * write a receipt bitmap to the cache for sharing, send it through a chooser, or add it to the
 * gallery. saveBitmapForSharing returns the path that shareImageFile expects.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Jalali month names, and the image helpers of the result screens (share through the app's
 * FileProvider, save to the gallery).
 */
public class MonthNames {

    public static final String[] NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * "01".."12" (or "1".."12") gives the Jalali month name; anything else is returned unchanged.
     */
    public static String fromNumber(String month) {
        try {
            // Trimmed and parsed, so "05" and " 5" both give NAMES[4]. "13" is out of range and
            // "ab" fails parsing, and both are returned unchanged.
            int number = Integer.parseInt(month.trim());
            if (number >= 1 && number <= 12)
                return NAMES[number - 1];
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Writes the bitmap as a PNG into the cache directory (shared by res/xml/provider_paths) and
     * returns its path, or null when it cannot be written.
     */
    public static String saveBitmapForSharing(Context context, Bitmap bitmap) {
        // A millisecond timestamp in the name keeps successive shares from overwriting each
        // other's file.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on every path, including the early null return.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void shareImageFile(Activity activity, String imagePath) {
        // The authority must match the FileProvider declared in the manifest, and the path must
        // lie under a directory it shares, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.lorredex.shahrbank.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Adds the bitmap to the device's picture gallery.
     */
    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap) throws IOException {
        String title = "receipt_" + System.currentTimeMillis();
        // The gallery keeps a JPEG, which has no transparency: the receipt goes onto a white page first.
        Bitmap page = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // insertImage returns null when the image is not stored, and that case reaches the caller
        // as an IOException.
        if (MediaStore.Images.Media.insertImage(activity.getContentResolver(), page, title, title) == null)
            throw new IOException("image not saved to the gallery");
    }
}
