/*
 * Lets the user draw a selection over an image and cuts that shape out as a bitmap with a
 * transparent outside. Each resume reads the image URI from the "uri" extra and puts a fresh
 * CropView on screen. When a selection is finished, onAction opens a dialog: cropAndSave first
 * builds a preview into croppedImage, and Done runs it again in save mode to hand the result to
 * NewActivity. cropAndSave maps the selection from view coordinates to file pixels, decodes only
 * that region, rotates it back to the displayed angle and clips it with the drawn path. A start
 * dialog and an interstitial ad are set up in onCreate, before any crop.
 */
package com.braranix.photocutpast.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranix.photocutpast.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AdRequest;
import unnamed.CropView;
import unnamed.InterstitialAdHelper;
import unnamed.InterstitialListener;

public class CutPaste_Activity extends Activity implements
		CropView.OnActionListener {

	/**
	 * Static so other screens can read the source image; it is set again on every resume.
	 */
	public static Uri imageUri;
	Intent intent;
	private CropView cropView;
	private Bitmap croppedImage;
	private String filePath = "";
	private Point screenSize;
	private int angle = 0;
	/**
	 * Set to 1 when the last cropAndSave produced a bitmap and 0 when the mapped region was empty;
	 * showCropDialog checks it before showing.
	 */
	private int hasCropResult = 0;
	/**
	 * Stops a second crop dialog from opening while one is up; only Cancel resets it.
	 */
	private boolean dialogShown;
	/**
	 * Static hand-off of the final cut to the next activity; cleared on each resume.
	 */
	public static Bitmap resultBitmap;
	public static Bitmap croppedBitmap;
	private InterstitialAdHelper interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay());
		interstitialAd = createInterstitial();
		loadAdRequest();
		showStartDialog();
		
		}
	

	@Override
	protected void onResume() {

		super.onResume();
		resultBitmap=null;
		intent = getIntent();
		imageUri = Uri.parse(intent.getStringExtra("uri"));
		// A new CropView on every resume discards any selection already drawn.
		cropView = new CropView(this);

		setContentView(cropView);
		cropView.setOnActionListener(this);
	}

	@Override
	public void onAction(RectF body, Path path, ArrayList points) {
		try {
			showCropDialog(body, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display) {
		Point outsize = new Point();
		try {
			display.getSize(outsize);
		} catch (NoSuchMethodError ex) {
			outsize.x = display.getWidth();
			outsize.y = display.getHeight();
		}
		return outsize;
	}

	private String getPathFromUri(Uri uri) {
		String imagePath;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		// When the query gives no cursor, the URI's own path is used; otherwise the DATA column of
		// the first row is read.
		if (cursor == null) {
			imagePath = uri.getPath();
		} else {
			cursor.moveToFirst();
			imagePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return imagePath;
	}

	@SuppressLint("NewApi")
	private void cropAndSave(RectF rect, Path path, boolean save)
			throws IOException {
		RectF cropRegion;
		float scale;
		Matrix mat;
		Rect bitmapRegion;
		angle = cropView.getAngle();

		InputStream inputStream = getContentResolver().openInputStream(
				imageUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the image's dimensions into options; no pixels are decoded here.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getPathFromUri(imageUri), options);
		BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
				inputStream, false);
		inputStream.close();

		cropRegion = new RectF(rect);
		// Makes the selection relative to the drawn image's corner inside the view.
		cropRegion.offset(-cropView.drawnRect.left, -cropView.drawnRect.top);
		Path clippingPath = new Path(path);
		// The path clips a bitmap whose origin is the selection's corner, so it is made relative
		// to that corner instead.
		clippingPath.offset(-rect.left, -rect.top);

		boolean widthBased = (angle == 270) || (angle == 90);

		// At 90 or 270 degrees the image's width is shown vertically, so the drawn height is used.
		// Example: a 4000-pixel-wide file drawn 1000 units tall at 90 degrees gives scale 4.
		if (widthBased)
			scale = (float) options.outWidth / cropView.drawnRect.height();
		else
			scale = (float) options.outWidth / cropView.drawnRect.width();

		// Undoes the display rotation so the selection lines up with the unrotated file pixels.
		RectF inverseRect = rotateRect(cropRegion, angle,(int) cropView.drawnRect.width(),(int) cropView.drawnRect.height());

		mat = new Matrix();
		mat.postScale(scale, scale);
		RectF bitmapRect = new RectF();
		mat.mapRect(bitmapRect, inverseRect);
		bitmapRegion = new Rect();
		bitmapRect.roundOut(bitmapRegion);

		if (bitmapRegion.left < 0)
			bitmapRegion.left = 0;
		if (bitmapRegion.top < 0)
			bitmapRegion.top = 0;

		// Clamps the region to the image bounds so decodeRegion gets a valid rectangle.
		bitmapRegion.set(bitmapRegion.left > 0 ? bitmapRegion.left : 0,
				bitmapRegion.top > 0 ? bitmapRegion.top : 0,
				bitmapRegion.right <= options.outWidth ? bitmapRegion.right
						: options.outWidth,
				bitmapRegion.bottom <= options.outHeight ? bitmapRegion.bottom
						: options.outHeight);

		if (bitmapRegion.width() > 0 && bitmapRegion.height() > 0) {
			options.inJustDecodeBounds = false;

			float clippingScaleFactor = 1;
			// Files 2000 pixels or more on either side are decoded at half size, and the clip path
			// is scaled down by the same factor so it still fits; scale 4 becomes 2.
			if ((options.outWidth) >= 2000 || (options.outHeight) >= 2000) {
				options.inSampleSize = 2;
				clippingScaleFactor = 2;
			}

			Bitmap bitmap = decoder.decodeRegion(bitmapRegion, options);
			Bitmap resizedBitmap;
			mat.reset();
			// Rotates the decoded region back to the angle it was displayed at.
			mat.postRotate(angle);

			if (bitmap != null && bitmap.getWidth() > 0
					&& bitmap.getHeight() > 0) {

				resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), mat, true);
				// A new ARGB_8888 bitmap starts fully transparent, so pixels outside the clip path
				// stay transparent.
				croppedImage = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);

				Matrix clippingPathMatrix = new Matrix();
				clippingPathMatrix.setScale(scale / clippingScaleFactor, scale
						/ clippingScaleFactor);
				clippingPath.transform(clippingPathMatrix);

				Canvas canvas = new Canvas(croppedImage);
				Paint paint = new Paint();

				canvas.save();
				canvas.clipPath(clippingPath);
				canvas.drawBitmap(resizedBitmap, 0, 0, paint);
				canvas.restore();
				hasCropResult = 1;
				// Only Done passes true: it stores the result, opens NewActivity and closes this
				// screen. The preview call leaves the bitmap in croppedImage.
				if (save) {
					resultBitmap = croppedImage;
					croppedBitmap=croppedImage;
					Intent in = new Intent(CutPaste_Activity.this, NewActivity.class);
					startActivity(in);
					finish();
				}
			}
		} else {
			croppedImage = null;
			hasCropResult = 0;
			Toast.makeText(
					CutPaste_Activity.this,
					bitmapRegion.width()
							+ " "
							+ "Unable to cut the selected Area. Please Select large area to Cut.",
					Toast.LENGTH_SHORT).show();

		}
		// The region decoder holds native memory, so it is released once the region is decoded.
		decoder.recycle();

	}

	/**
	 * Maps a rectangle in the drawn image's frame for 90, 180 and 270 degrees; any other angle
	 * returns it unchanged. Example: at 180 in a 100 by 50 frame, (10,5,30,15) becomes
	 * (70,35,90,45).
	 */
	private RectF rotateRect(RectF rect, int angle, int width, int height) {
		if (angle != 0) {
			if (angle == 90)
				rect = new RectF(rect.top, width - rect.right, rect.top
						+ rect.height(), width - rect.right + rect.width());
			else if (angle == 180)
				rect = new RectF(width - rect.right, height - rect.bottom,
						width - rect.left, height - rect.top);
			else if (angle == 270)
				rect = new RectF(height - rect.bottom, rect.left, height
						- rect.top, rect.right);
		}

		return rect;
	}

	private void showCropDialog(final RectF rect, final Path path)
			throws IOException {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.cut_photo_dialog);
		TextView doneButton, cancelButton;
		ImageView imageView,btnSaveCut;

		doneButton = (TextView) dialog.findViewById(R.id.button_done);
		cancelButton = (TextView) dialog.findViewById(R.id.button_close);
		imageView = (ImageView) dialog.findViewById(R.id.imageView_cropped);
		btnSaveCut = (ImageView) dialog.findViewById(R.id.button_adavanced);
		// Builds the preview first; the dialog opens only if that gave a bitmap and no crop dialog
		// is already up.
		cropAndSave(rect, path, false);
		if (hasCropResult == 1 && dialogShown == false) {
			dialog.show();
			dialogShown = true;
		}

		imageView.setImageBitmap(croppedImage);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Frees the preview before the full cut is decoded again.
				if (croppedImage != null) {
					croppedImage.recycle();
					croppedImage = null;
				}
				try {
					cropAndSave(rect, path, true);
					showInterstitial();
				} catch (Exception e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (croppedImage != null) {
					croppedImage.recycle();
					croppedImage = null;
				}
				dialogShown = false;
				// Drops the selection so the user can draw a new one.
				cropView.clearCrop();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows a dialog that cannot be cancelled; its button closes it and shows an interstitial if
	 * one has loaded.
	 */
	public void showStartDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cropdialog);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Button iv = (Button) dialog.findViewById(R.id.btn_yes);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				showInterstitial();
			}
		});

		dialog.show();
	}
	private InterstitialAdHelper createInterstitial() {
		InterstitialAdHelper interstitial = new InterstitialAdHelper(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitial.setListener(new InterstitialListener() {

			@Override
			public void onAdFailed() {
				
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Requests the next ad so a later showInterstitial can find one loaded.
				loadAdRequest();
			}
		});
		

		return interstitial;
	}
	
	private void loadAdRequest() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	private void showInterstitial() {
		// Does nothing while no ad has finished loading.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			

		}

	}

}
