/*
 * Helpers that drive the app through its screens under Robolectric. photo writes a test JPEG to
 * external storage, and mediaUri registers MediaStoreProvider and finds the file's content URI.
 * cutScreen goes from MainActivity through the pick to CutPaste_Activity, and editScreen traces a
 * cut from there and opens NewActivity. touch builds multi-finger MotionEvents in a view's
 * coordinates, sends them to the root view and idles the main looper, so posted work is done
 * before asserts. frame and near read what a view draws and compare colours within JPEG tolerance.
 */
package com.braranix.photocutpast.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.braranix.photocutpast.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.CropView;
import unnamed.MediaStoreProvider;

/** Drives the app as a person would, from the start screen, with the MediaStore stand-in. */
class Screens {
	/** The photo's quarters: top left, top right, bottom left, bottom right. */
	static final int[] QUARTERS = { Color.rgb(220, 30, 30), Color.rgb(30, 180, 30), Color.rgb(30, 30, 220),
			Color.rgb(230, 200, 20) };

	/** Writes a 400x300 JPEG of the four quarters under external storage, with this EXIF orientation. */
	static File photo(String name, int exifOrientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(QUARTERS[i]);
			// Quarter i takes column i % 2 and row i / 2; for example, i = 3 fills (200, 150) to
			// (400, 300), the bottom right.
			canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
		}
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The orientation tag is added to the finished JPEG and saved back into the same file.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		return file;
	}

	/** The photo's content:// URI, as the gallery hands it out. */
	static Uri mediaUri(File file) {
		// Registers the provider under authority "media" on each call, so its query lists the
		// files on storage as they are now.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// With no projection, the provider's columns are _id, _data and orientation, so
				// column 1 is the path and column 0 the id appended to the URI.
				if (cursor.getString(1).equals(file.getPath())) {
					return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
				}
			}
		} finally {
			cursor.close();
		}
		throw new AssertionError(file + " not listed");
	}

	/** Answers the activity's last pick request with this URI. */
	static void answerPick(Activity activity, Uri picked) {
		// Takes the next started intent off the queue. It must be a pick from external images, or
		// the assert fails.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertTrue(Intent.ACTION_PICK.equals(pick.getAction())
				&& MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(pick.getData()));
		// Hands the result back as the activity's onActivityResult would receive it.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/**
	 * Starts the app with storage permission granted, picks the photo, opens the cut screen and
	 * answers its start dialog.
	 */
	static CutPaste_Activity cutScreen(File photo) {
		return cutScreen(mediaUri(photo));
	}

	static CutPaste_Activity cutScreen(Uri picked) {
		// Permissions are granted before MainActivity starts, so its pick runs without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.pick).performClick();
		answerPick(main, picked);
		// The cut screen is built from the intent MainActivity started, and made visible so its
		// views are laid out.
		CutPaste_Activity cut = Robolectric.buildActivity(CutPaste_Activity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		idle();
		// Drawing the crop view once runs its draw code before any touch is traced.
		frame(cropView(cut));
		return cut;
	}

	static CropView cropView(Activity cut) {
		// The crop view is the content root's only child set by the activity, at index 0.
		return (CropView) ((ViewGroup) cut.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws the view as the screen shows it. */
	static Bitmap frame(View view) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	/** Fingers touch the screen at these points (x, y, x, y...) of the view, as placed before any turn. */
	static void touch(View view, int action, float... points) {
		// Points are in the view's own coordinates. Adding its place on screen turns them into the
		// screen coordinates the root view expects.
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[points.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + points[2 * i];
			coords[i].y = at[1] + points[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Finger ids equal their index. The zeros and ones are meta state, buttons, x and y
		// precision, device, edge flags and flags.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, fingers, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		if (action == MotionEvent.ACTION_UP) {
			// Lets what the lift started, such as a list scrolling to the tapped row, run to its end.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		idle();
	}

	/** A finger goes down on the first point, through the others, and lifts on the last. */
	static void trace(View view, float... points) {
		// Needs an even count of at least two numbers. The last point gets both a move and the up.
		// Example: editScreen's rectangle goes down at (40, 200), runs round its corners back to
		// (40, 200) and lifts there, closing the shape.
		touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
	}

	/** Traces a rectangle on the cut screen, answers Done and opens the edit screen with the cut. */
	static NewActivity editScreen() throws Exception {
		CutPaste_Activity cut = cutScreen(photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL));
		// A rectangle 100 wide and 80 tall in the crop view's coordinates, ending where it starts.
		trace(cropView(cut), 40, 200, 140, 200, 140, 280, 40, 280, 40, 200);
		Dialog preview = ShadowDialog.getLatestDialog();
		// Done in the preview dialog starts NewActivity, which is built next from that intent.
		preview.findViewById(R.id.button_done).performClick();
		return Robolectric.buildActivity(NewActivity.class, shadowOf(cut).getNextStartedActivity())
				.setup().visible().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether two colours differ by at most 12 in each channel (JPEG keeps them close). */
	static boolean near(int expected, int actual) {
		// Alpha must match exactly. For example, (220, 30, 30) is near (231, 25, 38), but a
		// channel 13 off is not.
		return Math.abs(Color.red(expected) - Color.red(actual)) <= 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12
				&& Color.alpha(expected) == Color.alpha(actual);
	}
}
