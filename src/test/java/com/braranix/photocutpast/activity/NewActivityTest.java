/*
 * Robolectric tests of the edit screen, NewActivity. Each test reaches it through
 * Screens.editScreen, which starts at MainActivity and traces a real rectangle cut. Touches go
 * through Screens.touch onto fl1, the frame that holds the cut and the stickers. The tests then
 * check view transforms, pixels drawn by Screens.frame, and colour filters. addSticker is
 * package-visible because SaveShareTest reuses it.
 */
package com.braranix.photocutpast.activity;

import static com.braranix.photocutpast.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.braranix.photocutpast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.StickerImageView;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
	/**
	 * Pointer index 1 shifted into the action's index bits; ORed with ACTION_POINTER_DOWN or
	 * ACTION_POINTER_UP, it says the second finger went down or up.
	 */
	private static final int POINTER_2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	@Test
	public void oneFingerDragsAndTwoFingersZoomAndTurnTheCut() throws Exception {
		NewActivity edit = editScreen();
		View fl1 = edit.findViewById(R.id.fl1), cut = edit.findViewById(R.id.imageView);
		float x = cut.getLeft() + cut.getWidth() / 2f, y = cut.getTop() + cut.getHeight() / 2f;
		// A drag from (x − 20, y) to (x + 10, y + 20) moves by (30, 20), and the cut's translation
		// must follow it one for one.
		touch(fl1, MotionEvent.ACTION_DOWN, x - 20, y);
		touch(fl1, MotionEvent.ACTION_MOVE, x + 10, y + 20);
		assertEquals(30, cut.getTranslationX(), 0.01);
		assertEquals(20, cut.getTranslationY(), 0.01);
		// The cut's centre is now (x, y).
		x += 30;
		y += 20;
		touch(fl1, MotionEvent.ACTION_POINTER_DOWN | POINTER_2, x - 20, y, x + 20, y);
		touch(fl1, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
		assertEquals(2, cut.getScaleX(), 0.01);
		assertEquals(2, cut.getScaleY(), 0.01);
		assertEquals(90, cut.getRotation(), 0.01);
		assertEquals(30, cut.getTranslationX(), 0.01);
		// Measured on the parent, a second turn of the turned cut adds as much again.
		touch(fl1, MotionEvent.ACTION_MOVE, x + 40, y, x - 40, y);
		// The finger vector goes from (0, 80) to (−80, 0), a further 90 degrees. Its length stays
		// 80, so the scale stays 2.
		assertEquals(180, cut.getRotation(), 0.01);
		assertEquals(2, cut.getScaleX(), 0.01);
		// The finger that stays moves the cut from where it is, without a jump.
		touch(fl1, MotionEvent.ACTION_POINTER_UP | POINTER_2, x + 40, y, x - 40, y);
		touch(fl1, MotionEvent.ACTION_MOVE, x + 50, y);
		touch(fl1, MotionEvent.ACTION_UP, x + 50, y);
		// Finger 0 stays down at x + 40 and moves to x + 50, so only those 10 pixels are added: 30
		// + 10 across, while the 20 down is unchanged.
		assertEquals(40, cut.getTranslationX(), 0.01);
		assertEquals(20, cut.getTranslationY(), 0.01);
	}

	@Test
	public void galleryPictureGoesBehindTheCutOncePermitted() throws Exception {
		NewActivity edit = editScreen();
		// With the read permission denied, the gallery tap only asks for it, with request code 3,
		// and the next started activity is not a pick.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		edit.findViewById(R.id.ll_gallery).performClick();
		assertEquals(3, shadowOf(edit).getLastRequestedPermission().requestCode);
		assertNotEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		edit.findViewById(R.id.ll_gallery).performClick();
		// photo writes the file under DCIM, and mediaUri then finds its content URI among the
		// provider's rows.
		answerPick(edit, mediaUri(photo("background.jpg", ExifInterface.ORIENTATION_NORMAL)));
		ImageView background = (ImageView) edit.findViewById(R.id.imggallery);
		// Waits up to 500 × 10 ms of real time for the drawable. Each sleep gives time to the work
		// loading the picture, and each idle runs what that work posted to the main looper.
		for (int i = 0; i < 500 && background.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// Runs main-looper work posted with delays of up to a second before the pixel is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The background's top left corner must show the photo's top left quarter.
		assertTrue(near(QUARTERS[0], frame(background).getPixel(10, 10)));
	}

	/**
	 * Turns a view's colour filter into text for comparison. It gives "none" without a filter, and
	 * otherwise the 20 numbers of its 4×5 matrix, so equal text means equal matrices. Any filter
	 * other than a ColorMatrixColorFilter fails the cast.
	 */
	private static String filter(ImageView view) {
		if (view.getColorFilter() == null) {
			return "none";
		}
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
		return Arrays.toString(matrix.getArray());
	}

	@Test
	public void eachEffectThumbnailPreviewsTheFilterItAppliesToTheCut() throws Exception {
		NewActivity edit = editScreen();
		edit.findViewById(R.id.effect).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.HL_Effact).getVisibility());
		ImageView cut = (ImageView) edit.findViewById(R.id.imageView);
		Set<String> looks = new HashSet<String>();
		// Going from ef22 down to ef_original ends on the original, so the last check sees the cut
		// with no filter. The 23 thumbnails must give 23 different texts, so no two effects share
		// a matrix.
		for (int i = 22; i >= 0; i--) {
			ImageView thumbnail = (ImageView) edit.findViewById(i == 0 ? R.id.ef_original
					: edit.getResources().getIdentifier("ef" + i, "id", edit.getPackageName()));
			thumbnail.performClick();
			assertEquals(filter(thumbnail), filter(cut));
			looks.add(filter(cut));
		}
		assertEquals(23, looks.size());
		assertEquals("none", filter(cut));
	}

	/** Where the sticker's remove control is drawn: dark when shown, clear when hidden. */
	private static boolean controlsShown(View sticker) {
		return frame(sticker).getPixel(6, 12) != Color.TRANSPARENT;
	}

	/** Opens the sticker list and taps the row at this position (0 to 2 are in sight). */
	static StickerImageView addSticker(Activity edit, int position) {
		edit.findViewById(R.id.sticker).performClick();
		AdapterView<?> list = (AdapterView<?>) edit.findViewById(R.id.sticker_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		idle();
		// getChildAt counts only the rows on screen, so the position is made relative to the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// A down and an up in the row's centre make a tap, which the list turns into an item click
		// that hides it. The new sticker is the last child added to fl1.
		touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
		assertEquals(View.GONE, list.getVisibility());
		ViewGroup fl1 = (ViewGroup) edit.findViewById(R.id.fl1);
		return (StickerImageView) fl1.getChildAt(fl1.getChildCount() - 1);
	}

	@Test
	public void tappedStickerIsAddedOnThePicture() throws Exception {
		StickerImageView sticker = addSticker(editScreen(), 1);
		assertTrue(controlsShown(sticker));
		// (75, 75) is the centre of the 150-pixel sticker, where row 1's picture shows this green.
		assertTrue(near(Color.rgb(67, 160, 71), frame(sticker).getPixel(75, 75)));
	}

	@Test
	public void stickerControlsRemoveMoveScaleAndTurnIt() throws Exception {
		NewActivity edit = editScreen();
		View fl1 = edit.findViewById(R.id.fl1);
		StickerImageView first = addSticker(edit, 0);
		StickerImageView second = addSticker(edit, 1);
		// Adding the second sticker hides the first one's controls.
		assertFalse(controlsShown(first));
		// (6, 12) from the second sticker's corner is its remove control, the same spot
		// controlsShown reads. Tapping it takes the sticker out of its parent.
		touch(fl1, MotionEvent.ACTION_DOWN, second.getX() + 6, second.getY() + 12);
		touch(fl1, MotionEvent.ACTION_UP, second.getX() + 6, second.getY() + 12);
		assertNull(second.getParent());

		// (75, 75) is the first sticker's centre. A drag from there by (30, 10) moves it and shows
		// its controls again.
		float x = first.getX() + 75, y = first.getY() + 75;
		touch(fl1, MotionEvent.ACTION_DOWN, x, y);
		touch(fl1, MotionEvent.ACTION_MOVE, x + 30, y + 10);
		touch(fl1, MotionEvent.ACTION_UP, x + 30, y + 10);
		assertEquals(30, first.getTranslationX(), 0.01);
		assertEquals(10, first.getTranslationY(), 0.01);
		assertTrue(controlsShown(first));

		// Resize is at the bottom right, 63 pixels across and down from the centre.
		x += 30;
		y += 10;
		// Dragging the corner from 63 to 94.5 from the centre on both axes stretches the distance
		// by 1.5, so 150 × 1.5 = 225. The controls sit 12 pixels in from the edges: 75 − 12 = 63
		// before the resize, and 112.5 − 12 = 100.5 after.
		touch(fl1, MotionEvent.ACTION_DOWN, x + 63, y + 63);
		touch(fl1, MotionEvent.ACTION_MOVE, x + 94.5f, y + 94.5f);
		touch(fl1, MotionEvent.ACTION_UP, x + 94.5f, y + 94.5f);
		idle();
		assertEquals(225, first.getWidth());
		assertEquals(225, first.getHeight());
		// Rotate is at the top right, now 100.5 pixels across and up from the centre.
		touch(fl1, MotionEvent.ACTION_DOWN, x + 100.5f, y - 100.5f);
		// From the centre, the finger goes from (100.5, −100.5) to (100.5, 100.5), turning from
		// −45 to +45 degrees on screen, a 90-degree turn.
		touch(fl1, MotionEvent.ACTION_MOVE, x + 100.5f, y + 100.5f);
		touch(fl1, MotionEvent.ACTION_UP, x + 100.5f, y + 100.5f);
		assertEquals(90, first.getRotation(), 0.5);

		// Touching a sticker hides the others' controls; a tap shows its own.
		StickerImageView third = addSticker(edit, 2);
		// x + 90 lies inside the first sticker's right half, which is 112.5 wide.
		touch(fl1, MotionEvent.ACTION_DOWN, x + 90, y);
		touch(fl1, MotionEvent.ACTION_UP, x + 90, y);
		assertTrue(controlsShown(first));
		assertFalse(controlsShown(third));
	}

	@Test
	public void stickerResultLandsInTheStickerLayout() throws Exception {
		NewActivity edit = editScreen();
		// Request code 200 with a drawable id in "res" is the sticker-result path. A count of 1
		// means exactly one view was added to the layout held in the static stickerLayout.
		edit.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("res", R.drawable.sticker2));
		idle();
		assertEquals(1, NewActivity.stickerLayout.getChildCount());
		assertTrue(near(Color.rgb(67, 160, 71), frame(NewActivity.stickerLayout.getChildAt(0)).getPixel(75, 75)));
	}

	@Test
	public void brightnessBarShiftsTheCutsColoursByItsValue() throws Exception {
		NewActivity edit = editScreen();
		edit.findViewById(R.id.brightness).performClick();
		SeekBar bar = (SeekBar) edit.findViewById(R.id.seek1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.setProgress(40);
		// Each channel rises by the bar's 40: the red quarter's (220, 30, 30) becomes (255, 70,
		// 70), with red capped at 255.
		assertTrue(near(Color.rgb(255, 70, 70), frame(edit.findViewById(R.id.imageView)).getPixel(5, 5)));
	}

	@Test
	public void backLeavesTheEditScreen() throws Exception {
		NewActivity edit = editScreen();
		edit.findViewById(R.id.back).performClick();
		assertTrue(edit.isFinishing());
	}
}
