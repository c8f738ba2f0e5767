package com.braranix.photocutpast.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

	private float letterSpacing = 0.2f;
	/**
	 * Holds the unspaced text. getText returns this rather than the spaced text on screen. It has
	 * no initial value, so the text that the super constructor sets is kept.
	 */
	private CharSequence text;

	public LetterSpacingTextView(Context context) {
		super(context);
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySpacing();
		invalidate();
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applySpacing();
	}

	private void applySpacing() {

		if ( this.text == null ) return;
		StringBuilder builder = new StringBuilder();

		for ( int i = 0; i < text.length(); i++ ) {
			// Each character is lowercased and a non-breaking space goes between neighbours, so
			// "ab" becomes "a", space, "b", and every space sits at an odd index.
			builder.append(("" + text.charAt(i)).toLowerCase());

			if ( i+1 < text.length() ) {

				builder.append("\u00A0");
			}
		}

		SpannableString finalText = new SpannableString( builder.toString() );

		// shrink every inserted non-breaking space to control the gap width
		if( builder.length() > 1 ) {
			for ( int i = 1; i < builder.length(); i+=2 ) {
				// Each space is scaled to (spacing + 1) / 10 of its width, which is 0.12 at the
				// default 0.2.
				finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		super.setText( finalText, BufferType.SPANNABLE );
		
	}

	@Override
	public float getLetterSpacing() {
		return letterSpacing;
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
		applySpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		applySpacing();
	}

}
