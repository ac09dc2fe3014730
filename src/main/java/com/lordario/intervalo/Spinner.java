package com.lordario.intervalo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;

// Note: extending ImageView rather than View to get
// an implementation of onMeasure. If we're extending
// View, we have to implement onMeasure ourselves
public class Spinner extends ImageView {
	/**
	 * Holds the two spinner bitmaps under "circle" and "circle_active". If one is evicted, lookups
	 * return null and onDraw draws nothing.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	private Bitmap pBitmap;
	private int pDegrees;
	private float pScale = 1.0f;
	private float pOffsetX;
	private float pOffsetY;
	private Matrix mMatrix = new Matrix();

	double startAngle = 0;
	
	
	VelocityTracker velocity;
	
	
	int isMovingFast = 0;
	public Controller controller;
	
	
	public int timesMovedLeft = 0;
	public int timesMovedRight = 0;
	

	/**
	 * The bitmap used to display the spinner.
	 */
	public Bitmap getBitmap() {
		return pBitmap;
	}

	/**
	 * @see #getBitmap
	 */
	public void setBitmap(Bitmap newValue) {
		pBitmap = newValue;
	}

	/**
	 * The number of degrees the image has been rotated.
	 */
	public int getDegrees() {
		return pDegrees;
	}

	/**
	 * @see #getDegrees
	 */
	public void setDegrees(int newValue) {
		pDegrees = newValue;
	}

	/**
	 * The X offset when drawing the background bitmap
	 */
	public float getOffsetX() {
		return pOffsetX;
	}

	/**
	 * @see #getOffsetX
	 */
	public void setOffsetX(float newValue) {
		pOffsetX = newValue;
	}

	/**
	 * The Y offset when drawing the background bitmap.
	 */
	public float getOffsetY() {
		return pOffsetY;
	}

	/**
	 * @see #getOffsetY
	 */
	public void setOffsetY(float newValue) {
		pOffsetY = newValue;
	}

	/**
	 * Every constructor loads both bitmaps and starts out showing "circle".
	 */
	public Spinner(Context context) {
		super(context);
		velocity = VelocityTracker.obtain();
		prepareCache();
		loadImagesIntoCache();
		setBitmapFromResource("circle");
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		velocity = VelocityTracker.obtain();
		prepareCache();
		loadImagesIntoCache();
		setBitmapFromResource("circle");
	}

	public Spinner(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		velocity = VelocityTracker.obtain();
		prepareCache();
		loadImagesIntoCache();
		setBitmapFromResource("circle");
	}

	/**
	 * How much the image is scaled.
	 */
	public float getScale() {
		return pScale;
	}

	/**
	 * @see #getScale
	 */
	public void setScale(float newValue) {
		pScale = newValue;
	}
	
