/*
 * Runs MainActivity with the Screens helpers, first from a pick to the cut screen, then through
 * the saved-picture gallery and its full-screen dialog. The second test shows that the gallery,
 * the adapter and Globals.imageUris stay one list after a delete.
 */
package com.braranix.photocutpast.activity;

import static com.braranix.photocutpast.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConstants;
import unnamed.Globals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The start: also writes what the screen shows to target/start.png. */
	@Test
	public void pickedPhotoOpensTheCutScreen() throws Exception {
		File photo = photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Without the write permission, setup leads to a request for both storage permissions.
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		View screen = main.getWindow().getDecorView();
		// Writes the rendered start screen as a PNG, relative to the directory the tests run in.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			frame(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Intents started before the tap are dropped, so the next one read follows the pick.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.pick).performClick();
		Uri picked = mediaUri(photo);
		answerPick(main, picked);
		Intent cut = shadowOf(main).getNextStartedActivity();
		assertEquals(CutPaste_Activity.class.getName(), cut.getComponent().getClassName());
		// The extra carries the picked URI's string unchanged.
		assertEquals(picked.toString(), cut.getStringExtra("uri"));
		CutPaste_Activity cutScreen = Robolectric.buildActivity(CutPaste_Activity.class, cut).setup().get();
		assertEquals(400, cropView(cutScreen).getBitmap().getWidth());
	}

	@Test
	public void savedPicturesOpenFullScreenToShareSetAndDelete() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
		dir.mkdirs();
		File first = new File(dir, AppConstants.filePrefix + "1.jpeg");
		File second = new File(dir, AppConstants.filePrefix + "2.jpeg");
		// photo makes photo.jpg again on each call, so each rename moves a separate file into the
		// folder.
		photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL).renameTo(first);
		photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL).renameTo(second);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(main).clearNextStartedActivities();
		GridView grid = (GridView) main.findViewById(R.id.gallery);
		// onResume found both .jpeg files; sorted by path, _1 is child 0 and _2 is child 1.
		assertEquals(2, grid.getCount());

		grid.getChildAt(1).findViewById(R.id.imgIcon).performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) full.findViewById(R.id.imgDisplay)).getDrawable());
		full.findViewById(R.id.imgShare).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Child 1 shares the second file as a file URI wrapped in a chooser.
		assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing also closes the full-screen dialog.
		assertFalse(full.isShowing());

		grid.getChildAt(1).findViewById(R.id.imgIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imgSetAs).performClick();
		// Set as stores the picture as the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM));

		grid.getChildAt(0).findViewById(R.id.imgIcon).performClick();
		full = ShadowDialog.getLatestDialog();
		full.findViewById(R.id.imgDelete).performClick();
		// Choosing no in the confirm dialog keeps both the file and the full-screen dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_no).performClick();
		assertTrue(first.exists() && full.isShowing());
		full.findViewById(R.id.imgDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
		// Choosing yes deletes the file and closes the full-screen dialog.
		assertFalse(first.exists() || full.isShowing());
		assertEquals(1, grid.getAdapter().getCount());
		// The list the adapter uses is Globals.imageUris itself, so the remaining second picture
		// moves to index 0.
		assertEquals(second.getPath(), Globals.imageUris.get(0));
	}
}
