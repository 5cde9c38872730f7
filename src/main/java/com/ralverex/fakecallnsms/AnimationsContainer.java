/*
 * Plays a fixed seven-frame drawable sequence in an ImageView by posting a Runnable to a Handler,
 * which swaps the image resource every delay milliseconds. getInstance returns one shared
 * container, and createAnim builds a FramesSequenceAnimation over its frames. start begins or
 * resumes playback, and stop ends it at the current frame; the completion listener then fires on
 * the next tick.
 */
package com.ralverex.fakecallnsms;

import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class AnimationsContainer {

	public int FPS = 30; // animation FPS
	private int[] mProgressAnimFrames = {
		 R.drawable.call_ani_in_01
		,R.drawable.call_ani_in_02
		,R.drawable.call_ani_in_03
		,R.drawable.call_ani_in_04
		,R.drawable.call_ani_in_05
		,R.drawable.call_ani_in_06
		,R.drawable.call_ani_in_07
	};
		
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AnimationsContainer mInstance;
		
	private AnimationsContainer() {}
		
	public static AnimationsContainer getInstance() {
		if (mInstance == null) 
			mInstance = new AnimationsContainer();
		return mInstance;
	}
		
	/**
	 * Every animation made here shares the same frame array.
	 */
	public FramesSequenceAnimation createAnim( ImageView imageView, int delay, boolean isLoop ) {
		
		return new FramesSequenceAnimation( imageView, mProgressAnimFrames, delay, isLoop );
		
	}

	
	// ##############################################################
	// ################# animation class ############################
	// ##############################################################
	
	public class FramesSequenceAnimation {
	    private int[] mFrames; // animation drawable frames data array
	    private int mIndex; // current animation frame index
	    private boolean mShouldRun; // defines if animation needs to be playing
	    private boolean mIsRunning; // defines if animation is playing
	    /**
	     * A soft reference lets the view be reclaimed; once it is gone, the animation ends.
	     */
	    private SoftReference<ImageView> mSoftReferenceImageView; // used to set animation frames data to imageview
	    /**
	     * The no-argument Handler binds to the looper of the thread that constructs the animation,
	     * so that thread must have a looper, normally the UI thread.
	     */
	    private Handler mHandler; // handler to run animation in ui thread
	    private int mDelayMillis; // delay between frames in ms
	    private OnAnimationCompletionListener _completionListener;
	    private boolean mIsLoop;
	 
	    public FramesSequenceAnimation( ImageView imageView, int[] frames, int delay, boolean isLoop ) {
	        mHandler = new Handler();
	        mFrames = frames; 
	        // Starts at -1 so that the first getNext returns frame 0.
	        mIndex = -1;  
	        mSoftReferenceImageView = new SoftReference<ImageView>( imageView );
	        mShouldRun = false;
	        mIsRunning = false;
	        mDelayMillis = delay;
	        mIsLoop = isLoop;
	    }

	    // set a completion listener
	    public void setCompletionListener( OnAnimationCompletionListener completionListener ) {
	    	_completionListener = completionListener;
	    }
	    
		// fire completion event
		private void fireCompletionListener() {
			if( _completionListener != null ) {
				_completionListener.onCompletion();
			}
		}
		
	    // get next frame drawable id 
	    private int getNext() {
	        mIndex++;
	        // Wraps around to the first frame after the last one.
	        if (mIndex >= mFrames.length) { mIndex = 0; }
	        return mFrames[mIndex];
	    }
	 
	    /**
	     * start animation
	     */
	    public synchronized void start() {
	        // mShouldRun is set before the running check, so calling start while a stop is pending
	        // keeps the current loop going instead of starting a second one.
	        mShouldRun = true;
	        if (mIsRunning) { return; }
	     
	        Runnable runnable = new Runnable() {
	        	// Counts the ticks of this run, including ticks where the view was hidden and no
	        	// frame was set.
	        	int index = 0;
	            @Override
	            public void run() {
	                ImageView imageView = mSoftReferenceImageView.get();
	                if ( mShouldRun == false ) {
	                    // animation finished
	                    mIsRunning = false;
	                    fireCompletionListener();
	                    return;
	                }
	                // A view reclaimed through the soft reference ends the animation and fires
	                // completion.
	                if ( ( mShouldRun == false && index == mFrames.length ) || imageView == null) {
	                    // animation finished
	                    mIsRunning = false;
	                    fireCompletionListener();
	                    return;
	                }
	         
	                mIsRunning = true;
	                if( imageView.isShown() ) {
		                imageView.setImageResource(getNext());
	                }
	                index++;
	                // A non-looping run stops after frames.length ticks. With 7 frames and a 100
	                // ms delay, the 7th tick sets the last frame and calls stop(), and the tick
	                // 100 ms later reports completion.
	                if( index == mFrames.length && ! mIsLoop ) {
	                	stop();
	                }
	                mHandler.postDelayed(this, mDelayMillis );
	            }
	        };
	         
	        // Marked as running before the first post, so a second start before the first tick
	        // returns early.
	        mIsRunning = true;
	        mHandler.post(runnable);
	    }
	 
	    /**
	     * stop animation at current frame
	     */
	    public synchronized void stop() {
	        // Only clears the flag; the posted runnable sees it on its next tick.
	        mShouldRun = false;
	    }	
	}
	
	
	/**
	 * Animation completion event listener
	 */
	public interface OnAnimationCompletionListener {
		public void onCompletion();
	}

}