	/**
	 * LruCache and getByteCount need API level 12.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected void prepareCache(){
		// Size is in KB to match sizeOf, e.g. a 96 MB heap gives 98304 KB and a 32768 KB cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 3; 

	// use memory cache
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {	
    // Calculate bitmap in KB
	    @Override
  		protected int sizeOf(String key, Bitmap bitmap) {
 	   		return bitmap.getByteCount() / 1024;
		}
		};  
		
	}
	
	protected void loadImagesIntoCache(){
		Resources res = getResources();
		Bitmap myBitmap2 = BitmapFactory.decodeResource(res, R.drawable.spinner_active);
		addBitmapToMemoryCache("circle_active", myBitmap2);
		
		Bitmap myBitmap = BitmapFactory.decodeResource(res, R.drawable.spinner_inactive);
		addBitmapToMemoryCache("circle", myBitmap);
	 
	}
	
	public void setBitmapFromResource(String key){
		setBitmap(getBitmapFromMemCache(key));
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    // The first bitmap stored under a key wins, and later puts for that key are ignored.
    if (getBitmapFromMemCache(key) == null) {
        mMemoryCache.put(key, bitmap);
    }
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
    return mMemoryCache.get(key);
	}
	
	public void loadBitmap(int resId, ImageView imageView) {
    final String imageKey = String.valueOf(resId);

    final Bitmap bitmap = getBitmapFromMemCache(imageKey);
    if (bitmap != null) {
		setImageBitmap(bitmap);	    
    }  
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xVelo, yVelo;


		// Get the action that's being performed on the
		// spinner generating the event
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getAngle counts counterclockwise from the right. Subtracting from 360 makes the
			// angle grow clockwise, the same way postRotate turns the image.
			double currentAngle = 360 - getAngle(event.getX(), event.getY());
			int currentImageRotation = (int) currentAngle;
			setDegrees(currentImageRotation);
			startAngle = currentAngle;
			setBitmapFromResource("circle_active");
			// Both counters restart with every touch, so the four-move threshold applies per
			// gesture.
			timesMovedLeft = 0;
			timesMovedRight = 0;
			break;
		// The finger is being dragged along the screen
		case MotionEvent.ACTION_MOVE:
			velocity.addMovement(event);
			double changeClockValue = 0.1;
			
            // Velocities are in pixels per 100 ms. totalVelo adds x and y before taking the
            // absolute value, so opposite components partly cancel.
            velocity.computeCurrentVelocity(100);
            
            xVelo = velocity.getXVelocity();
            yVelo = velocity.getYVelocity();
            
            int totalVelo = (int)xVelo + (int)yVelo;
            if(totalVelo < 0){
            	totalVelo *= -1;
            }
            
            // Net effect: below 300 the counter resets, from 300 to 499 it counts up, and at 500
            // and above it stays unchanged.
            if(totalVelo < 20){
            	isMovingFast = 0;
            	
            }
            if(totalVelo < 50){
            	isMovingFast = 0;
            	
            }
            if(totalVelo < 70){
            	isMovingFast = 0;            	
            }
            else if(totalVelo < 100){
            	isMovingFast = 0;
            	
            }            
            else if(totalVelo < 130){
            	isMovingFast = 0;	
            	
            }
            else if(totalVelo < 200){
            	isMovingFast = 0;
            	
            }
            else if(totalVelo < 300){
            	isMovingFast = 0;
            	
        	}else if(totalVelo < 400){
        		if(isMovingFast > 3){
        			if( (1* isMovingFast * 10) > 60){
        				
        			}else{
        				
        			}
        		}
        		
        		isMovingFast++;
        	}
            else if(totalVelo < 500){
            	if(isMovingFast > 3){
            		
            	}
            	
            	isMovingFast++;
        	}            
            
            // This sets the step per move event. Below 100, integer division gives 0 or 1, so 59
            // gives 0, raised to 0.1, and 90 gives 1. From 100 to 199 it is times 0.05, so 150
            // gives 7.5. From 200 up it is times 0.1, so 250 gives 25.
            if(totalVelo < 100){
            	changeClockValue = totalVelo / 60;
            	if(changeClockValue < 0.1){
            		changeClockValue = 0.1;
            	}
            }else if(totalVelo < 200){
            	changeClockValue = totalVelo * 0.05;
            }else{
            	changeClockValue = totalVelo * 0.1;
            }
            
			currentAngle = 360 - getAngle(event.getX(), event.getY());

			currentImageRotation = getDegrees();
			currentImageRotation += (int) currentAngle - (int) startAngle;

			setDegrees(currentImageRotation);
			
			
			// A positive value means the finger moved clockwise.
			int changeValue = (int) startAngle - (int) currentAngle;
			changeValue *= -1;
			
			startAngle = currentImageRotation;
			
			if(changeValue > 0 ){ // rechts gedreht
				timesMovedRight++;
				
				// A direction must be seen on four move events since the other direction last took
				// effect. Returning here skips invalidate(), so the new rotation is drawn only on
				// a later event.
				if(timesMovedRight < 4)
					return false;
				// reset other
				timesMovedLeft = 0;
				if(controller != null){
					controller.updateViewValue(changeClockValue);
				}
			}
			if(changeValue < 0){ // lnks gedreht
				timesMovedLeft++;
				if(timesMovedLeft < 4)
					return false;
				//reset other
				timesMovedRight = 0;
				changeClockValue*=-1;
				if(controller != null){
					controller.updateViewValue(changeClockValue);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// finger leaves the screen, or a parent takes the gesture
			setBitmapFromResource("circle");
			break;
		}
		invalidate();
		return true;
	} 

  @Override
  public void onDraw(Canvas canvas) { 
  	if (pBitmap != null) {
  		// get our local variable so we don't have to use the indirect accessor
  		Matrix matrix = mMatrix;
  		  		
  		// reset the matrix to the normal state
  		matrix.reset();
  		
  		// scale to fit the view, then scale by the supplied amount
  		// and finally center the image
  		float vw = getWidth();
  		float vh = getHeight();
  		float hvw = vw / 2;
  		float hvh = vh / 2;
  		float bw = pBitmap.getWidth();
  		float bh = pBitmap.getHeight();
  		float s1x, s1y, s1;
  		s1x = vw / bw;
  		s1y = vh / bh;
  		s1 = s1x < s1y ? s1x : s1y;
  		// Fits the whole bitmap into the view, then shifts by half the scaled bitmap so its center
  		// sits at the origin, because postRotate turns around the origin. For example, an 800x800
  		// bitmap in a 400x400 view gets scale 0.5 and a shift of -200.
  		matrix.postScale(s1, s1);
  		matrix.postTranslate(-s1 * bw / 2, -s1 * bh / 2);
	
  		int rotation = getDegrees();
  		// rotation
  		matrix.postRotate(rotation);		
  		
  		
  		float offsetX = getOffsetX();
  		float offsetY = getOffsetY();
  		
  		if (pScale != 1.0f) {
  			matrix.postScale(pScale, pScale);
  			
  			float sx = pScale * vw / 2;
  			float sy = pScale * vh / 2;
  			offsetX += sx;
  			offsetY += sy;
  			
  		} else {
  			offsetX += hvw;
  			offsetY += hvh;
  		}
  			
  		// Draw it!
  		matrix.postTranslate(offsetX, offsetY);
  		canvas.drawBitmap(pBitmap, matrix, null);
  	}
  }
  
// The following methods are for calculating the angle
	
	// from the center of the view to the point where the
	// user's finger is determined.
	
	// The y axis is flipped so that the quadrants are:
	//
	//               |
	//         2     |     1
	//               |
	//    ----------- ------------
	//               |
	//         3     |     4
	//               |
	
	private double getAngle(double xTouch, double yTouch) {
		// y is flipped so up is positive. The result runs from 0 to 360 degrees counterclockwise
		// from the right: up gives 90, left 180, down 270. A touch at the exact center gives NaN,
		// because hypot is 0.
		double x = xTouch - (getMeasuredWidth() / 2d);
		double y = getMeasuredHeight() - yTouch - (getMeasuredHeight() / 2d);

		switch (getQuadrant(x, y)) {
			case 1:
				return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			case 2:
			case 3:
				return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			case 4:
				return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
			default:
				return 0;
		}
	}
	
	
	/**
	 * Points on an axis are counted to one side: x = 0 goes with the right quadrants, and y = 0
	 * goes with the upper ones.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}
}
