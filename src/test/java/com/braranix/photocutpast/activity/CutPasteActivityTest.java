/*
 * Drives CutPaste_Activity through the Screens helpers: a photo file with a given EXIF orientation
 * is made, and the cut screen is opened on it. Outlines are traced with touches on its CropView.
 * Results are read from the preview dialog, started intents, toasts and the static croppedBitmap.
 * Rendered pixels are compared with near, so small colour shifts still pass.
 */
package com.braranix.photocutpast.activity;

import static com.braranix.photocutpast.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.CropView;

@RunWith(RobolectricTestRunner.class)
public class CutPasteActivityTest {
	/**
	 * The colour the magnifier shows while a finger is down.
	 */
	private static final int GLASS = Color.rgb(224, 224, 224);

	/** A triangle over the red and green quarters: (100,130), (220,130), (100,220) on screen. */
	private static void assertTriangle(Bitmap cut) {
		// The on-screen box of 120 by 90 comes out as 150 by 113, times 1.25 with 112.5 rounded,
		// which the delta of 1 allows.
		assertEquals(150, cut.getWidth(), 1);
		assertEquals(113, cut.getHeight(), 1);
		assertTrue(near(QUARTERS[0], cut.getPixel(12, 12)));
		assertTrue(near(QUARTERS[1], cut.getPixel(112, 12)));
		// In the cut's own pixels the triangle runs (0,0), (150,0), (0,112.5); the point (137,100)
		// gives 137/150 + 100/112.5 > 1, so it lies outside and must be transparent.
		assertEquals(Color.TRANSPARENT, cut.getPixel(137, 100));
	}

