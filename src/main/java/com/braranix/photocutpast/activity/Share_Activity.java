/*
 * Reads NewActivity.savedImagePath once, turns it into a file URI, shows it, and on tap offers the
 * same URI to an ACTION_SEND chooser typed image/jpeg.
 */
package com.braranix.photocutpast.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

import java.io.File;

/**
 * Shows the picture the edit screen has just saved, and shares it.
 */
public class Share_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Read only when the screen is created, so a later save changes neither what is shown nor
		// what is shared.
		final Uri savedImage = Uri.fromFile(new File(NewActivity.savedImagePath));
		((ImageView) findViewById(R.id.saved_image)).setImageURI(savedImage);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, savedImage);
				startActivity(Intent.createChooser(shareIntent, "Share Image using"));
			}
		});
	}
}
