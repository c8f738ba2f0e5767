/*
 * Robolectric tests of TextActivity, opened from the edit screen's text button. Typed text is
 * previewed in a LetterSpacingTextView, and Done returns it as a sticker added to
 * NewActivity.stickerLayout. Blank text keeps the screen open with a toast.
 */
package com.braranix.photocutpast.activity;

import static com.braranix.photocutpast.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.widget.EditText;
import android.widget.Spinner;

import com.braranix.photocutpast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

	private static TextActivity textScreen() throws Exception {
		NewActivity edit = editScreen();
		edit.findViewById(R.id.text).performClick();
		return Robolectric.buildActivity(TextActivity.class, shadowOf(edit).getNextStartedActivity()).setup().visible()
				.get();
	}

	@Test
	public void typedTextComesBackAsAStickerInTheChosenColour() throws Exception {
		TextActivity text = textScreen();
		((EditText) text.findViewById(R.id.edit_text)).setText("AbC");
		((Spinner) text.findViewById(R.id.color_spinner)).setSelection(2);
		idle();
		LetterSpacingTextView preview = (LetterSpacingTextView) text.findViewById(R.id.preview);
		assertEquals("AbC", preview.getText().toString());
		// Shown lower case, with a non-breaking space shrunk to (spacing + 1) / 10 between letters.
		Spanned shown = (Spanned) preview.getLayout().getText();
		assertEquals("a\u00A0b\u00A0c", shown.toString());
		ScaleXSpan[] gaps = shown.getSpans(0, shown.length(), ScaleXSpan.class);
		assertEquals(2, gaps.length);
		// The second gap starts at 3, the space between b and c. 0.12 = (0.2 + 1) / 10, so the
		// spacing used here is 0.2.
		assertEquals(3, shown.getSpanStart(gaps[1]));
		assertEquals(0.12f, gaps[1].getScaleX(), 0.0001);
		// Text given in a layout is spaced once, the same way.
		preview = new LetterSpacingTextView(text, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "AbC").build());
		// Measuring builds the layout that getLayout returns. getText still gives the unspaced
		// text.
		preview.measure(0, 0);
		assertEquals("AbC", preview.getText().toString());
		assertEquals(shown.toString(), preview.getLayout().getText().toString());

		text.findViewById(R.id.done).performClick();
		assertTrue(text.isFinishing());
		idle();
		assertEquals(1, NewActivity.stickerLayout.getChildCount());
		Bitmap sticker = frame(NewActivity.stickerLayout.getChildAt(0));
		// Counts the sticker's pixels near #E53935. More than 50 means the text is drawn in that
		// colour, not just a few stray pixels.
		int red = 0;
		for (int x = 0; x < sticker.getWidth(); x++) {
			for (int y = 0; y < sticker.getHeight(); y++) {
				red += near(Color.parseColor("#E53935"), sticker.getPixel(x, y)) ? 1 : 0;
			}
		}
		assertTrue(red > 50);
	}

	@Test
	public void emptyTextStaysWithAToast() throws Exception {
		TextActivity text = textScreen();
		((EditText) text.findViewById(R.id.edit_text)).setText("  ");
		text.findViewById(R.id.done).performClick();
		assertFalse(text.isFinishing());
		assertEquals("Please type a text", ShadowToast.getTextOfLatestToast());
		// No sticker is added when Done is refused.
		assertEquals(0, NewActivity.stickerLayout.getChildCount());
	}
}
