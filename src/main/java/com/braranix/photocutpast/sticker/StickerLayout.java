/*
 * Makes every sticker through newSticker, which gives it the shared hide listener and the current
 * control icons and adds it as a child. The icons must be set before stickers are added, because
 * each sticker takes them only when it is made. Every child is cast to StickerBaseView, so this
 * layout may hold only stickers.
 */
package com.braranix.photocutpast.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.StickerBaseView;
import unnamed.StickerImageView;

/**
 * Holds stickers over the picture. Touching one of them hides the controls of the others, and
 * getPreview hides them all and draws the layout into a bitmap.
 */
public class StickerLayout extends FrameLayout {
	private int zoomRes, removeRes, rotateRes;
	/**
	 * One listener serves every sticker, so touching any of them hides the controls of all.
	 */
	private final StickerBaseView.HideControlsListener hideControlsListener = new StickerBaseView.HideControlsListener() {
		@Override
		public void onHideControls() {
			hideControls();
		}
	};

	public StickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomRes(int zoomRes) {
		this.zoomRes = zoomRes;
	}

	public void setRemoveRes(int removeRes) {
		this.removeRes = removeRes;
	}

	public void setRotateRes(int rotateRes) {
		this.rotateRes = rotateRes;
	}

	public void addStickerBitmap(Bitmap bitmap) {
		newSticker().setImageBitmap(bitmap);
	}

	public void addStickerResource(int resId) {
		newSticker().setImageResource(resId);
	}

	private StickerImageView newSticker() {
		StickerImageView sticker = new StickerImageView(getContext(), hideControlsListener);
		// Passed in remove, rotate, zoom order, matching setControlResources' remove, rotate,
		// resize.
		sticker.setControlResources(removeRes, rotateRes, zoomRes);
		addView(sticker);
		return sticker;
	}

	private void hideControls() {
		for (int i = 0; i < getChildCount(); i++) {
			((StickerBaseView) getChildAt(i)).setControlItemsHidden(true);
		}
	}

	public Bitmap getPreview() {
		// Hidden first so that borders and icons stay out of the bitmap; they also stay hidden
		// afterwards.
		hideControls();
		Bitmap preview = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(preview));
		return preview;
	}
}
