/*
 * Copies the whole text into the LetterSpacingTextView after each edit, and sets its colour from
 * the colors table by spinner position. On Done the preview is drawn into a bitmap of its current
 * laid-out size and passed to NewActivity.setStickerBitmap before the screen closes. The sticker
 * therefore looks exactly as the preview did, spacing and colour included.
 */
package com.braranix.photocutpast.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.braranix.photocutpast.R;

import unnamed.ResourceSpinnerAdapter;

/**
 * Makes a text sticker: the typed text is previewed in the chosen colour, and Done hands the
 * preview to the edit screen as a bitmap sticker.
 */
public class TextActivity extends Activity {
	/**
	 * Colour resource ids in spinner order; the adapter shows them and onItemSelected indexes this
	 * same array, so both depend on one order.
	 */
	private static final int[] colors = { R.color.text_black, R.color.text_white, R.color.text_red,
			R.color.text_green, R.color.text_blue, R.color.text_yellow };
	private EditText editText;
	private LetterSpacingTextView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		editText = (EditText) findViewById(R.id.edit_text);
		preview = (LetterSpacingTextView) findViewById(R.id.preview);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				preview.setText(s.toString());
			}
		});
		Spinner colorSpinner = (Spinner) findViewById(R.id.color_spinner);
		colorSpinner.setAdapter(new ResourceSpinnerAdapter(this, colors));
		colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// getColor turns the resource id into the ARGB value the view needs.
				preview.setTextColor(getResources().getColor(colors[position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text made only of spaces is refused as well, since it would draw nothing
				// visible.
				if (editText.getText().toString().trim().length() == 0) {
					Toast.makeText(TextActivity.this, "Please type a text", Toast.LENGTH_SHORT).show();
					return;
				}
				// The bitmap takes the preview's laid-out size, so both its width and its height
				// must be non-zero here.
				Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
				preview.draw(new Canvas(bitmap));
				// The bitmap goes through a static setter rather than an intent extra, and this
				// screen closes right after.
				NewActivity.setStickerBitmap(bitmap);
				finish();
			}
		});
	}
}
