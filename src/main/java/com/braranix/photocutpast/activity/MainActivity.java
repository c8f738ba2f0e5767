/*
 * Sends the user to the system image picker and, when a picture comes back, starts
 * CutPaste_Activity with its content URI as a string extra named "uri". The list of saved pictures
 * is one ArrayList shared by the GalleryAdapter and Globals.imageUris. onCreate builds the adapter
 * once. onResume refills the list from the save folder, so a picture saved while another screen
 * was in front appears when this one returns.
 */
package com.braranix.photocutpast.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.braranix.photocutpast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConstants;
import unnamed.GalleryAdapter;
import unnamed.Globals;

/**
 * Start screen: picks a photo from the gallery for the cut screen, and shows the pictures saved
 * so far.
 */
public class MainActivity extends Activity {
	/**
	 * Tags the picker's answer, so onActivityResult ignores results for any other request.
	 */
	private static final int pickRequestCode = 1;
	/**
	 * Refilled in place and never replaced, because the adapter and Globals.imageUris hold this
	 * same reference.
	 */
	private final ArrayList<String> savedPaths = new ArrayList<String>();
	private GalleryAdapter galleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The check looks only at write access, so read access is requested along with it whenever
		// write is missing.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
		}
		findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						pickRequestCode);
			}
		});
		// The gallery previews from Globals.imageUris and acts on its own list by the same
		// position, so both are this one list.
		Globals.imageUris = savedPaths;
		galleryAdapter = new GalleryAdapter(this, savedPaths);
		((GridView) findViewById(R.id.gallery)).setAdapter(galleryAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that a second resume does not list every file twice.
		savedPaths.clear();
		// listFiles returns null when the folder does not exist yet or cannot be read, which
		// leaves the gallery empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).listFiles();
		if (files != null) {
			// Sorting is by path string, so PhotoCutPaste_1.jpeg comes before
			// PhotoCutPaste_2.jpeg, but _10 also comes before _2.
			Arrays.sort(files);
			for (File file : files) {
				// Only names ending in .jpeg are listed; a .jpg or .png in the folder is skipped.
				if (file.getName().endsWith(".jpeg")) {
					savedPaths.add(file.getPath());
				}
			}
		}
		// The list changed underneath the adapter, so the adapter must be told before the grid
		// redraws.
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an answer without an intent starts nothing.
		if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, CutPaste_Activity.class);
			intent.putExtra("uri", data.getData().toString());
			startActivity(intent);
		}
	}
}
