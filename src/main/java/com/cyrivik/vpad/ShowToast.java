/*
 * Runs a transparent-themed activity that exposes itself through a static field while alive; the
 * back key, a pause or a stop each clears that field, sets CallState to 0 and finishes it.
 */
package com.cyrivik.vpad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class ShowToast extends Activity{

	/**
	 * Non-null only from onCreate until the first back key, pause or stop.
	 */
	public static ShowToast _instance = null;
	MyToast myToast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		_instance = this;
		}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		switch(keyCode)   
		{   
	        case KeyEvent.KEYCODE_BACK:  
	        {
	        	_instance = null;
	        	CallState.setState(0);
	        	finish();
	        }
	        break;
		}   
		
	    return super.onKeyDown(keyCode, event);  
	  }
	
	//页面暂停时被调用
	@Override  
	protected void onPause(){
		// Leaving the foreground ends the activity rather than keeping it paused.
		_instance=null;
		CallState.setState(0);
		finish();
		super.onPause();
		
		
	}

	//页面停止时被调用
	@Override  
	protected void onStop(){
		_instance=null;
		CallState.setState(0);
		finish();
		super.onStop();
	}
	
}
