/*
 * Reduces each event to a focus point, the mean of the fingers still down, and a span vector from
 * the first of them to the second. On a move the view shifts by how far the focus moved since the
 * last event. With two or more fingers it also scales by the ratio of span lengths and turns by
 * the angle between the old span and the new one. Focus and span are stored after every event,
 * down and up included, so each move compares only with the event just before it.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.braranix.photocutpast.MyTouch.Vector2D;

/**
 * Moves the touched view with one finger, and with two fingers also scales it by the change in
 * their distance and turns it by the change in their angle. Touches are measured in the parent's
 * coordinates, so the view's own movement does not feed back into them.
 */
public class MultiTouchListener implements View.OnTouchListener {
	private final PointF lastFocus = new PointF();
	private final Vector2D lastSpan = new Vector2D();

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A copy, so transforming it leaves the event the view still handles unchanged; it is
		// recycled once read.
		MotionEvent parentEvent = MotionEvent.obtain(event);
		// getMatrix maps the view's own coordinates to its parent's, through its translation,
		// scale and rotation.
		parentEvent.transform(view.getMatrix());
		// A finger that is lifting no longer counts, so the others do not jump.
		int lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		PointF focus = new PointF();
		Vector2D span = new Vector2D();
		// span runs from the first finger to the second.
		int fingers = 0;
		for (int i = 0; i < parentEvent.getPointerCount(); i++) {
			if (i == lifting) {
				continue;
			}
			focus.offset(parentEvent.getX(i), parentEvent.getY(i));
			if (fingers == 0) {
				span.set(-parentEvent.getX(i), -parentEvent.getY(i));
			} else if (fingers == 1) {
				span.offset(parentEvent.getX(i), parentEvent.getY(i));
			}
			fingers++;
		}
		parentEvent.recycle();
		// fingers is at least 1 here: a pointer-up always leaves another finger down, and a final
		// up is not skipped.
		focus.set(focus.x / fingers, focus.y / fingers);

		// Down and pointer down/up events only reset the stored focus and span below, so adding or
		// lifting a finger causes no jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			view.setTranslationX(view.getTranslationX() + focus.x - lastFocus.x);
			view.setTranslationY(view.getTranslationY() + focus.y - lastFocus.y);
			if (fingers > 1) {
				// Fingers moving from 100 to 150 apart turn a scale of 1.0 into 1.5; the X scale
				// is used for both axes, keeping the view's proportions.
				float scale = view.getScaleX() * span.length() / lastSpan.length();
				view.setScaleX(scale);
				view.setScaleY(scale);
				Vector2D turned = new Vector2D();
				turned.set(span);
				view.setRotation(view.getRotation() + Vector2D.angleBetween(lastSpan, turned));
			}
		}
		lastFocus.set(focus);
		lastSpan.set(span);
		return true;
	}
}
