/*
 * Runs an interval workout screen from three intent extras: workout seconds, rest seconds and
 * round count. A four-second ticking intro is followed by alternating workout and rest timers.
 * Each timer's onFinish starts the next phase: intro to initWorkout, the workout timer to
 * initRest, and the rest timer back to initWorkout. initRest ends the cycle through roundsComplete
 * once currentRound equals rounds. The view fields, the three CountDownTimers and the single
 * SoundPool are shared by these methods, and the views must be looked up before any phase method
 * touches them.
 */
package com.lordario.intervalo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class TimerActivity extends ActionBarActivity {
	private TextView chronometer;
	ImageView workoutButton;
	ImageView restButton;
	ImageView roundsButton;
	ImageView stopButton;
	TextView workoutText;
	TextView restText;
	TextView roundsText;
	Animation spinnerTextAnimation;
	Animation animation1;
	Animation animation2;
	
	ImageView spinnerPulse;
	SoundPool sp;
	int workoutTime = 0;
	int restTime = 0; 
	int rounds = 0;
	/**
	 * Incremented at the start of each workout phase, so it counts workouts begun rather than
	 * rounds finished.
	 */
	int currentRound = 0;
	String typeOfActivity = "workout";
	int passedSecond = 0;
	boolean isFaded = false;
	CountDownTimer workoutCountDown;
	CountDownTimer restCountDown;
	CountDownTimer introCountDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
		         WindowManager.LayoutParams.FLAG_FULLSCREEN,
		         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    
		setContentView(R.layout.activity_timer);
		 
		//Initial values
		 chronometer = (TextView) findViewById(R.id.chronometer); //Load timer (top center)

		//Get Bundled Values
	    Bundle extras = getIntent().getExtras();
	    this.workoutTime = extras.getInt("WORKOUTTIME"); // If there is no value sent through then a default of zero is set. 
	    this.restTime = extras.getInt("RESTTIME"); 
	    this.rounds = extras.getInt("ROUNDS"); 
	    
	    
	    //Call functions needed to load vars
		this.initPublicVars();
		
		//Set Fonts
		setFonts();
		spinnerTextAnimation = new AlphaAnimation(0.0f, 1.0f);
		spinnerTextAnimation.setDuration(100);
		spinnerTextAnimation.setStartOffset(0);

		// Four one-second ticks. Integer division and the decrement shift the display down: about
		// 2990 ms left gives 2, shown as 1.
		introCountDown = new CountDownTimer(4000, 1000) {

			public void onTick(long millisUntilFinished) {
				int time = (int)(millisUntilFinished/1000);
				time--;
				playSound("tick");
				chronometer.setText(timeToString(time));
				
			}

			public void onFinish() {
				chronometer.setText("0");
				initWorkout();
			}

		};
		
		introCountDown.start();
		// The extra second lets the display start at the full count. For 30 s, the first ticks
		// fall just under 31000 ms and divide to 30, and the display then runs down to 0 before
		// onFinish. The 100 ms interval keeps the shown second close to the real one.
		workoutCountDown = new CountDownTimer((this.workoutTime*1000)+1000, 100) {

			public void onTick(long millisUntilFinished) {
				int time = (int)(millisUntilFinished/1000);
				chronometer.setText(timeToString(time));
			}

			public void onFinish() {
				chronometer.setText("0");
				initRest();
			}

		};
		
		restCountDown = new CountDownTimer((this.restTime*1000)+1000, 100) {

			public void onTick(long millisUntilFinished) {
				int time = (int)(millisUntilFinished/1000);
				chronometer.setText(timeToString(time));
				
			}

			public void onFinish() {
				chronometer.setText("0");
				initWorkout();
			}

		};
		
	}
	
	/**
	 * currentRound is raised before the label is written, so the first workout already shows
	 * "Round: 1/N".
	 */
	public void initWorkout(){ //Called once the countdown hits zero. 
		this.workoutButton.setImageResource(R.drawable.workout_active);
		 this.workoutText.setTextColor(Color.parseColor("#ffffff"));
		 this.restButton.setImageResource(R.drawable.rest);
		 this.restText.setTextColor(Color.parseColor("#353535"));
		 this.typeOfActivity = "workout";
		 workoutCountDown.start();
		 spinnerTextAnimation.start();
		 playSound("round");
		 animateImageView();
		 this.currentRound++;
		 roundsText.setText("Round: "+this.currentRound+"/"+this.rounds);
	}
	
	public void initRest(){
		 this.restButton.setImageResource(R.drawable.rest_active);
		 this.restText.setTextColor(Color.parseColor("#ffffff"));
		 this.workoutButton.setImageResource(R.drawable.workout);
		 this.workoutText.setTextColor(Color.parseColor("#353535"));
		 this.typeOfActivity = "rest";
		 
		 // Because currentRound counts workouts begun, equality here means the last workout has
		 // just ended. For rounds = 3, the third call reaches roundsComplete, and that final rest
		 // is never started.
		 if(this.currentRound==this.rounds){
			 roundsComplete();
		 }else{
			 restCountDown.start();
			 spinnerTextAnimation.start();
			 playSound("round");
			 animateImageView();
		 }
		 
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
	  // Leaving by Back or any other way ends the timers and the sound, as Stop does.
	  introCountDown.cancel();
	  workoutCountDown.cancel();
	  restCountDown.cancel();
	  // sp only exists once playSound has run.
	  if(sp != null){
		  sp.release();
	  }
	  super.onDestroy();
	}
	
	public void playSound(String sound){
		
		// A new pool is made for every sound, and the one before it is released. Loading is
		// asynchronous, so playback starts in the load listener, not right after load.
		if(sp != null){
			sp.release();
		}
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		if(sound=="round"){
			sp.load(getApplicationContext(), R.raw.round, 1);
		}else if(sound=="tick"){
			sp.load(getApplicationContext(), R.raw.tick_1, 1);
		}else{
			sp.load(getApplicationContext(), R.raw.done, 1);
		}
	    
	    sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	        @Override
	        public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
	        	float volume = 100;
	            soundPool.play(sampleId, volume, 1f, 1, 0, 1f);
	        }
	    });
	}
	
	/**
	 * Cancels all three timers before finishing, so no later onFinish can start another phase or
	 * play a sound.
	 */
	public void stopButtonClick(View v){
		
		introCountDown.cancel();
		workoutCountDown.cancel();
		restCountDown.cancel();
		this.finish();
	}
	
	/**
	 * Under a minute only the seconds are shown, for example 45 gives "45". From one minute up it
	 * shows zero-padded minutes and seconds: 75 gives min 1 and sec 15, which becomes "01:15", and
	 * 605 gives "10:05".
	 */
	public String timeToString(int time){
		int sec = time % 60;
		int min = time / 60;
		
		String displayTime = "";
		if(min==0){
			displayTime = ""+sec;
		}else{     
			if(min == 0){
				displayTime = "00:";
			}else if(min<10){
				displayTime = "0"+min+":";	
			}else{
				displayTime = min+":";
			}
			
			if(sec < 10){
				displayTime = displayTime+"0"+sec;
			}else{
				displayTime = displayTime+sec;
			}
		}
		return displayTime;
	}
	
	public void initPublicVars(){
		this.workoutButton = (ImageView) findViewById(R.id.workoutButton);
		this.restButton = (ImageView) findViewById(R.id.restButton);
		this.roundsButton = (ImageView) findViewById(R.id.roundsButton);
		this.stopButton = (ImageView) findViewById(R.id.stopButton);
		this.workoutText = (TextView) findViewById(R.id.workoutText);
		this.restText = (TextView) findViewById(R.id.restText);
		this.roundsText = (TextView) findViewById(R.id.roundsText);
		this.spinnerPulse = (ImageView) findViewById(R.id.spinnerPulse);
	}
	
	/**
	 * Besides fonts, it sets the initial workout highlight and the "Round: 0/N" label shown during
	 * the intro, before initWorkout runs.
	 */
	public void setFonts(){
		 Typeface myTypeface = Typeface.createFromAsset(getAssets(), "museo_slab_500.otf");
		 
		 TextView stopText = (TextView) findViewById(R.id.stopText);
		 
		 this.workoutText.setTypeface(myTypeface);
		 this.restText.setTypeface(myTypeface);
		 this.roundsText.setTypeface(myTypeface);
		 stopText.setTypeface(myTypeface);
		 this.chronometer.setTypeface(myTypeface); 
		 
		 
		 this.workoutButton.setImageResource(R.drawable.workout_active);
		 this.workoutText.setTextColor(Color.parseColor("#ffffff"));
		 
		 this.roundsText.setText("Round: "+this.currentRound+"/"+this.rounds);
		 
	}
	
	/**
	 * Switches the stop control into its completed "Back" look and the pulse image into its
	 * finished image. It clears the rest highlight that initRest has just set and cancels both
	 * phase timers. It then plays the completion sound through playSound, which replaces the pool,
	 * and shows a short toast.
	 */
	public void roundsComplete(){
		TextView stopText = (TextView) findViewById(R.id.stopText);
		stopText.setText("Back");
		stopText.setTextColor(Color.parseColor("#ffffff"));
		stopButton.setImageResource(R.drawable.stop_button_complete);
		spinnerPulse.setImageResource(R.drawable.spinner_complete);
		this.chronometer.setText("Done!");
		this.restButton.setImageResource(R.drawable.rest);
		this.restText.setTextColor(Color.parseColor("#353535"));
		workoutCountDown.cancel();
		restCountDown.cancel();
		this.playSound("done");
		Context context = getApplicationContext();
		CharSequence text = "Workout complete!";
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	
	/**
	 * Builds a fade from half to full opacity over 500 ms, and a fade from full back to half that
	 * waits 500 ms and lasts 400 ms. Both are started on the pulse image each time a phase begins.
	 */
	public void animateImageView(){
		animation1 = new AlphaAnimation(0.5f, 1.0f);
		animation1.setDuration(500);
		
		animation2 = new AlphaAnimation(1.0f, 0.5f);
		animation2.setDuration(400);
		animation2.setStartOffset(500);
		
		this.spinnerPulse.startAnimation(animation2);
		this.spinnerPulse.startAnimation(animation1);
	}
	
}
