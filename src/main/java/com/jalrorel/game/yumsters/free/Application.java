/*
 * An Android activity that creates an AppCtrl and passes each lifecycle and intent callback on to
 * it, while running a start-up gate of runtime permissions followed by a terms dialog. On create,
 * requestMultiplePermissions asks for the dangerous permissions the app's manifest declares, and
 * onRequestPermissionsResult either retries, exits through showExitMess, or moves on to
 * messageBox_tersm. messageBox_tersm loads translated dialog text into the static translation_
 * map, which getStringByParam reads while showTersm builds the dialog. getNeedWhile reports
 * whether either gate is still open through the needPerm and needGdpr flags. A static flag, set by
 * the ad callbacks and read by caramelIsLoaded, tracks whether an ad is ready for showCaramel.
 */
package com.jalrorel.game.yumsters.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.IntegrAds.IntegrAds;
import com.IntegrAds.IntegrAdsApp;
import com.IntegrAds.IntegrAdsCalls;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends Activity  implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Set in onCreate and used by the dialog code to reach the activity's package manager, assets
	 * and preferences.
	 */
	public static Application instance;
	
	private static final boolean DEBUG = false;
	
	/**
	 * Keys from terms_cfg.dat, such as a template plus an underscore and a language code; filled
	 * by messageBox_tersm and read by getStringByParam.
	 */
	private static Map<String, String> translation_ = new HashMap<>();
	
	/**
	 * Falls back in steps: for template "header" on a German device it tries "header_de", then
	 * "header_en", then plain "header", and returns an empty string if none exists, so callers
	 * never get null.
	 */
	public static String getStringByParam(String template) {
		String deviceLocale = java.util.Locale.getDefault().getLanguage().toString();
		String s =  translation_.get(template + "_" + deviceLocale);
		if (s == null) s =  translation_.get(template + "_" + "en");	
		if (s == null) s = translation_.get(template);
		if (s == null) s = "";
		return s;
	}
	
	public final static boolean CaramelDebug = false;
	/**
	 * Becomes true when an ad reports loaded, and false once it is shown or fails to load or show.
	 */
	private static boolean CaramelisLoaded = false;
	/**
	 * Despite the name, this becomes false as soon as any permission result is denied, which sends
	 * the flow to the exit dialog.
	 */
	private static boolean grantResultsIsEmpty = true;
	/**
	 * Parallel to manifestPermissions: index i records whether manifestPermissions[i] has been
	 * granted.
	 */
	private static boolean[] permissionGranted = null;
	private static String[] manifestPermissions = null;
	/**
	 * Volatile because getNeedWhile may poll these from another thread while the UI thread clears
	 * them.
	 */
	private static volatile boolean needPerm = true;
	private static volatile boolean needGdpr = true;
	/**
	 * Re-request budget: starting at 3, the request is repeated while the decremented value is
	 * still 0 or more, so three retries are allowed and the fourth shortfall exits the app.
	 */
	static int tryPermReq = 3;
	private int manifestPermissionsCount = 0;
	
	private AppCtrl gameStarter = null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The controller is built before instance is assigned and before the permission request,
		// so it receives onCreate first.
		gameStarter = new AppCtrl(this);
		gameStarter.onCreate();
		instance = this;	
	
		// The request is issued before the ad integration is set up.
		requestMultiplePermissions();
		System.out.println("!!! 2026.02.03");

		// The callbacks only maintain CaramelisLoaded; onClose and onCLick take no action.
		IntegrAds.integration((IntegrAdsApp) getApplication(), this, new IntegrAdsCalls() {
			@Override
			public void onLoaded() {
				System.out.println("!!! caramel onLoaded");
				CaramelisLoaded = true;
			}

			@Override
			public void onShow() {
				CaramelisLoaded = false;
			}

			@Override
			public void onClose() {

			}

			@Override
			public void onFailedLoad() {
				System.out.println("!!! caramel onFailedLoad");
				CaramelisLoaded = false;
			}

			@Override
			public void onFailedShow() {
				CaramelisLoaded = false;
			}

			@Override
			public void onCLick() {

			}
		});
	}
	
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		if (gameStarter != null)
			gameStarter.onDestroy();
	}
	
	@Override
    protected void onStart()
	{
		super.onStart();
		if (gameStarter != null)
			gameStarter.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (gameStarter != null)
			gameStarter.onResume();
	}
	
	@Override
    protected void onStop()
    {
		super.onStop();
		if (gameStarter != null)
			gameStarter.onStop();
	}
	
	@Override
    protected void onPause()
    {
		super.onPause();
		if (gameStarter != null)
			gameStarter.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		if (gameStarter != null)
			gameStarter.onActivityResult(requestCode, resultCode, data);
	}
	@Override
    public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (gameStarter != null)
			gameStarter.onNewIntent(intent);
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (gameStarter != null)
			gameStarter.onWindowFocusChanged(hasFocus);
	}	
	
	/**
	 * Posts the ad display onto the UI thread of AppCtrl.context; any exception from posting is
	 * swallowed, so a failed call simply shows nothing.
	 */
	public static void showCaramel() {
		try {
			AppCtrl.context.runOnUiThread(new Runnable() {
				public void run() {
					IntegrAds.adsShow(AppCtrl.context);
				}
			});
		} catch (Exception e) { }
		Thread.yield();
	}
	
	public static boolean caramelIsLoaded() { return CaramelisLoaded; }
	
	 /**
	  * With no matching permissions the permission gate is cleared at once and the terms step
	  * starts directly; otherwise it waits for the result callback with request code 99.
	  */
	 private void requestMultiplePermissions(){
		 manifestPermissions = getPermissionsList();
		 manifestPermissionsCount = manifestPermissions.length;
		 if (manifestPermissionsCount > 0){
			 permissionGranted = new boolean[manifestPermissionsCount];
			 ActivityCompat.requestPermissions(this, manifestPermissions, 99);
		 }else{
			 needPerm = false;
			 messageBox_tersm();
		 }		
	    }
	 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		 	if (requestCode == 99 ){
				for(int i = 0; i < grantResults.length; i++){
					    // Each granted result is matched back to its index in manifestPermissions
					    // by case-insensitive name, because the result arrays need not line up
					    // with it.
					    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
					    	for (int ii = 0; ii < manifestPermissions.length; ++ii){
					    		if (manifestPermissions[ii].equalsIgnoreCase(permissions[i])){
					    			permissionGranted[ii] = true;
					    			break;
					    		}
					    	}
					    }else{
					    	// A single denial ends the scan and is treated as final rather than
					    	// retried.
					    	grantResultsIsEmpty = false;
					    	break;
					    }
				}
				
				if (!grantResultsIsEmpty) {
					try
					{
						// The exit dialog is built on the activity instance; if building it
						// throws, the callback just returns.
						showExitMess(new AlertDialog.Builder(instance, android.R.style.Theme_Material_Light_Dialog_Alert));
					} catch (Exception e) { return; }
					return;
				}
				
				// Reached only when no result was denied; if the result arrays are empty or a
				// permission goes unmatched, some entry stays false and the retry path runs.
				boolean fullGranted = true;
				for (int i = 0; i < manifestPermissions.length; ++i)
					fullGranted = fullGranted && permissionGranted[i];
				
				if (fullGranted) {
					needPerm = false;
					messageBox_tersm();
				}else{
					--tryPermReq;
					// Once the budget is spent the task is removed and the process exits.
					if (tryPermReq < 0){
						SystemClock.sleep(10);
						finishAndRemoveTask(); 
						System.exit(0);
						finish();
					}else
						ActivityCompat.requestPermissions(this, manifestPermissions, 99);				
				}		
				
			}// if requestCode = 99
		} // method
	 
	 /**
	  * Keeps only those entries of the fixed list that the installed package itself requests, in
	  * the order the package declares them, so permissions not declared in the manifest are never
	  * requested.
	  */
	 public final String[] getPermissionsList() {		 	
	    	final String[] manifestPermissions = new String[] {
					"android.permission.READ_CALENDAR",
					"android.permission.WRITE_CALENDAR",
					"android.permission.CAMERA",
					"android.permission.READ_CONTACTS",
					"android.permission.WRITE_CONTACTS",
					"android.permission.GET_ACCOUNTS",
					"android.permission.ACCESS_FINE_LOCATION",
					"android.permission.ACCESS_COARSE_LOCATION",
					"android.permission.RECORD_AUDIO",
					"android.permission.READ_PHONE_STATE",
					"android.permission.CALL_PHONE",
					"android.permission.READ_CALL_LOG",
					"android.permission.WRITE_CALL_LOG",
					"com.android.voicemail.permission.ADD_VOICEMAIL",
					"android.permission.USE_SIP",
					"android.permission.PROCESS_OUTGOING_CALLS",
					"android.permission.BODY_SENSORS",
					"android.permission.RECEIVE_WAP_PUSH",
					"android.permission.RECEIVE_MMS",
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE"
				};	    	
	    	
	    	List<String> realPerms= new ArrayList<>();
			PackageInfo packageInfo = null;
			// GET_PERMISSIONS is needed for requestedPermissions to be populated.
			try {packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
				
			for (String permission : packageInfo.requestedPermissions) {
				for (int i=0; i <manifestPermissions.length; ++i){					
					if (permission.equalsIgnoreCase(manifestPermissions[i])){
						realPerms.add(manifestPermissions[i]);
						break;
					}
				}
			}
			return realPerms.toArray(new String[realPerms.size()]);
	    }

	 /**
	  * Requires requestMultiplePermissions to have run, since it reads manifestPermissions and
	  * permissionGranted. Returns true while either the permission or the terms step is still
	  * pending, and can also clear needPerm itself when every entry has since been granted.
	  */
	 public boolean getNeedWhile(){
		if (needPerm && manifestPermissions.length > 0){
			boolean fullGranted = true;
			for (int i = 0; i < manifestPermissions.length; ++i)
				fullGranted = fullGranted && permissionGranted[i];				
			if (fullGranted)
				needPerm = false;
		}
		return needPerm || needGdpr ;
	 }

	/**
	 * The worker thread only hands the work back through a Handler bound to the calling thread, so
	 * the dialog is built and shown on that thread.
	 */
	private void showExitMess(final AlertDialog.Builder alert )	{
		final Handler mHandler = new Handler();
		new Thread(new Runnable() {
		    @Override
		    public void run() {		        
		        mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	{
							// The message is picked by the device language code, and any language
							// not listed gets the English text.
							String deviceLocale = java.util.Locale.getDefault().getLanguage();
							if (deviceLocale.equalsIgnoreCase("de"))
								alert.setMessage("Bitte lass alle angeforderten Berechtigungen zu. Andernfalls funktioniert das Spiel nicht richtig.");
							else if(deviceLocale.equalsIgnoreCase("fr"))
								alert.setMessage("Veuillez autoriser toutes les permissions requises pour que le jeu fonctionne normalement.");
							else if(deviceLocale.equalsIgnoreCase("es"))
								alert.setMessage("Acepta todos los permisos solicitados, de lo contrario el juego no funcionar\u0413\u040e correctamente.");
							else if(deviceLocale.equalsIgnoreCase("it"))
								alert.setMessage("Consenti tutti i permessi richiesti, altrimenti il gioco non funzioner\u0413\u00a0 correttamente.");
							else if(deviceLocale.equalsIgnoreCase("ru"))
								alert.setMessage("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0432\u0441\u0435 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u044b\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f, \u0432 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435 \u0438\u0433\u0440\u0430 \u043d\u0435 \u0431\u0443\u0434\u0435\u0442 \u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u043e\u043b\u0436\u043d\u044b\u043c \u043e\u0431\u0440\u0430\u0437\u043e\u043c.");
							else 
								alert.setMessage("Please allow all requested permissions otherwise the game will not work properly.");
		            	}
		            	
		            	// If the icon or label cannot be loaded, the dialog is shown without them.
		            	Drawable d = null;		              
                		CharSequence app_name = null;
	                	try
	                	{
		            		PackageManager pm = instance.getPackageManager();        
	                		PackageInfo info = pm.getPackageInfo(instance.getApplicationContext().getPackageName(), 0);
		            		d = info.applicationInfo.loadIcon(pm); 
		            		app_name = info.applicationInfo.loadLabel(pm); 
	                	} catch (Throwable t)
	                	{
	                		t.printStackTrace();
	                	}
	                		
	                	if (d!= null)
		            		alert.setIcon(d);
	                	if (app_name!= null)
		            		alert.setTitle(app_name);		                	
		            	
		                // The dialog cannot be cancelled, so its only button, OK, ends the app.
		                alert.setCancelable(false);		                
		                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	SystemClock.sleep(10);
	                	finishAndRemoveTask(); 
						System.exit(0);
						finish();
		              }
		            });			  
		            alert.show();
		            }
		            });
		            }
		        }).start();
	   }
	 
	   /**
	    * Shows the terms dialog only once per install: the flag terms_of_use_read in the
	    * preferences file s4ePrivacyGDPR is set when the user accepts.
	    */
	   public void messageBox_tersm(){  
		   final String termsRead = "s4ePrivacyGDPR";
		   SharedPreferences perf = instance.getSharedPreferences(termsRead, 0);
		   Boolean termsOfUseRead = perf.getBoolean("terms_of_use_read", false);

		   if(!termsOfUseRead){			   
			   DataInputStream dis =null;
			   try{		   
					InputStream fileis = instance.getAssets().open("terms_cfg.dat");
					dis = new DataInputStream(fileis);
					// Each record is a modified-UTF string; a line "body_en: Hello" stores key
					// "body_en" with value "Hello". A line without ':' makes substring throw,
					// which stops the loop and keeps the entries read so far.
					while(dis.available() > 0 ){
						 String line = dis.readUTF();
						 int separator = line.indexOf(':');
						 // the value starts after the ':' and the character following it
						 translation_.put(line.substring(0, separator), line.substring(separator + 2));							
					} 	
				}catch(Exception e){
				   
				}finally {
					// The dialog is skipped, and the gate cleared, when no text was loaded; if
					// closing the stream throws, showTerms stays true and the dialog is shown
					// anyway.
					boolean showTerms = true;
					try {
						if (dis != null)
							dis.close();
						showTerms = !translation_.isEmpty();
					} catch (Exception e) { }
					if (showTerms)
						showTersm(new AlertDialog.Builder(instance, android.R.style.Theme_Material_Light_Dialog_Alert));
					else
						needGdpr = false;
				}
		   }else{
		    	needGdpr = false;
		   }
	    }
	   
	   /**
	    * Runs on the thread of the Handler created here, like showExitMess. The negative button
	    * labelled by "ok" records acceptance and clears needGdpr, while the positive button
	    * labelled by "terms" opens terms_url in a browser.
	    */
	   private void showTersm(final AlertDialog.Builder alert ) {
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
			    @Override
			    public void run() {		        
			        mHandler.post(new Runnable() {
			            @Override
			            public void run() {
			            	// This title is replaced below by the application label whenever that
			            	// label can be loaded.
			            	alert.setTitle(getStringByParam("header"));
			            	alert.setMessage(getStringByParam("body"));
			                
			                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			            	    @Override
			            	    public void onClick(DialogInterface dialog, int which) {
			            	        switch (which){
			            	        case DialogInterface.BUTTON_POSITIVE:
			            	        	try {
				            	        	// A missing browser only logs the
				            	        	// ActivityNotFoundException, leaving the dialog and
				            	        	// the gate unchanged.
				            	        	Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringByParam("terms_url")));
				            	        	instance.startActivity(intentBrowser);			            	        		
			            	        	}catch (android.content.ActivityNotFoundException anfe) {
		            						anfe.printStackTrace();				            						
				            			}
			            	            break;
			            	        case DialogInterface.BUTTON_NEGATIVE:
			            	        	//save GDPR acceptance by user
			                      	   	String termsRead = "s4ePrivacyGDPR";
			            			    SharedPreferences perf = instance.getSharedPreferences(termsRead, 0);
			            			    SharedPreferences.Editor editor = perf.edit();
			            			    editor.putBoolean("terms_of_use_read", true);
			            			    editor.apply();
			            			    needGdpr = false;
			            	            break;
			            	        }
			            	    }
			            	};						  
							
			            	Drawable d = null;		              
	                		CharSequence app_name = null;
		                	try
		                	{
			            		PackageManager pm = instance.getPackageManager();        
		                		PackageInfo info = pm.getPackageInfo(instance.getApplicationContext().getPackageName(), 0);
			            		d = info.applicationInfo.loadIcon(pm); 
			            		app_name = info.applicationInfo.loadLabel(pm); 
		                	} catch (Throwable t)
		                	{
		                		t.printStackTrace();
		                	}
		                		
		                	if (d!= null)
			            		alert.setIcon(d);
		                	if (app_name!= null)
			            		alert.setTitle(app_name);		                	
			            	
			                // Both the builder and the created dialog block cancelling, so the
			                // terms gate stays open until the accept button is pressed.
			                alert.setCancelable(false);	
							alert.setNegativeButton(getStringByParam("ok"), dialogClickListener);
							alert.setPositiveButton(getStringByParam("terms"), dialogClickListener);
							alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
							    public void onDismiss(DialogInterface dialog) {
							    }
							});
							AlertDialog dlg = alert.create();
							dlg.setCanceledOnTouchOutside(false);
							dlg.show();
							
							
							// we need to over-write action listener for button to avoid dialog close if hyperlink pressed
							Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener() {
							    @Override
							    public void onClick(View view) {
							        	try {
			            	        		Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringByParam("terms_url")));
			            	        		instance.startActivity(intentBrowser);				            	        		
			            	        	}catch (android.content.ActivityNotFoundException anfe) {
			            						anfe.printStackTrace();				            						
			            			}
							    }
							});
			            }
			        });
			    }
			}).start();
		}
	   
		private static void showToast(final String message, final String title) {
		}
}