	@Test
	public void tracedShapeIsCutWithMagnifierAndOpensEditScreen() throws Exception {
		CutPaste_Activity cut = cutScreen(photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL));
		CropView cropView = cropView(cut);
		touch(cropView, MotionEvent.ACTION_DOWN, 100, 130);
		touch(cropView, MotionEvent.ACTION_MOVE, 220, 130);
		touch(cropView, MotionEvent.ACTION_MOVE, 100, 220);
		Bitmap touching = frame(cropView);
		// While the finger is down, one pixel of the frame shows the magnifier's glass and the
		// pixel beside it shows the red quarter.
		assertTrue(near(GLASS, touching.getPixel(145, 100)));
		assertTrue(near(QUARTERS[0], touching.getPixel(190, 100)));
		touch(cropView, MotionEvent.ACTION_MOVE, 100, 130);
		touch(cropView, MotionEvent.ACTION_UP, 100, 130);
		idle();
		// Once the finger lifts and the looper runs, the same pixel is black again, so the
		// magnifier is gone.
		assertEquals(Color.BLACK, frame(cropView).getPixel(145, 100));

		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertTriangle(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageView_cropped)).getDrawable()).getBitmap());
		preview.findViewById(R.id.button_done).performClick();
		assertEquals(NewActivity.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
		// The piece handed to the edit screen is the same triangle the preview showed.
		assertTriangle(CutPaste_Activity.croppedBitmap);
		assertTrue(cut.isFinishing());
	}

	@Test
	public void cancelClearsTheOutlineForANewOne() throws Exception {
		CutPaste_Activity cut = cutScreen(photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL));
		trace(cropView(cut), 100, 130, 220, 130, 100, 220, 100, 130);
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.button_close).performClick();
		assertFalse(preview.isShowing());
		assertNull(shadowOf(cut).getNextStartedActivity());
		Bitmap frame = frame(cropView(cut));
		for (int x = 100; x <= 220; x++) {
			// No white is left along the first side of the traced outline after the preview
			// closes.
			assertNotEquals(Color.WHITE, frame.getPixel(x, 130));
		}
		trace(cropView(cut), 100, 130, 220, 130, 100, 220, 100, 130);
		// Tracing again builds a new preview dialog rather than reusing the dismissed one.
		assertNotSame(preview, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void areaOutsideThePhotoShowsAToast() throws Exception {
		CutPaste_Activity cut = cutScreen(photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL));
		trace(cropView(cut), 100, 20, 220, 20, 100, 80, 100, 20);
		// A shape above the photo, at y 20 to 80, gives the toast and no cut.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Unable to cut"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(cut).getNextStartedActivity());
	}

	@Test
	public void photoPickedAsAFileIsShownAndAnUnreadableOneIsReported() throws Exception {
		File photo = photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL);
		assertEquals(400, cropView(cutScreen(Uri.fromFile(photo))).getBitmap().getWidth());
		File broken = new File(photo.getParent(), "broken.jpg");
		new FileOutputStream(broken).close();
		CropView cropView = cropView(cutScreen(Uri.fromFile(broken)));
		// An empty file cannot be decoded, so the screen shows this toast.
		assertEquals("Unable to open the photo", ShadowToast.getTextOfLatestToast());
		touch(cropView, MotionEvent.ACTION_DOWN, 100, 130);
		// Touching and drawing the crop view without a photo must not throw.
		frame(cropView);
	}

	/** Around the centre of the photo as shown, the cut holds each quarter as shown. */
	@Test
	public void turnedPhotosAreShownUprightAndCutAsShown() throws Exception {
		// Each row holds an orientation, then the quarter shown at the top left, top right, bottom
		// left and bottom right. For ROTATE_180 the order 3, 2, 1, 0 is 0, 1, 2, 3 reversed, which
		// is the grid turned half round.
		int[][] shown = { { ExifInterface.ORIENTATION_ROTATE_90, 2, 0, 3, 1 },
				{ ExifInterface.ORIENTATION_ROTATE_180, 3, 2, 1, 0 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 1, 3, 0, 2 } };
		for (int[] turn : shown) {
			CutPaste_Activity cut = cutScreen(photo("turned" + turn[0] + ".jpg", turn[0]));
			// The photo as shown is already upright, with the expected quarter at its top left.
			assertTrue(near(QUARTERS[turn[1]], frame(cropView(cut)).getPixel(60, 160)));
			// A 120-pixel square around the shown photo's centre, so all four quarters fall inside
			// it.
			trace(cropView(cut), 100, 175, 220, 175, 220, 295, 100, 295, 100, 175);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
			Bitmap piece = CutPaste_Activity.croppedBitmap;
			int w = piece.getWidth(), h = piece.getHeight();
			// Sampling at a tenth from each edge stays clear of both the edges and the quarter
			// boundaries through the middle.
			assertTrue(near(QUARTERS[turn[1]], piece.getPixel(w / 10, h / 10)));
			assertTrue(near(QUARTERS[turn[2]], piece.getPixel(w * 9 / 10, h / 10)));
			assertTrue(near(QUARTERS[turn[3]], piece.getPixel(w / 10, h * 9 / 10)));
			assertTrue(near(QUARTERS[turn[4]], piece.getPixel(w * 9 / 10, h * 9 / 10)));
		}
	}

	@Test
	public void hitAreasAndHandleDragsFollowTheOutline() throws Exception {
		CropView cropView = cropView(cutScreen(photo("photo.jpg", ExifInterface.ORIENTATION_NORMAL)));
		final RectF[] outline = new RectF[1];
		// Keeps the rectangle reported with each change of outline, so drags can be checked by
		// value.
		cropView.setOnActionListener(new CropView.OnActionListener() {
			@Override
			public void onAction(RectF cropRect, Path strokePath, ArrayList points) {
				outline[0] = cropRect;
			}
		});
		trace(cropView, 100, 150, 200, 150, 200, 250, 100, 250, 100, 150);
		assertEquals(new RectF(100, 150, 200, 250), outline[0]);
		// On the box 100..200 by 150..250, a point on the left side gives 3, on the right 5, on
		// the top 9 and on the bottom 17.
		assertEquals(3, cropView.getHitArea(100, 200));
		assertEquals(5, cropView.getHitArea(200, 200));
		assertEquals(9, cropView.getHitArea(150, 150));
		assertEquals(17, cropView.getHitArea(150, 250));
		// A point 19 off the top-left corner still counts as that corner, giving 11; the centre
		// gives 32, and a point 25 left of the left side gives 1.
		assertEquals(11, cropView.getHitArea(81, 131));
		assertEquals(32, cropView.getHitArea(150, 200));
		assertEquals(1, cropView.getHitArea(75, 200));

		// Area 32 moves the whole box by (10, 5).
		cropView.dragHandle(32, 10, 5);
		assertEquals(new RectF(110, 155, 210, 255), outline[0]);
		// Dragging the left side 10 to the left widens the box by 10 on both sides, keeping its
		// centre x at 160: 110..210 becomes 100..220.
		cropView.dragHandle(2, -10, 0);
		assertEquals(new RectF(100, 155, 220, 255), outline[0]);
		// Dragging the bottom side 10 down likewise moves the top up by 10: 155..255 becomes
		// 145..265.
		cropView.dragHandle(16, 0, 10);
		assertEquals(new RectF(100, 145, 220, 265), outline[0]);
		// Dragging the right side 200 to the left would turn the box inside out; instead the width
		// stops at 25 and the centre stays at 160.
		cropView.dragHandle(4, -200, 0);
		assertEquals(25, outline[0].width(), 0.01);
		assertEquals(160, outline[0].centerX(), 0.01);
	}
}
