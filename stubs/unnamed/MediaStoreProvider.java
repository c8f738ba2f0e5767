package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the device's MediaStore provider (authority "media"), for runs under Robolectric,
 * which has none. It lists the image files on external storage, sorted by path, with _id their
 * place in that list counting from 1: content://media/external/images/media answers every row and
 * .../media/N row N, with the columns _id, _data (the file's path) and orientation (from its
 * EXIF). openFile opens row N's file for reading.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String IMAGES = "/external/images/media";

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Selection, selection arguments and sort order are ignored here, so every matching row comes
	 * back in path order; the device's MediaStore filters and sorts by them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (!uri.getPath().startsWith(IMAGES)) {
			return null;
		}
		if (projection == null) {
			projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.ORIENTATION };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		ArrayList<File> images = images();
		for (int i = 0; i < images.size(); i++) {
			if (uri.getPath().equals(IMAGES) || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : projection) {
					if (column.equals(MediaStore.Images.Media._ID)) {
						row.add(i + 1);
					} else if (column.equals(MediaStore.Images.Media.DATA)) {
						row.add(images.get(i).getPath());
					} else if (column.equals(MediaStore.Images.Media.ORIENTATION)) {
						row.add(orientation(images.get(i)));
					} else {
						row.add(null);
					}
				}
			}
		}
		return cursor;
	}

	/**
	 * The mode is ignored and the file always opens read-only, where the device's MediaStore also
	 * opens its files for writing.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			throw new FileNotFoundException(uri.toString());
		}
		File image = new File(cursor.getString(0));
		cursor.close();
		return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private static ArrayList<File> images() {
		ArrayList<File> images = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), images);
		Collections.sort(images);
		return images;
	}

	private static void collect(File dir, ArrayList<File> images) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				collect(file, images);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file);
			}
		}
	}

	private static int orientation(File image) {
		try {
			switch (new ExifInterface(image.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	/**
	 * Insert, delete and update throw here, while the device's MediaStore carries them out.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
