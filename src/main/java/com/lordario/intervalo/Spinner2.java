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
import android.util.Log;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;

/**
 * An ImageView that draws one cached bitmap, rotates it as the user drags around the view's
 * centre, and sends step values to the controller as the drag goes on.
 */
public class Spinner2 extends ImageView {
	
    private float pScale = 1.0f;
    private Bitmap pBitmap;
    private Matrix mMatrix = new Matrix();
    private int pDegrees;
    private float pOffsetX;
    private float pOffsetY;
    public Controller controller;
    
    public Bitmap getBitmap() {
        return pBitmap;
    }
    public void setBitmap(Bitmap newValue) {
        this.pBitmap = newValue;
    }
    public int getDegrees() {
        return pDegrees;
    }
    public void setDegrees(int newValue) {
        this.pDegrees = newValue;
    }
    public float getOffsetX() {
        return pOffsetX;
    }
    public void setOffsetX(float newValue) {
        this.pOffsetX = newValue;
    }
    public float getOffsetY() {
        return pOffsetY;
    }
    public void setOffsetY(float newValue) {
        this.pOffsetY = newValue;
    }
    
    public Spinner2(Context context) {
        super(context);
        prepareCache();
        loadImagesIntoCache();
        setBitmapFromResource("circle");
    }

    public Spinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareCache();
        loadImagesIntoCache();
        setBitmapFromResource("circle");
    }

    public Spinner2(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        prepareCache();
        loadImagesIntoCache();
        setBitmapFromResource("circle");
    }

    public float getScale() {
        return pScale;
    }
    public void setScale(float newValue) {
        this.pScale = newValue;
    }
    
    /**
     * Syntax: prepareCache() 
     * This function sets up the in memory cache.
     * 
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) 
    protected void prepareCache(){
    	//Use a third of the max available memory, measured in kilobytes
    	final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Both the cache budget and sizeOf are in kilobytes. For example, a 96 MB heap limit gives
		// 98304 KB, so the cache holds up to 32768 KB.
		final int cacheSize = maxMemory / 3;
		
		//This instantiates the in memory cache.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			// This must use the same unit as cacheSize. A 200x200 ARGB_8888 bitmap is 160000
			// bytes, which counts as 156 here.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};
    }
    
    /**
     * Syntax: loadImagesIntoCache() 
     * After the in memory cache is setup and ready to use. Before we start to 
     * even use it, we need to load it with some stuff. Retrieve the two bitmaps
     * and stuff them in. The keys of the items in cache will be used once we need
     * to manage what is drawn on the view. 
     * 
     */
    protected void loadImagesIntoCache(){
    	//Retrieve the bitmap for the active and inactive resource and add them to the LRU Memory Cache
    	Resources res = getResources();
        // Both keys must be cached before the constructors call setBitmapFromResource. A missing
        // key leaves pBitmap null, and then nothing is drawn.
        Bitmap myBitmap2 = BitmapFactory.decodeResource(res, R.drawable.spinner_active);
        addBitmapToMemoryCache("circle_active", myBitmap2);
        
    	Bitmap myBitmap = BitmapFactory.decodeResource(res, R.drawable.spinner_inactive);
        addBitmapToMemoryCache("circle", myBitmap);
    }
    
    /**
     * Syntax: setBitmapFromResource(String key) 
     * This function sets the bitmap for which the image will be rendered.  
     * 
     * 
     * @param key The key needs to match one of the bitmaps that was previously 
     * loaded in to the memory cache. 
     */
    public void setBitmapFromResource(String key){
    	// A key that was never cached, or has been evicted, sets the bitmap to null, and onDraw
    	// then draws nothing.
    	setBitmap(getBitmapFromMemCache(key));
    	
    }
    // This function add a bitmap to the LRU memory cache 
    public void addBitmapToMemoryCache(String key, Bitmap bitmap){
    	//Only add the bitmap if nothing is cached under that key yet
    	if(getBitmapFromMemCache(key) == null){
    		// A second add under the same key keeps the bitmap that is already cached.
    		mMemoryCache.put(key, bitmap);
    	}
    }
    
    // This function retrieves an image based on a key. 
    public Bitmap getBitmapFromMemCache(String key){
    	return mMemoryCache.get(key);
    }
    
    /**
     * Shows the cached bitmap for the given resource id on this view, if it is cached.
     * @param resId 
     * @param imageView unused
     */
    public void loadBitmap(int resId, ImageView imageView){
    	// This only matches entries cached under the decimal form of the resource id, not the
    	// named keys such as "circle".
    	String imageKey = String.valueOf(resId);
    	//Get the image from the memory cache. 
    	Bitmap bitmap = getBitmapFromMemCache(imageKey); 
    	//Perform checking to see if the image was in fact retrieved from the mem cache. 
    	if(bitmap != null){
    		setImageBitmap(bitmap);
    	}
    }
    
    double startAngle = 0;
    public int timesMovedLeft = 0;
	public int timesMovedRight = 0;
    VelocityTracker velocity = VelocityTracker.obtain();
    
    private void handleChanges(double change){
    	
    }
    
    private LruCache<String, Bitmap> mMemoryCache;
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        double currentAngle;
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// getAngle counts counter-clockwise from the right. Subtracting from 360 makes the
	        	// angle grow clockwise, the way postRotate turns on screen: a touch straight up
	        	// gives 270, and a touch to the right gives 360.
	        	currentAngle = 360-getAngle(event.getX(), event.getY());
	    		setDegrees((int)currentAngle);
	    		startAngle = currentAngle;
	    		setBitmapFromResource("circle_active");
	    		this.timesMovedLeft = 0;
	    		this.timesMovedRight = 0;
	        break;
	        case MotionEvent.ACTION_MOVE:
	        	velocity.addMovement(event);
	        	// Velocities are in pixels per 100 ms. X and Y are added before the sign is
	        	// removed, so opposite components can cancel and pick a slower step.
	        	velocity.computeCurrentVelocity(100);
	        	float xVelo = velocity.getXVelocity();
	        	float yVelo = velocity.getYVelocity();
	        	int totalVelo = (int)xVelo+(int)yVelo;
	        	int sign = 1;
	        	if(totalVelo<0){
	        		sign = -1;
	        		totalVelo = totalVelo*sign;
	        	}
	        	double changeClockValue = 0;
	        	// Step per accepted move: under 50 gives 0.05, under 100 gives 0.1, and under 1200
	        	// gives 1. At 1200 or more the step stays 0.
	        	if(totalVelo<50){ //Slow speed
	        		changeClockValue = .05;
	        		Log.d("LOGCAT", "UNDER 50"); 
	            }else if(totalVelo<100){ //medium speed
	            	changeClockValue= .1;
	            	Log.d("LOGCAT", "UNDER 100"); 
	            }else if(totalVelo<1200){ //fast speed
	            	changeClockValue = 1; //Set to move 1 second clock for every degree moved 
	            	int i = 0;
	            	if(i>3){
	            		changeClockValue = 60; //Set to move 1 minute clock for every degree moved 
	            		Log.d("LOGCAT", "UNDER 1200"); 
	            	}
	            	i++;
	            }
	        	currentAngle = 360-getAngle(event.getX(), event.getY());
	    		int currentImageRotation = getDegrees();
	    		// The image turns by the angle swept since the last event. Both angles are
	    		// truncated to whole degrees first.
	    		int rotateImageTo = currentImageRotation + ((int)currentAngle-(int)startAngle);
	    		setDegrees(rotateImageTo);
	    		int changeValue = ((int)startAngle-(int)currentAngle);
	    		changeValue = changeValue*-1; //Flip the sign of the change
	    		startAngle = rotateImageTo;
		    	if(changeValue > 0){
		    		timesMovedRight++;
		    		// The first three moves in one direction send nothing. Returning false also
		    		// skips invalidate, so the new rotation is not drawn until a later event. The
		    		// counters reset on ACTION_DOWN and when the other direction fires.
		    		if(timesMovedRight<4){
		    			return false;
		    		}
		    		timesMovedLeft = 0;
		    		if(controller!=null){
		    			controller.updateViewValue(changeClockValue);
		    		}
	    		}
	    		if(changeValue < 0){
		    		timesMovedLeft++;
		    		if(timesMovedLeft<4){
		    			return false;
		    		}
		    		timesMovedRight = 0;
		    		// A counter-clockwise drag sends the step as a negative value.
		    		changeClockValue = changeClockValue*-1; 
		    		if(controller!=null){
		    			controller.updateViewValue(changeClockValue);
		    		}
		    	}
	        break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
		        setBitmapFromResource("circle");
	        break;
        }
        invalidate();
        return true;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (this.pBitmap != null) {
            final Matrix matrix = mMatrix;
            matrix.reset();
            float vw = getWidth();
            float vh = getHeight();
            
            final float hvw = vw /2;
            final float hvh = vh /2;
            
            final float bw = pBitmap.getWidth();
            final float bh = pBitmap.getHeight();
            float s1 = 1;
            final float s1x = vw / bw;
            final float s1y = vh / bh;
            
            
            // The smaller ratio fits the whole bitmap inside the view. A 300x200 view with a
            // 100x100 bitmap gives 3 and 2, so the scale is 2.
            if (s1x < s1y) {
                s1 = s1x;
            } else {
                s1 = s1y;
            }
            matrix.postScale(s1, s1);

            final float dx = -s1 * bw / 2;
            final float dy = -s1 * bh / 2;

            // postRotate turns about the origin. Moving the scaled bitmap's centre to the origin
            // first makes it the pivot, and the final translate puts it at the view's centre.
            matrix.postTranslate(dx, dy);
            int rotation = this.getDegrees();
            matrix.postRotate(rotation);
            float offsetx = this.getOffsetX();
            float offsety = this.getOffsetY();
            if (pScale != 1.0f) {
                matrix.postScale(pScale, pScale);

                // With pScale 2 and a width of 300, the pivot goes back to x = 300 instead of 150.
                final float sx = pScale * vw / 2;
                final float sy = pScale * vh / 2;
                offsetx += sx;
                offsety += sy;
            }
            else {
            	offsetx += hvw;
            	offsety += hvh;
            }
            
            matrix.postTranslate(offsetx, offsety);
            canvas.drawBitmap(pBitmap, matrix, null);
        }
    }
    
    private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (getMeasuredWidth() / 2d);
		// Coordinates are taken relative to the view centre, with y flipped so that up is
		// positive.
		double y = getMeasuredHeight() - yTouch - (getMeasuredHeight() / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			// asin returns -90..90 degrees, and the quadrant maps this onto 0..360. In quadrant 2,
			// y/r = 0.5 gives 150. In quadrant 4, y/r = -0.5 gives 330. A touch exactly at the
			// centre gives 0/0, which is NaN, and later (int) casts turn that into 0.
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
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			// Points on an axis go to quadrant 1 or 4 on the right side, and to quadrant 2 on the
			// negative x axis.
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}
}
