package com.lordario.intervalo;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Stores each setting as a text file in app-private storage, one value per file name.
 */
public class Cookie {

	Context context;
	
	 public Cookie(Context con){
		 this.context = con;
	 }

	public void save(String fileName , String fileVal ){
	    // Instantiate a file output stream, closed when the block ends, also on error
	    try (FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {

	        // Write the string to the file
	        fOut.write(fileVal.getBytes());
	    }
	    catch (Exception e) {
	        // Show some error
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Bytes become chars one at a time, so only single-byte text reads back intact. A missing or
	 * unreadable file yields "10".
	 */
	public String read(String fileName){
		
	    // Instantiate a string
	    String file = "";
	    
	    int fileValue = 10;
	    
	    // Try to read the file
	    // Instantiate a file input stream, closed when the block ends, also on error
	    try (FileInputStream fin =  context.openFileInput(fileName)) {

	        // While it's reading the file
	        while ((fileValue = fin.read()) != -1) { 
	            // Append the string file
	            file += Character.toString((char) fileValue);
	        }
	    } catch ( Exception e ) {
	    	file = "10"; // keine Gespeicherten daten
	    }
	    
	    return file;
	}
}
