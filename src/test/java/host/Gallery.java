/*
 * Plays the MediaStore provider for the app by mapping each image Uri to a file in target/gallery.
 * insert only builds a Uri from the given display name, and the picture's bytes arrive later
 * through openFile; update and delete act on the file that name leads to. Nothing is recorded at
 * insert, so two images with one title share one file.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The system's picture gallery (the MediaStore provider) as the start host stands in for it: each image the app
 * adds (MediaStore.Images.Media.insertImage) is kept as a file in target/gallery, named by the title the app gave
 * it, where it can be opened. Start.launch registers it for every start.
 */
public class Gallery extends ContentProvider {

    public static final File FOLDER = new File("target/gallery");

    /** The file an image the app saved is kept in. */
    public static File file(Uri image) {
        // The last path segment is the name insert appended: a display name of Receipt gives
        // target/gallery/Receipt.jpg.
        return new File(FOLDER, image.getLastPathSegment() + ".jpg");
    }

    @Override
    public boolean onCreate() {
        // False only when the folder is missing and cannot be made.
        return FOLDER.isDirectory() || FOLDER.mkdirs();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // MediaStore.Images.Media.insertImage always names the picture (its title, else "Image").
        return uri.buildUpon().appendPath(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports one row changed only when the file already exists; the values are not stored.
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
