/*
 * Holds the three interval settings (workout seconds, rest seconds and round count) and writes
 * them into the labels and the center spinner text that MainActivity assigns to its fields.
 * typeOfActivity selects which setting updateSpinnerText and updateViewValue act on, so the view
 * fields must be set before either runs. Values are kept as doubles so that small fractional steps
 * from spinner drags add up, while every display truncates them to whole numbers.
 */
package com.lordario.intervalo;

import android.widget.TextView;

public class Controller {
	// global vars for Activity
	public double currentWorkoutTime = 5;
	public double currentRestTime = 5;
	public double currentRounds = 2;
	String typeOfActivity = "workout";
	TextView workoutText;
	TextView restText;
	TextView roundsText;
	TextView spinnerText;
	Spinner spinner;
	
	public void Controller(){
		
	}
	
	public void updateSpinnerText(){
		String calcStr = "";
		if(typeOfActivity == "workout"){
			int currentInt = (int)this.currentWorkoutTime;
			calcStr = timeToString(currentInt);
		}else if(typeOfActivity == "rest"){
			int currentInt = (int)this.currentRestTime;
			calcStr = timeToString(currentInt);
		}else if(typeOfActivity == "rounds"){
			int currentInt = (int)this.currentRounds;
			calcStr = roundsToString(currentInt);
		}
		spinnerText.setText(calcStr);
	}
	
	public void customizeStartUI(){
		String calcStr = "";
		int currentInt = (int)this.currentWorkoutTime;
		calcStr = timeToString(currentInt);
		workoutText.setText("Workout: " + calcStr);

		currentInt = (int)this.currentRestTime;
		calcStr = timeToString(currentInt);
		restText.setText("Rest: " + calcStr);

		currentInt = (int)this.currentRounds;
		calcStr = roundsToString(currentInt);
		roundsText.setText("Rounds: " + calcStr);		
	}
	
	/**
	 * Adds a signed step to the selected setting, then refreshes both its label and the spinner
	 * text; e.g. two steps of 0.5 from a workout of 30.0 give 31.0, shown as "00:31".
	 */
	public void updateViewValue(double value){
		if(typeOfActivity == "workout"){
			this.currentWorkoutTime = addValue(this.currentWorkoutTime,value);
			int currentInt = (int)this.currentWorkoutTime;
			String calcStr = timeToString(currentInt);
			this.workoutText.setText("Workout: " + calcStr);
			spinnerText.setText(calcStr);
		}else if(typeOfActivity == "rest"){
			this.currentRestTime=addValue(this.currentRestTime,value);
			int currentInt = (int)this.currentRestTime;
			String calcStr = timeToString(currentInt);
			this.restText.setText("Rest: " + calcStr);
			spinnerText.setText(calcStr);
		}else if(typeOfActivity == "rounds"){
			this.currentRounds=addValue(this.currentRounds, value);
			int currentInt = (int)this.currentRounds;
			String calcStr = roundsToString(currentInt);
			this.roundsText.setText("Rounds: " + calcStr);
			spinnerText.setText(calcStr);
		}
	}
	
	/**
	 * Clamps the sum to at least 1, with no upper bound; e.g. 1.3 plus -0.5 gives 0.8, which
	 * becomes 1.
	 */
	public double addValue(double current, double value){
		current += value;
		if(current < 1) 
			current = 1;
		
		return current;
	}
	
	
	public String roundsToString(int rounds){
		return rounds + "";
	}
	
	/**
	 * Formats seconds as mm:ss with two-digit padding; e.g. 75 splits into 1 minute and 15
	 * seconds, giving "01:15", and 5 gives "00:05". Minutes of 100 or more print all their digits.
	 */
	public String timeToString(int time){
		String displayTime;
		int seconds = time % 60;
		int minutes = time / 60;
		
		if(minutes != 0){
			if(minutes < 10){
				displayTime = "0" + minutes + ":";
			}else{
				displayTime = minutes + ":";
			}
		}else{
			displayTime = "00:";
		}
		
		if(seconds < 10){
			displayTime += "0" + seconds;
		}else{
			displayTime += seconds;
		}
		
		return displayTime;
	}
	
}
