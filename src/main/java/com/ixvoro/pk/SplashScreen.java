/*
 * Shows the splash layout and, only when an active non-roaming connection exists, waits about five
 * seconds on a background thread, then opens the main screen and closes itself. Without a
 * connection it shows a toast and stays open.
 */
package com.ixvoro.pk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

public class SplashScreen extends Activity {

	/**
	 * Stays null when no connection was found, which is why onStop checks it before interrupting.
	 */
	private Thread logoTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		
		if(haveInternet(this))
		{	
			logoTimer =new Thread(){
				public void run()
				{
					try
					{
						int elapsed=0;
						// Fifty 100 ms sleeps make 5000 ms; an interrupt makes sleep throw,
						// skipping startActivity.
						while(elapsed<5000){
							sleep(100);
							elapsed=elapsed+100;

						}
						Intent in=new Intent(getApplicationContext(),MainActivity.class);
						startActivity(in);
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						finish();
					}
				}
			};
			logoTimer.start();
		}
		else
		{
			Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving before the 5 seconds are up stops the timer; its finally closes the splash.
		if(logoTimer!=null)
		{
			logoTimer.interrupt();
		}
	}
	
	public static boolean haveInternet(Context ctx) {

        // A null result means no network is active.
        NetworkInfo info = ((ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            // a roaming connection counts as no internet
            return false;
        }
        return true;

    }
}
