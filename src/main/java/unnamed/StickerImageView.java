/*
 * Supplies a plain ImageView as the sticker body and forwards the image setters to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class StickerImageView extends StickerBaseView {
	/**
	 * Assigned from getMainView while the base constructor runs, before this class's field
	 * initialisers. It must keep no initialiser, or the view just assigned would be reset to null.
	 */
	private ImageView imageView;

	public StickerImageView(Context context, HideControlsListener hideControlsListener) {
		super(context, hideControlsListener);
	}

	@Override
	protected View getMainView() {
		imageView = new ImageView(getContext());
		return imageView;
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
