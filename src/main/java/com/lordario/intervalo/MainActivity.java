/*
 * Shows the setup screen for an interval timer. Three buttons pick whether the workout time, rest
 * time or round count is being edited, and the custom Spinner view changes the picked value
 * through a shared Controller. onCreate builds and wires the views, loads the last saved settings
 * through Cookie and displays them. startTimer stores the settings and hands them as whole numbers
 * to TimerActivity, while onStart and onStop report the activity's lifetime to EasyTracker.
 */
package com.lordario.intervalo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends ActionBarActivity  {
	ImageView workoutButton;
	ImageView restButton;
	ImageView roundsButton;
	TextView workoutText;
	TextView restText;
	TextView roundsText;
	Controller controller;
	public Spinner spinner;
	Cookie cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Window features must be requested before setContentView, so removing the title bar and
		// setting the fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		
		cookie = new Cookie(this);
		
		// initPublicVars fills the view and controller fields that setFonts and the lines below
		// use, so it has to run first.
		initPublicVars();
		setFonts();
	    // Set an item in the workoutButton selected explicitly by default
				
		workoutButton.setImageResource(R.drawable.workout_active);
		workoutText.setTextColor(Color.parseColor("#ffffff"));
		controller.typeOfActivity = "workout";
		
		// lese from cookie
		
		controller.currentWorkoutTime = Double.parseDouble(cookie.read("workoutTime"));
		// Cookie.read returns "10" when a file can't be read, so on first launch every setting
		// starts at 10. Later launches parse the Double.toString text that startTimer saved.
		controller.currentRestTime = Double.parseDouble(cookie.read("restTime"));
		controller.currentRounds = Double.parseDouble(cookie.read("rounds"));
		controller.updateSpinnerText();
		controller.customizeStartUI();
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

	/**
	 * Looks up the views, creates the Controller and hands it the labels, then gives the Spinner a
	 * reference to that Controller so that its drags call updateViewValue.
	 */
	public void initPublicVars(){
		workoutButton = (ImageView) findViewById(R.id.workoutButton);
		restButton = (ImageView) findViewById(R.id.restButton);
		roundsButton = (ImageView) findViewById(R.id.roundsButton);
		workoutText = (TextView) findViewById(R.id.workoutText);
		restText = (TextView) findViewById(R.id.restText);
		roundsText = (TextView) findViewById(R.id.roundsText);
		controller =new Controller();
		controller.workoutText = workoutText;
		controller.restText = restText;
		controller.roundsText = roundsText;
		controller.spinner = spinner;
		controller.spinnerText = (TextView) findViewById(R.id.spinnerText);
		
		spinner   = (Spinner) findViewById(R.id.spinner);
		// Spinner.onTouchEvent checks its controller for null, so without this link drags still
		// rotate the image but change no value.
		if (spinner != null) {
				spinner.setScale(1.0f);
				spinner.controller = controller;
				spinner.invalidate();
		}
	}
	
	public void setFonts(){
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "museo_slab_500.otf");
		TextView spinnerText = (TextView) findViewById(R.id.spinnerText);
		TextView startText = (TextView) findViewById(R.id.startText);
		workoutText.setTypeface(myTypeface);
		restText.setTypeface(myTypeface);
		roundsText.setTypeface(myTypeface);
		startText.setTypeface(myTypeface);
		spinnerText.setTypeface(myTypeface);
	}

	public void startTimer(View v){
		// Saving before TimerActivity is launched lets the next onCreate restore these values.
		cookie.save("workoutTime",Double.toString(controller.currentWorkoutTime));
		cookie.save("restTime",Double.toString(controller.currentRestTime));
		cookie.save("rounds",Double.toString(controller.currentRounds));
		
		Intent intent = new Intent(this, TimerActivity.class);
		// Extras are truncated to int, so a workout time of 12.7 seconds is passed as 12.
		intent.putExtra("WORKOUTTIME", (int)controller.currentWorkoutTime);
		intent.putExtra("RESTTIME", (int)controller.currentRestTime);
		intent.putExtra("ROUNDS", (int)controller.currentRounds);
		startActivity(intent);
		
	}
	
	/**
	 * Handles taps on the three setting buttons. All are reset to the inactive look, the tapped
	 * one is highlighted and becomes the setting the Spinner edits, and the spinner text switches
	 * to its value.
	 */
	public void onClick(View v) {
		resetButtons();

		int vid = v.getId();

		switch(vid){
		   case R.id.workoutButton:
			   workoutButton.setImageResource(R.drawable.workout_active);
			   workoutText.setTextColor(Color.parseColor("#ffffff"));
			   controller.typeOfActivity = "workout";
			   controller.updateSpinnerText();
			   break;
		   case R.id.restButton:
			   restButton.setImageResource(R.drawable.rest_active);
			   restText.setTextColor(Color.parseColor("#ffffff"));
			   controller.typeOfActivity = "rest";
			   controller.updateSpinnerText();
			   break;
		   case R.id.roundsButton:
			   roundsButton.setImageResource(R.drawable.rounds_active);
			   roundsText.setTextColor(Color.parseColor("#ffffff"));
			   controller.typeOfActivity = "rounds";
			   controller.updateSpinnerText();
			   break;
		}

	}
	
	public void resetButtons(){
		workoutButton.setImageResource(R.drawable.workout);
		restButton.setImageResource(R.drawable.rest);
		roundsButton.setImageResource(R.drawable.rounds);
		
		workoutText.setTextColor(Color.parseColor("#000000"));
		restText.setTextColor(Color.parseColor("#000000"));
		roundsText.setTextColor(Color.parseColor("#000000"));
	}
	
	
}
