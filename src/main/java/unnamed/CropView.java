/*
 * Shows a photo fitted to the view and lets the user trace a freehand outline over it, with a
 * magnifier under the finger. The constructor decodes CutPaste_Activity.imageUri through
 * loadBitmap, then initPaints builds the paths, paints and magnifier buffers. onTouchEvent sends
 * down, move and up to touchDown, touchMove and touchUp, which grow strokePath and touchPoints; on
 * lift the path is closed, cropRect takes its bounds and the listener gets all three. onDraw sets
 * drawnRect, which getExactTouchPoint uses to map the finger into bitmap pixels for drawMagnifier.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.braranix.photocutpast.R;
import com.braranix.photocutpast.activity.CutPaste_Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("NewApi") public class CropView extends View {
	private float          touchY;
	private float          touchX;
	private ArrayList<PointF> touchPoints;
	private RectF cropRect;
	private float     aspectScale;
	private boolean   lockAspect;
	private float imageScale;
	private float imageTouchX;
	private float imageTouchY;
	private boolean      magnifierOnRight;
	private Rect         magnifierBounds;
	Uri imageUri;
	private Context context;
	private Bitmap           sourceBitmap;
	private Bitmap           magnifierBitmap;
	private Canvas           magnifierCanvas;
	private Rect             magnifierRect;
	private Paint            bgPaint;
	private Paint            blackFillPaint;
	public RectF imageBounds;
	public Rect drawnRect;
	private Rect             sourceRect;
	private Paint            bitmapPaint;
	private Paint            clipPaint;
	private float            strokeWidth;
	private int              strokeColor;
	private Path strokePath;
	private int              screenWidth;
	private Paint            pathPaint;
	private Path magnifierPath;
	private Bitmap           glassBitmap;
	private int              screenHeight;
	private boolean          initialized;
	private boolean          touching;

	PointF endPoint ;
	PointF startPoint ;
	private int spareX;
	private int spareY;
	private int spareZ;
	private int spareW;
	private ArrayList pathPoints;
	private int angle;
	private boolean loadFailed;
	private OnActionListener actionListener;



	public interface OnActionListener {
		public void onAction(RectF cropRect,Path strokePath,ArrayList points);
	}
	public void setOnActionListener(OnActionListener listener) {
		this.actionListener = listener;
	}

	private static final int   SPACING           = 20;
	private static final float MIN_SIZE          = 25;
	/**
	 * Pixel tolerance around each crop edge for getHitArea; SPACING also sets the magnifier's
	 * margin from the view edges.
	 */
	private static final int   TOUCH_RADIUS      = SPACING;
	private static final int   OVERLAY_COLOR     = Color.parseColor("#37343b");

	private int selectedHandle;
	private int scaleLevel;
	private float lastX;
	private float lastY;
	private float lastTouchX;
	private float lastTouchY;
	private Object touchMode;

	public CropView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		this.context = context;
		pathPoints = new ArrayList<PointF>();
		initialized = true;
		scaleLevel = 1;
		bitmapPaint = new Paint();
		imageBounds = new RectF();
		touchPoints = new ArrayList<PointF>();
		pathPaint = new Paint();
		endPoint = new PointF();
		startPoint = new PointF();
		cropRect = new RectF();
		spareX = 0;
		spareY = 0;
		spareZ = 0;
		spareW = 0;
		loadFailed = false;
		magnifierOnRight = true;
		strokeWidth = 8f;
		strokeColor = Color.WHITE;
		// Any exception here is only logged, and construction still reaches initPaints; the toast
		// shows only if sourceBitmap is still null at that point.
		try {
			imageUri = CutPaste_Activity.imageUri;
			sourceBitmap = loadBitmap(imageUri);
			String o = sourceBitmap.toString();
			ExifInterface exif = new ExifInterface(o);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			Log.e("SomeView","orientation: "+orientation);
			sourceBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			Log.e("SomwView", "IOException: " + e.toString());
			if (sourceBitmap == null) {
				Toast.makeText(context, "Unable to open the photo", Toast.LENGTH_SHORT).show();
			}
		}

		// initPaints must run before any touch, since touchDown resets the paths created there.
		initPaints();
	}

	/**
	 * Moves under 4 px on both axes from the last kept point are dropped: from (100,100), a move
	 * to (102,103) is skipped and (102,104) is kept.
	 */
	private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		if (dx >= 4 || dy >= 4) {

			strokePath.lineTo(x, y);

			lastX = x;
			lastY = y;

			touchPoints.add(new PointF(x, y));
		}



	}

	/**
	 * Starts a new outline, storing startPoint so touchUp can close the loop, and restarts the
	 * magnifier trail.
	 */
	private void touchDown(float x, float y) {
		touchPoints.clear();
		touchPoints.add(new PointF(x, y));
		strokePath.reset();
		strokePath.moveTo(x, y);
		lastX = x;
		lastY = y;
		startPoint.x = lastX;
		startPoint.y = lastY;
		magnifierPath.reset();
		pathPaint.setColor(strokeColor);
	}

	/**
	 * Closes the outline with the lift point and a line back to startPoint, then makes cropRect
	 * its bounding box; the lift point is not added to touchPoints.
	 */
	private void touchUp(float x, float y) {
		endPoint.x = lastX;
		endPoint.y = lastY;
		strokePath.lineTo(x, y);
		strokePath.lineTo(startPoint.x, startPoint.y);
		strokePath.computeBounds(cropRect, false);
		magnifierPath.reset();
	}

	public void clearCrop() {
		cropRect.setEmpty();
		strokePath.reset();
		touchPoints.clear();
		invalidate();
	}

	/**
	 * Maps the touch into bitmap pixels using drawnRect from the current onDraw, with one
	 * width-based scale for both axes since drawnRect keeps the bitmap's aspect: a 1264 px bitmap
	 * drawn 1080 wide at top 555 gives about 1.17, so touch (540, 755) maps to about (632, 234).
	 */
	private void getExactTouchPoint() {
		imageScale = sourceBitmap.getWidth()*1F/drawnRect.width();
		imageTouchX = touchX-drawnRect.left;
		imageTouchY = touchY-drawnRect.top;
		imageTouchX = imageTouchX*imageScale;
		imageTouchY = imageTouchY*imageScale;

	}

	// Bit flags: 2 left edge, 4 right edge, 8 top edge, 16 bottom edge, 32 inside, 1 nothing
	public int getHitArea(float x, float y) {
		    RectF cropZone = cropRect;

		    boolean inHorizontalBounds = y >= cropZone.top - TOUCH_RADIUS && y < cropZone.bottom + TOUCH_RADIUS;
		    boolean inVerticalBounds = x >= cropZone.left - TOUCH_RADIUS && x < cropZone.right + TOUCH_RADIUS;

		    // Edge bits are ORed onto 1, so the left edge alone gives 3 and a top-left corner 11;
		    // only a point inside, away from every edge, gives exactly 32. With cropRect
		    // (100,100,300,300), touch (105,200) gives 3.
		    int hitArea = 1;

		    if (Math.abs(cropZone.left - x) < TOUCH_RADIUS && inHorizontalBounds)
		      hitArea|=(1<<1);
		    if (Math.abs(cropZone.right - x) < TOUCH_RADIUS && inHorizontalBounds)
		      hitArea|=(1<<2);
		    if (Math.abs(cropZone.top - y) < TOUCH_RADIUS && inVerticalBounds)
		      hitArea|=(1<<3);
		    if (Math.abs(cropZone.bottom - y) < TOUCH_RADIUS && inVerticalBounds)
		      hitArea|=(1<<4);
		    if (hitArea == 1 && cropZone.contains((int)x, (int)y))
		      hitArea = (1<<5);

		    return hitArea;
	}

	/**
	 * Decodes at about 1.2 megapixels and rotates upright for MediaStore orientations 90, 180 and 270.
	 * Any other value, including -1 for no row, leaves it unrotated. Returns null on IOException.
	 */
	private Bitmap loadBitmap(Uri selectedImage) {
		try {
			// Orientation comes from the imageUri field rather than the parameter, so both must
			// name the same image.
			this.angle = getOrientation(context,imageUri);
			InputStream input = context.getContentResolver().openInputStream(selectedImage);
			Log.e("SomeView", "Orientation = " + this.angle);
			// A bounds-only pass reads the size without allocating pixels; the stream is reopened
			// because this pass consumed it.
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

			input.close();

			int originalSize = (onlyBoundsOptions.outHeight * onlyBoundsOptions.outWidth) ;
			int scale = 1;

			// Find a sample size that keeps the image near 1.2 megapixels
			while((double)(originalSize) * (1/Math.pow(scale, 2.0))>1200000.00){
				scale++;
			}

			 input = context.getContentResolver().openInputStream(selectedImage);
			Bitmap bitmap;
			if (scale > 1) {
				

				// Stepping back from the first scale under the limit keeps the sample above 1.2
				// MP: for 4000 by 3000 the loop ends at 4 and 3 is used. The sample is then
				// resized exactly: a 1333 by 1000 sample gets height sqrt(1.2E6/1.333), about 948,
				// and width about 1264.
				scale--;
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize = scale;
				Bitmap sampled = BitmapFactory.decodeStream(input, null,bitmapOptions);
				int sampledHeight = sampled.getHeight();
				int sampledWidth = sampled.getWidth();
				double ratio = (double)sampledWidth / sampledHeight;
				double newheight = Math.sqrt(1.2E6 / ratio);
				bitmap = Bitmap.createScaledBitmap(sampled, (int) (newheight / sampledHeight * sampledWidth), (int) newheight, true);
				sampled.recycle();
				System.gc();
			} else {
				bitmap = BitmapFactory.decodeStream(input);
			}

			input.close();
			Matrix matrix = new Matrix();
			if (this.angle==90 || this.angle==180){
				matrix.postRotate(this.angle);
			}	
			else if(this.angle==270){
				matrix.postRotate(-90);

			}
			

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
			
			return bitmap;
		} catch(IOException e) {
			Log.e("", e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(sourceBitmap != null){
			// Fits to the view width and centres vertically, or, if that is too tall, fits to the
			// height and centres horizontally: in a 1080 by 1920 view a 1264 by 948 bitmap gets
			// drawnRect (0, 555, 1080, 1365).
			float ratio = (float)sourceBitmap.getWidth() / sourceBitmap.getHeight();
			float newHeight = getWidth()/ratio;
			float newwidth = getWidth();
			imageBounds.top = (getHeight() - newHeight) / 2;
			imageBounds.bottom = (getHeight() - newHeight) / 2;
			if(newHeight>getHeight()){
				newHeight = getHeight();
				newwidth = getHeight()*ratio;
				imageBounds.left = (getWidth() - newwidth) / 2;
				imageBounds.right = (getWidth() - newwidth) / 2;
				imageBounds.top = 0f;
				imageBounds.bottom = 0f;
				Log.e("View",getHeight()+ " height : newHeight"+newHeight);

			}
			drawnRect = new Rect((int)imageBounds.left,(int)imageBounds.top,(int)(newwidth + imageBounds.left), (int)(newHeight + imageBounds.top));
			 canvas.drawBitmap(sourceBitmap, null,drawnRect, null);
			bitmapPaint.setColor(Color.BLUE);
		}
		// The magnifier appears only while a finger is down; the stroke is drawn last, over both
		// image and magnifier.
		if (touching && sourceBitmap != null) {
			getExactTouchPoint();
			drawMagnifier(canvas);
		}
		canvas.drawPath(strokePath, pathPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each event feeds the outline and then also hit-tests cropRect, so one gesture can both
		// trace and drag the rectangle.
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		touching = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDown(touchX, touchY);
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchMove(touchX, touchY);
			invalidate();

		}      
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			touchUp(touchX, touchY);
			// The listener must be set before the first lift, as it is called with no null check;
			// it gets the field objects themselves.
			actionListener.onAction(cropRect, strokePath,touchPoints);
			invalidate();
		}    

		int hitArea = getHitArea(event.getX(), event.getY());

		if (hitArea != 1) {
			// A hit stores the handle and resets the last touch to this event, so the drag below
			// gets a zero delta for it; a miss keeps the earlier handle.
			selectedHandle = hitArea;
			lastTouchX =  event.getX();
			lastTouchY = event.getY();
			if (selectedHandle == (1<<5))
				touchMode = 1;
			else
				touchMode = 2;
		}

		dragHandle(selectedHandle, event.getX() - lastTouchX, event.getY() - lastTouchY);

		lastTouchX = event.getX();
		lastTouchY = event.getY();
		return true;
	}

	public void dragHandle(int handle, float deltaX, float deltaY) {
		// Keeps only the axis the hit edges move along; left and top flip the sign so dragging
		// toward the centre shrinks: handle 3 with deltaX 10 gives xOffset -10, which
		// resizeCropRect turns into an inset of 10 per side.
		float xOffset = ((handle & ((1<<1)|(1<<2))) == 0) ? 0 : deltaX;
		float yOffset = ((handle & ((1<<3)|(1<<4))) == 0) ? 0 : deltaY;
		int xSign = ((handle & (1<<1)) != 0) ? -1 : 1;
		int ySign = ((handle & (1<<3)) != 0) ? -1 : 1;
		xOffset *= xSign;
		yOffset *= ySign;

		if (handle == 1) ;
		else if (handle == (1<<5))
			moveCropRect(deltaX, deltaY);
		else
			resizeCropRect(xOffset, yOffset);
	}

	void moveCropRect(float shiftX, float shiftY) {
		cropRect.offset(shiftX, shiftY);
		invalidate();
	}

	void resizeCropRect(float offsetX, float offsetY) {
		RectF rectF   = cropRect;
		float minSize = MIN_SIZE;

		// Negated insets move opposite sides together, so resizing is symmetric; a width under
		// MIN_SIZE is widened back to it, so 15 px gets 5 per side to reach 25.
		rectF.inset(-offsetX, -offsetY);
		if (rectF.width() < minSize)
			rectF.inset(-(minSize - rectF.width()) / 2, 0);
		if (lockAspect)
			minSize = MIN_SIZE / aspectScale;
		if (rectF.height() < minSize)
			rectF.inset(0, -(minSize - rectF.height()) / 2);

		invalidate();
	}

	public void drawMagnifier(Canvas canvas)
	{

		// A left of 0 marks the initial position, so the first call moves the box to the top-right
		// corner, SPACING from the edges.
		if (magnifierBounds.left == 0)
		{
			magnifierBounds.offsetTo(canvas.getWidth() - (magnifierBounds.width() + SPACING), SPACING);
		}
		// The flag is true when the box reaches below the view's middle; a finger entering the box
		// sends it to the other right-side corner. In a 1920 px view a 540 px box at top 20 has
		// bottom 560, so a touch inside moves it to top 1360.
		if (getHeight() / 2 < magnifierBounds.bottom)
			magnifierOnRight = true;
		else if (getHeight() / 2 > magnifierBounds.top)
			magnifierOnRight = false;

		if (magnifierBounds.contains((int)touchX, (int)touchY) && !magnifierOnRight)
			magnifierBounds.offsetTo(
					canvas.getWidth() - (magnifierBounds.width() + SPACING),
					canvas.getHeight() - (magnifierBounds.height() + SPACING)
					);    

		if (magnifierBounds.contains((int)touchX, (int)touchY) && magnifierOnRight)
			magnifierBounds.offsetTo(
					canvas.getWidth() - (magnifierBounds.width() + SPACING),
					SPACING
					);

		// The source square spans a quarter of the magnifier width in view pixels, taken in bitmap
		// pixels: 540/8 = 67, times 1.17 gives 78, a 156 px square shown at localScale about 3.46.
		int space = (int) ((magnifierBounds.width()/8)*imageScale);

		sourceRect = new Rect(
				(int) imageTouchX - space, 
				(int) imageTouchY - space,
				(int) imageTouchX + space,
				(int) imageTouchY + space

				);

		float localScale = (float) magnifierBounds.width() / (float) sourceRect.width();

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// An opaque circle followed by the SRC_IN draw limits the image to a round lens.
		magnifierCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		magnifierCanvas.drawCircle(magnifierRect.centerX(), magnifierRect.centerY(), magnifierRect.width() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		magnifierCanvas.drawBitmap(sourceBitmap, sourceRect, magnifierRect, paint);	   

		Paint paint1 = new Paint();
		// Width and dashes are scaled through imageScale and localScale so the magnified trail
		// matches the on-screen stroke.
		paint1.setStrokeWidth(strokeWidth*imageScale*localScale);
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setPathEffect(new DashPathEffect(new float[]{20*imageScale*localScale, 35*imageScale*localScale}, 0));
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		float trX = imageTouchX*localScale;
		float trY = localScale*imageTouchY;
		// magnifierPath is reset on each down and up, so it holds only the current stroke, in
		// bitmap pixels times localScale.
		if(magnifierPath.isEmpty()){
			Log.e("SomeView","points = ");
			magnifierPath.moveTo(trX,trY);
		}else{
			magnifierPath.lineTo(trX,trY);
		}
		
		// Shift the path so the touch point sits at the magnifier's centre while drawing
		magnifierPath.offset(-trX,-trY);
		magnifierPath.offset(magnifierBounds.width()/2,magnifierBounds.width()/2);
		magnifierCanvas.drawPath(magnifierPath, paint1);	
		
		// Undoing both shifts keeps stored points unshifted for the next lineTo; width serves both
		// axes because the magnifier is square.
		magnifierPath.offset(-(magnifierBounds.width()/2),-(magnifierBounds.width()/2));
		magnifierPath.offset(trX,trY);
		
		magnifierCanvas.drawBitmap(glassBitmap, null, magnifierRect, null);
		paint.setXfermode(null);
		paint.setColor(OVERLAY_COLOR);
		canvas.drawCircle(magnifierBounds.centerX(), magnifierBounds.centerY(), magnifierBounds.width() / 2, paint);
		canvas.drawBitmap(magnifierBitmap, null, magnifierBounds, null);

	}
	void initPaints() {
		screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		bgPaint = new Paint();
		blackFillPaint = new Paint();
		blackFillPaint.setStyle(Paint.Style.FILL);
		blackFillPaint.setColor(Color.BLACK);
		glassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glass);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		    sourceRect = new Rect();
		    // The magnifier is a square half the display width, backed by an off-screen bitmap and
		    // canvas that drawMagnifier redraws each frame.
		    magnifierBounds = new Rect(0, 0, screenWidth /2, screenWidth /2);
		    magnifierRect = new Rect(0, 0, magnifierBounds.width(), magnifierBounds.height());
		    magnifierBitmap = Bitmap.createBitmap(magnifierBounds.width(), magnifierBounds.height(), Bitmap.Config.ARGB_8888);
		    magnifierCanvas = new Canvas(magnifierBitmap);

		    aspectScale = 1;
		    lockAspect = false;
		    
		    strokePath = new Path();
		    
		    magnifierPath = new Path();
		    
		    pathPaint.setStrokeWidth(strokeWidth);
			pathPaint.setColor(strokeColor);
			pathPaint.setStyle(Paint.Style.STROKE);
			pathPaint.setPathEffect(new DashPathEffect(new float[]{20f, 35f}, 0));
		    
		    clipPaint = new Paint();
		    clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Returns the MediaStore orientation of photoUri in degrees, or -1 when the query finds no
	 * row or gives no cursor, as for a file URI.
	 */
	public int getOrientation(Context context,Uri photoUri) {
		 Cursor cursor = context.getContentResolver().query(photoUri,
		  new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		 if (cursor == null)
			 return -1;

		 try {
			 if (cursor.moveToFirst()) {
				 return cursor.getInt(0);
			} else {
				cursor.close();
				return -1;
			}
		} finally {
			cursor.close();
		}
	}
	public Bitmap getBitmap(){
		return sourceBitmap;
	}
	public int getAngle(){
		return this.angle;
	}
	
}
