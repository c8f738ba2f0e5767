/*
 * Robolectric tests of saving from NewActivity. Saving writes a file named with
 * AppConstants.filePrefix into AppConstants.folderName on external storage and sends a broadcast
 * with its Uri. It then opens Share_Activity, whose share button starts a chooser for a JPEG send.
 * When the folder cannot be made, the edit screen stays open with a toast.
 */
package com.braranix.photocutpast.activity;

import static com.braranix.photocutpast.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

	@Test
	public void savedPictureHoldsCutAndStickerWithoutControlsAndIsShared() throws Exception {
		NewActivity edit = editScreen();
		NewActivityTest.addSticker(edit, 2);
		ViewGroup fl1 = (ViewGroup) edit.findViewById(R.id.fl1);
		// The sticker's place in fl1 is read before saving, so the captured bitmap can be checked
		// at its remove control.
		int left = (int) fl1.getChildAt(fl1.getChildCount() - 1).getX();
		int top = (int) fl1.getChildAt(fl1.getChildCount() - 1).getY();

		edit.findViewById(R.id.save).performClick();
		File saved = new File(NewActivity.savedImagePath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), saved.getParentFile());
		assertTrue(saved.getName().startsWith(AppConstants.filePrefix));
		// The last broadcast must carry the saved file's Uri.
		List<Intent> scans = shadowOf(edit).getBroadcastIntents();
		assertEquals(Uri.fromFile(saved), scans.get(scans.size() - 1).getData());
		// The sticker's square picture, inside its controls, covers the cut.
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// 126 = 150 − 2 × 12, the sticker's picture without the 12-pixel control margin on each
		// side. (63, 63) is its centre.
		assertEquals(126, picture.getWidth());
		assertEquals(126, picture.getHeight());
		assertTrue(near(Color.rgb(30, 136, 229), picture.getPixel(63, 63)));
		// At (6, 12) from the sticker's corner, where its remove control is drawn, the capture
		// must be clear, so the controls are hidden before capturing.
		assertEquals(Color.TRANSPARENT, NewActivity.capturedBitmap.getPixel(left + 6, top + 12));

		Share_Activity share = Robolectric.buildActivity(Share_Activity.class, shadowOf(edit).getNextStartedActivity())
				.setup().get();
		assertNotNull(((ImageView) share.findViewById(R.id.saved_image)).getDrawable());
		share.findViewById(R.id.share).performClick();
		// The share tap starts a chooser, and the send intent rides in its EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The main screen's grid then lists the one saved picture.
		assertEquals(1, ((GridView) main.findViewById(R.id.gallery)).getCount());
	}

	@Test
	public void failedWriteStaysOnTheEditScreen() throws Exception {
		NewActivity edit = editScreen();
		// A plain file with the folder's name stops the folder from being made, so the write
		// fails: no activity starts and a toast reports it.
		new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).createNewFile();
		edit.findViewById(R.id.save).performClick();
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
	}
}
