/*
 * Builds the whole sticker in the constructor. The subclass's main view and a white border both
 * fill the frame inset by half a control, and three control icons of fixed size sit in the corners
 * so that they straddle the border. The body moves by raw screen deltas in onTouchEvent, while
 * rotate and resize share one touch listener. That listener measures the finger from the sticker's
 * centre and compares it with where the drag began. Size lives in the layout params, position in
 * the translation and turn in the rotation, so the three do not disturb one another.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranix.photocutpast.MyTouch.Vector2D;
import com.braranix.photocutpast.R;

/**
 * A sticker: its main view inside a border, with a remove control at the top left, a rotate
 * control at the top right and a resize control at the bottom right. Dragging the body moves it,
 * dragging resize scales it about its centre and dragging rotate turns it about its centre.
 * Touching it first asks the listener to hide all controls, then shows its own; a tap reaches its
 * click listener.
 */
public abstract class StickerBaseView extends FrameLayout {

	public interface HideControlsListener {
		void onHideControls();
	}

	private final HideControlsListener hideControlsListener;
	private final View border;
	private final ImageView removeControl, rotateControl, resizeControl;
	/**
	 * In pixels; half of it insets the body and the border, and twice it is the smallest size a
	 * resize allows.
	 */
	private final int controlSize;
	/**
	 * Raw screen positions of the previous event and of the down; onTouchEvent uses them for drags
	 * and for telling a tap apart.
	 */
	private float lastRawX, lastRawY, downRawX, downRawY;
	/**
	 * Finger vector from the centre, rotation and width at the down on a control; every move of
	 * that drag is compared with these.
	 */
	private Vector2D startVector;
	private float startRotation;
	private int startSize;

	public StickerBaseView(Context context, HideControlsListener hideControlsListener) {
		super(context);
		this.hideControlsListener = hideControlsListener;
		float density = getResources().getDisplayMetrics().density;
		// At density 2, controls are 48 px and a new sticker is 300 px square.
		controlSize = (int) (24 * density);
		int size = (int) (150 * density);
		// Gravity CENTER puts a new sticker in the middle of its parent, and later size changes
		// keep that centre.
		setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

		LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inset by half a control, so each corner icon's centre falls on a corner of the border.
		inner.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
		addView(getMainView(), inner);
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke((int) (2 * density), Color.WHITE);
		border = new View(context);
		border.setBackground(frame);
		// A copy of the same params, so the body and the border share the inset without sharing
		// one object.
		addView(border, new LayoutParams(inner));

		// Added after the body and border, so the controls draw above them and receive touches
		// first.
		removeControl = addControl(R.mipmap.ic_remove, Gravity.TOP | Gravity.LEFT);
		rotateControl = addControl(R.mipmap.ic_rotate, Gravity.TOP | Gravity.RIGHT);
		resizeControl = addControl(R.mipmap.ic_resize, Gravity.BOTTOM | Gravity.RIGHT);
		// The cast requires the parent to be a ViewGroup.
		removeControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(StickerBaseView.this);
			}
		});
		OnTouchListener turnOrScale = new OnTouchListener() {
			@Override
			public boolean onTouch(View control, MotionEvent event) {
				// Measured on every event, so a down records the start and each move compares with
				// it rather than with the previous move.
				Vector2D vector = fromCentre(event);
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					startVector = vector;
					startRotation = getRotation();
					// Only the width is recorded because the sticker is kept square.
					startSize = getLayoutParams().width;
				} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					if (control == resizeControl) {
						// The start size times the ratio of distances from the centre: dragging
						// from 100 px away to 150 px turns a 300 px sticker into 450 px, and
						// shrinking stops at 2 * controlSize.
						int size = Math.max(2 * controlSize, (int) (startSize * vector.length() / startVector.length()));
						getLayoutParams().width = size;
						getLayoutParams().height = size;
						// The new params take effect only after a layout pass.
						requestLayout();
					} else {
						Vector2D from = new Vector2D();
						from.set(startVector);
						// The angle swept since the down is added to the rotation at the down, so
						// no error builds up over many moves.
						setRotation(startRotation + Vector2D.angleBetween(from, vector));
					}
				}
				return true;
			}
		};
		rotateControl.setOnTouchListener(turnOrScale);
		resizeControl.setOnTouchListener(turnOrScale);
	}

	/** The view the sticker shows; called once, from the constructor. */
	protected abstract View getMainView();

	/**
	 * A control is a square of controlSize placed in the corner given by gravity.
	 */
	private ImageView addControl(int icon, int gravity) {
		ImageView control = new ImageView(getContext());
		control.setImageResource(icon);
		addView(control, new LayoutParams(controlSize, controlSize, gravity));
		return control;
	}

	/**
	 * Replaces the default icons; StickerLayout calls this right after making a sticker.
	 */
	public void setControlResources(int removeRes, int rotateRes, int resizeRes) {
		removeControl.setImageResource(removeRes);
		rotateControl.setImageResource(rotateRes);
		resizeControl.setImageResource(resizeRes);
	}

	/** From the sticker's centre to the touch, in screen pixels. */
	private Vector2D fromCentre(MotionEvent event) {
		int[] parentOnScreen = new int[2];
		((View) getParent()).getLocationOnScreen(parentOnScreen);
		Vector2D vector = new Vector2D();
		// getX includes the translation, so the centre follows a dragged sticker. The parent's
		// screen position puts that centre in the same raw coordinates as getRawX.
		vector.set(event.getRawX() - (parentOnScreen[0] + getX() + getWidth() / 2f),
				event.getRawY() - (parentOnScreen[1] + getY() + getHeight() / 2f));
		return vector;
	}

	public void setControlItemsHidden(boolean hidden) {
		// Only the border and the controls change; the main view stays visible.
		int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
		border.setVisibility(visibility);
		removeControl.setVisibility(visibility);
		rotateControl.setVisibility(visibility);
		resizeControl.setVisibility(visibility);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every sticker hides its controls first, then this one shows its own, so only the
			// last touched sticker shows them.
			hideControlsListener.onHideControls();
			setControlItemsHidden(false);
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates are on screen, so the delta is not bent by this view's own
			// translation, scale or rotation.
			setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
			setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Less than the touch slop on both axes counts as a tap; with a slop of 16 px, a 10 px
			// wobble still clicks.
			if (Math.abs(event.getRawX() - downRawX) < slop && Math.abs(event.getRawY() - downRawY) < slop) {
				performClick();
			}
			break;
		}
		// Updated on every event, the down included, so the first move measures from the down.
		lastRawX = event.getRawX();
		lastRawY = event.getRawY();
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}
}
