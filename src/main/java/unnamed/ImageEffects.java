/*
 * Each public method builds one ColorMatrix and sets it as the view's colour filter, replacing any
 * earlier one, so effects never stack; applyOriginal clears it. The private helpers build single
 * matrices, and then chains two of them so that the second acts on the output of the first.
 * Callers reach an effect only by its number, so renumbering changes what they show.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the edit screen: each sets one colour filter on the view, and applyOriginal
 * removes it.
 */
public class ImageEffects {

	private static void apply(ImageView view, ColorMatrix matrix) {
		view.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	private static ColorMatrix saturation(float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return matrix;
	}

	private static ColorMatrix scale(float red, float green, float blue) {
		ColorMatrix matrix = new ColorMatrix();
		// An alpha factor of 1 leaves transparency untouched.
		matrix.setScale(red, green, blue, 1);
		return matrix;
	}

	/** Turns the colours about the red (0), green (1) or blue (2) axis. */
	private static ColorMatrix rotate(int axis, float degrees) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setRotate(axis, degrees);
		return matrix;
	}

	/** Multiplies each colour by factor and then adds offset. */
	private static ColorMatrix levels(float factor, float offset) {
		// Rows give the new red, green, blue and alpha; the fifth column is added in 0 to 255
		// units, and results are clamped to that range.
		return new ColorMatrix(new float[] {
				factor, 0, 0, 0, offset,
				0, factor, 0, 0, offset,
				0, 0, factor, 0, offset,
				0, 0, 0, 1, 0 });
	}

	private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
		// postConcat makes second act on the result of first; first is changed in place and
		// returned.
		first.postConcat(second);
		return first;
	}

	public static void applyOriginal(ImageView view) {
		view.clearColorFilter();
	}

	/** Grey */
	public static void applyEffect1(ImageView view) {
		apply(view, saturation(0));
	}

	/** Sepia */
	public static void applyEffect2(ImageView view) {
		// Grey first, then the channels are scaled: a mid grey of 128 becomes about 128, 114 and
		// 91.
		apply(view, then(saturation(0), scale(1f, 0.89f, 0.71f)));
	}

	/** Negative */
	public static void applyEffect3(ImageView view) {
		// Each channel becomes 255 minus itself, so 200 turns into 55.
		apply(view, levels(-1, 255));
	}

	/** Warm */
	public static void applyEffect4(ImageView view) {
		apply(view, scale(1.2f, 1f, 0.8f));
	}

	/** Cool */
	public static void applyEffect5(ImageView view) {
		apply(view, scale(0.8f, 1f, 1.2f));
	}

	/** Vivid */
	public static void applyEffect6(ImageView view) {
		apply(view, saturation(2));
	}

	/** Pale */
	public static void applyEffect7(ImageView view) {
		apply(view, saturation(0.4f));
	}

	/** Colours turned 60 degrees about red */
	public static void applyEffect8(ImageView view) {
		apply(view, rotate(0, 60));
	}

	/** Colours turned 60 degrees about green */
	public static void applyEffect9(ImageView view) {
		apply(view, rotate(1, 60));
	}

	/** Colours turned 60 degrees about blue */
	public static void applyEffect10(ImageView view) {
		apply(view, rotate(2, 60));
	}

	/** Colours turned half round about blue */
	public static void applyEffect11(ImageView view) {
		apply(view, rotate(2, 180));
	}

	/** Colours turned half round about red */
	public static void applyEffect12(ImageView view) {
		apply(view, rotate(0, 180));
	}

	/** Red tint */
	public static void applyEffect13(ImageView view) {
		apply(view, scale(1f, 0.6f, 0.6f));
	}

	/** Green tint */
	public static void applyEffect14(ImageView view) {
		apply(view, scale(0.6f, 1f, 0.6f));
	}

	/** Blue tint */
	public static void applyEffect15(ImageView view) {
		apply(view, scale(0.6f, 0.6f, 1f));
	}

	/** More contrast */
	public static void applyEffect16(ImageView view) {
		// Spreads values about 128: 128 stays 128, 200 becomes 236, and 40 gives -4, clamped to 0.
		apply(view, levels(1.5f, -64));
	}

	/** Faded */
	public static void applyEffect17(ImageView view) {
		// Squeezes the range into 64 to 217: 0 becomes 64 and 255 becomes 217.
		apply(view, levels(0.6f, 64));
	}

	/** Lighter */
	public static void applyEffect18(ImageView view) {
		apply(view, levels(1, 50));
	}

	/** Darker */
	public static void applyEffect19(ImageView view) {
		apply(view, levels(1, -50));
	}

	/** Red, green and blue swapped round */
	public static void applyEffect20(ImageView view) {
		// The new red takes the old blue, the new green the old red, and the new blue the old
		// green.
		apply(view, new ColorMatrix(new float[] {
				0, 0, 1, 0, 0,
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 }));
	}

	/** Hard black and white */
	public static void applyEffect21(ImageView view) {
		// After greying, values up to 85 fall to 0 and values from 170 reach 255, leaving only a
		// narrow band of greys.
		apply(view, then(saturation(0), levels(3, -255)));
	}

	/** Vintage: faded sepia */
	public static void applyEffect22(ImageView view) {
		// Sepia as in applyEffect2, then faded, so 255 becomes 244 and 0 becomes 40.
		apply(view, then(then(saturation(0), scale(1f, 0.89f, 0.71f)), levels(0.8f, 40)));
	}
}
