/*
 * Tracks firmware-update state in static fields, drives an external OTA service through its AIDL
 * interface, and reports changes to a StatusNotifier. The two-argument constructor must run first,
 * because binding and the persisted package-ready flag read the shared static context. After
 * bindService connects, onServiceConnected refreshes the package info on a worker thread.
 * startCheckUpdateStatus runs a background loop that asks the service to check for a new version
 * at most every two hours. Broadcasts from the service start the download poller in downloadImage,
 * mark the package ready or not, and clear the downloading flag; applyUpdate then installs once
 * the client asks for the available version.
 */
package com.google.vr.camera.core.implementations;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.UpdateManager;
import com.google.vr.camera.emulator.BatteryReceiver;
import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.libraries.logging.Log;
import com.lenovo.row.ota.core.e.aidl.OtaService;

/**
 * This class holds the tracked status of the application's updates and also
 * provides functions for managing the update process between the client
 * and the camera.
 */
public class AndroidUpdateManager extends BroadcastReceiver implements UpdateManager {
	private static final String TAG = "AndroidUpdateManager";
	/**
	 * Eager singleton built with the no-argument constructor; it still sees the context and
	 * notifier, because both are static and are set by whichever two-argument construction ran.
	 */
	private static AndroidUpdateManager instance = new AndroidUpdateManager();
	/**
	 * Shared by every instance; it stays null until the two-argument constructor runs, and
	 * isPackageReady, setPackageReady and bindService need it.
	 */
	private static Context context = null;
	
	private static StatusNotifier statusNotifier = null;

	public static AndroidUpdateManager getInstance(){
	    return instance;
	}

	public AndroidUpdateManager() {
	}

	/**
	 * Constructor to initialize the application's context and the notifier
	 * used to report status changes.
	 */
	public AndroidUpdateManager(Context context, StatusNotifier statusNotifier) {
		AndroidUpdateManager.context = context;
		AndroidUpdateManager.statusNotifier = statusNotifier;
	}
	
	/**
	 * Each lock guards the field its name points to: the checker's stop flags, startDownloadFlag,
	 * the check timestamps, the last notified approval value, and the persisted ready flag.
	 */
	public static final Object checkerLock = new Object();
	public static final Object downloadLock = new Object();
	static final Object checkTimeLock = new Object();
	static final Object notificationLock = new Object();
	static final Object packageReadyLock = new Object();
	static String firmware_version = "";
	/**
	 * Reported to clients in getUpdateStatus; saveLastCheckTime sets it together with
	 * previous_check_timestamp, which drives the sleep timing.
	 */
	static long last_firmware_check_timestamp = 0;
	static String available_update_version = "";
	
	static long update_size = 0;
	static long downloaded_update_bytes = 0;
	
	/**
	 * Set by checkPreCondition from packageReady; cleared by applyUpdate on a version match and by
	 * the new-version and verify-failed broadcasts.
	 */
	static boolean waiting_for_approval = false;
	
	private static boolean mBound = false;
	static boolean   bindFlag = false;
	/**
	 * True while no checker thread runs; startCheckUpdateStatus clears it and the thread sets it
	 * again when it exits.
	 */
	private static boolean stopFlag = true;
	static boolean startDownloadFlag = false;
	
	/**
	 * In-memory copy of the persisted flag; getUpdatePackageInfo refreshes it from preferences,
	 * and the new-version and verify-failed broadcasts clear it.
	 */
	private static boolean packageReady = false;
	
	static int OtaBatteryLevel = 50;
	
	public static OtaService mOtaService;
	
	/**
	 * Last approval value pushed to the notifier, so sendNotificationToClient notifies only on a
	 * change.
	 */
	static boolean previous_waiting_for_approval = false;
	
	static  long previous_check_timestamp = 0;
	/**
	 * On connect, stores the service proxy, marks the binding, and refreshes package info off the
	 * main thread. On disconnect only mBound is cleared, so mOtaService keeps the old proxy.
	 */
	private static ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "service connected.");
			mOtaService = OtaService.Stub.asInterface(service);
			bindFlag = true;
			mBound = true;
			sendNotification();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "service disconnect");
			mBound=false;
		}
	};
	
	// Minimum interval between update checks: 2 hours.
	static long CHECK_PERIOD_OTA = 2 * 60 * 60 * 1000;
	
	/**
	 * Set by stopUpdateManager; the checker loop tests it only between passes.
	 */
	static boolean     wantStopFlag = false;
	/**
	 * Prevents applyUpdate from starting a second install while one install request is in
	 * progress.
	 */
	static boolean     updating = false;
	
	public boolean isDownloading(){
		synchronized (downloadLock) {
			return startDownloadFlag;
		}
	}
	
	/**
	 * Returns true at once if already bound. Otherwise a true result only means the bind request
	 * was accepted; the proxy arrives later in onServiceConnected.
	 */
	public boolean bindService(){
		if(!mBound){
			return attemptToBindService(context);
		}
		return mBound;
	}

	 /**
	   * Create a struct for external observers to look at the current status.
	   * @return new UpdateStatus object.
	   */
	@Override
	public DaydreamCamera.CameraStatus.UpdateStatus getUpdateStatus() {
		// Builds a fresh snapshot from the static fields, so it reflects whatever the threads and
		// broadcasts last wrote.
		DaydreamCamera.CameraStatus.UpdateStatus.Builder updateStatusBuilder =
			      DaydreamCamera.CameraStatus.UpdateStatus.newBuilder();
		if (firmware_version == ""){
			// Falls back to the platform build's incremental version until the service supplies
			// the current version.
			firmware_version = Build.VERSION.INCREMENTAL;
		}
		updateStatusBuilder.setFirmwareVersion(firmware_version);
		updateStatusBuilder.setAvailableUpdateVersion(available_update_version);
		updateStatusBuilder.setLastFirmwareCheckTimestamp(last_firmware_check_timestamp);
		updateStatusBuilder.setWaitingForApproval(waiting_for_approval);
	
		updateStatusBuilder.setDownloadedUpdateBytes(downloaded_update_bytes);
	
		updateStatusBuilder.setUpdateSize(update_size);// total package size
		if(firmware_version == available_update_version){//assume if there is two version same, it means no new version
			Log.w(TAG, "current verison==new version");
		}
		Log.d(TAG,"time: "+ last_firmware_check_timestamp
				+" approval: "+ waiting_for_approval
				+" bytes: "+ downloaded_update_bytes
				+" / "+update_size);
	    android.util.Log.d(TAG,"old="+firmware_version+"  new="+available_update_version);
		return updateStatusBuilder.build();
	}
	
	
    /**
     * Sleeps out the rest of the two-hour period and returns true, or returns false at once when
     * no check is recorded or the period has passed. Example: last check 30 minutes ago gives
     * tempTimestamp 1,800,000 ms, which is at most 7,200,000, so it sleeps 5,400,000 ms and
     * returns true. An interrupted sleep still returns true.
     */
    static boolean gotoSleep(){
		
    	long preTimestamp = getLastCheckTime();
    	
		long tempTimestamp = System.currentTimeMillis() - preTimestamp;
		Log.d(TAG,"preTimestamp: " + preTimestamp+" tempTimestamp: " + tempTimestamp);
		
		if(preTimestamp !=0 && tempTimestamp <= CHECK_PERIOD_OTA){
			Log.d(TAG,"go to sleep");
			try {
				Thread.sleep(CHECK_PERIOD_OTA-tempTimestamp);
				} catch (InterruptedException e) {
				}
			return true;
		}else{
			
			return false;
		}
	}
    
    
	static long getLastCheckTime(){
		synchronized (checkTimeLock) {
			return previous_check_timestamp;	
		}
	}
	
	static void saveLastCheckTime(){
		synchronized (checkTimeLock) {
			previous_check_timestamp = System.currentTimeMillis();
			last_firmware_check_timestamp = previous_check_timestamp;
		}
		
	}
    
	/**
	 * Reads the flag from default shared preferences, so readiness survives a process restart.
	 */
	static boolean isPackageReady(){
		synchronized (packageReadyLock) {
			
			Log.d(TAG,"packageReady=" + PreferenceManager.getDefaultSharedPreferences(context).getBoolean("packageReady", false));
			
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("packageReady", false);
		}
		
	}
	
	static void setPackageReady(boolean flag){
		synchronized (packageReadyLock) {
			
			Log.d(TAG,"packageReady=" + flag);
			
			// apply() writes in the background, while the in-memory preferences value changes at
			// once.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("packageReady", flag).apply();

		}
		
		
	}

	/**
	 * Only one checker thread runs at a time. A second call while one runs just cancels a pending
	 * stop request.
	 */
	public static void startCheckUpdateStatus(){
	    synchronized (checkerLock) {
	    	wantStopFlag = false;
	    	if(!stopFlag)
	    	{
	    		return;
	    	}
	    	stopFlag = false;
		}

	    Log.d(TAG,"startCheckUpdateStatus enter.");
	    
		new Thread(new Runnable() {
			@Override
			public void run() {			
				
				// Sets the Wi-Fi state and pauses 30,000 ms (10 × 3000) at least once before any
				// check. It repeats until the state reads true or the stop flag is set.
				do{
					NetworkStateNotifier.setWifiState(true);
			   		 try {
							Thread.sleep(10*3000);
						} catch (InterruptedException e) {
						}
				}while(!stopFlag && !NetworkStateNotifier.getWifiState());
				// Each pass waits for the service, reads the current version, and then either
				// sleeps or requests a check. A pass that finds the service unavailable records a
				// check time first, so the following gotoSleep waits a full period.
				while(!wantStopFlag){
					
					if(!isOtaServiceReady()){
						
						Log.d(TAG,"OtaService is not ready.");
						saveLastCheckTime();
						gotoSleep();
						continue;
					}
					try {
						firmware_version = mOtaService.getCurrentVersion();
                       
						// If the service refuses a check and no package is ready,
						// startDownloadFlag is set. isDownloading then reports true, and
						// downloadImage returns early until a broadcast clears the flag.
						if(mOtaService!= null && !mOtaService.canCheckNewVersion()){
							
							Log.d(TAG,"can not check new version.");
							if(!packageReady){
								
								startDownloadFlag = true;
								
							}
							saveLastCheckTime();
							gotoSleep();
							continue;
						}
						
						// Alternates between passes. A pass that sleeps returns true and skips the
						// check; the next pass finds the period elapsed, records the time, and
						// asks for a check unless a package is ready.
						if(!gotoSleep()){
							
							saveLastCheckTime();
							if(!packageReady){
								
									Log.d(TAG,"startCheckNewVersion ");
									mOtaService.startCheckNewVersion();
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						// A remote failure ends the loop; the code below then resets stopFlag so
						// startCheckUpdateStatus can start a new thread.
						break;
					}
				}
				synchronized (checkerLock) {
					
					stopFlag = true;
					
				}
			}
		}).start();
	}

	/**
	 * Only requests the stop. The loop notices after its current pass, which may include a sleep
	 * of up to two hours.
	 */
	public static void stopUpdateManager(){
	    Log.d(TAG,"stop updateManager.");
		
		synchronized (checkerLock) {
			wantStopFlag = true;
		}
		
	}


	/**
	 * Polls every 20,000 ms for the proxy. Each gap under 30,000 ms counts as measured, and a
	 * longer gap counts as 20,000 ms. It gives up once the total reaches 360,000 ms, about 18
	 * polls of roughly 20 s each. An interrupt stops the wait early, and the result is simply
	 * whether the proxy is set.
	 */
	static boolean isOtaServiceReady(){
		
		long preTimeStamp = System.currentTimeMillis();
		long totalTimeStamp = 0;
		
		// Wait for the service connection, giving up after about 6 minutes.
		while(mOtaService == null){
			Log.d(TAG,"mOtaService is null,wait.");
			try {
				Thread.sleep(2 * 10000);
			} catch (InterruptedException e) {
				break;
			}
			
			long checkTime = System.currentTimeMillis()-preTimeStamp;
			
			if(checkTime < 3 * 10000){
				totalTimeStamp = totalTimeStamp + checkTime;
			}else{
				android.util.Log.d(TAG,"checkTime>30s");
				
				totalTimeStamp = totalTimeStamp + 2 * 10000;
			}
			 
			preTimeStamp = System.currentTimeMillis();
			
			android.util.Log.d(TAG,"pre="+preTimeStamp+"total="+totalTimeStamp);
			
			if(totalTimeStamp >= 36 * 10000){
				break;
			}
		}
		
		
		return mOtaService != null;
		
	}

	 /**
	   * Starts downloading the update package through the OTA service and
	   * polls its progress until the download is complete.
	   */
	public void downloadImage() {
		// Only one download poller at a time. This thread clears the flag only when it fails;
		// otherwise the verification-failed and battery broadcasts in onReceive do.
		synchronized (downloadLock) {
			
			if(startDownloadFlag){
				return;
			}
			
			startDownloadFlag = true;
			
		}
		
		// On success the flag stays true; the service's later broadcast clears it through
		// onReceive.
		new Thread(new Runnable() {		
				@Override
				public void run() {
						try {
							
							if(!isOtaServiceReady()){
										
								Log.d(TAG,"OtaService is not ready.");
								startDownloadFlag = false;
								return;
							}
							
							update_size = mOtaService.getSize();
							
							Log.d(TAG,"ota newVersion found:"+ available_update_version
									+" total size: "+update_size+" download size: "+ downloaded_update_bytes);
							mOtaService.startOrResumeDownload();
							// Samples progress, then sleeps 20 s before comparing. If the service
							// reports a size of 0, the loop ends after the first sleep.
							while(true){
								
								update_size = mOtaService.getSize();
								downloaded_update_bytes =  mOtaService.getDownloadedSize();
								Log.d(TAG,"update_size: "+ update_size + 
										"download_size: "+downloaded_update_bytes+ " percent: "+ mOtaService.getDownloadingProgress());
							
								
								Thread.sleep(2 * 10000);
								
								if(update_size <= downloaded_update_bytes){
									break;
								}
								
								
							}
										
					    } catch (RemoteException e) {
							e.printStackTrace();
							Log.e(TAG, "RemoteException: ", e);
							startDownloadFlag = false;
						}
						catch (Exception e) {
							Log.w(TAG, "exception: " + e.getMessage());
							startDownloadFlag = false;
						}
				}
			}).start();
	}
	
	
	/**
	 * Installs the downloaded package if it matches the desired version.
	 * @param updateConfiguration Desired update configuration.
	 */
	@Override
	public void applyUpdate(DaydreamCamera.DaydreamCameraRequest.ConfigurationRequest.UpdateConfiguration updateConfiguration) {
		
		// The desired version must be non-empty and a suffix of the available version. Example:
		// available "build-42" with desired "42" matches, but desired "" never does.
		if(!updateConfiguration.getDesiredUpdateVersion().isEmpty()
				&& available_update_version.endsWith(updateConfiguration.getDesiredUpdateVersion())){
			
			Log.d(TAG,"succeed to check version.");
			waiting_for_approval = false;
			if(updating){
				Log.d(TAG,"already in update state.");
				return;
			}
			if(!packageReady){
				Log.d(TAG,"package is not ready.");
				return;
			}
			updating = true;
			
	     	// Turns off the firmware-update shutter-light mode before the install is requested.
	     	CameraStatusService.shutterKeyLightsModeState.clearLightsMode(ShutterKeyLightsModeState.ShutterKeyLightsMode.FIRMWARE_UPDATE);
			
			// Clears the stored readiness before installing, so the same package is not offered
			// again. A failed install request sets it back.
			setPackageReady(false);
			
			try {
				
				if(mOtaService != null)
				{
					mOtaService.installPackage();
					Log.d(TAG,"start ota.");
				}else{
					Log.d(TAG,"mOtaService is null,fail to applyUpdate");
				}
				
				
			} catch (RemoteException e) {
				e.printStackTrace();
				// Restores readiness so the package can be offered again. When the proxy is null,
				// readiness stays cleared.
				setPackageReady(true);
			}
			
			updating = false;
			
		}else{
			Log.d(TAG,"desired version from phone is "+ updateConfiguration.getDesiredUpdateVersion()
					+" available version is: "+available_update_version);
		}
	
	}


	/**
	 * Needs the same static context and connection object that attemptToBindService used.
	 */
	public void unbindService() {
		if (mBound) {
			context.unbindService(mServiceConnection);
			mBound = false;
		}
		
	}
	
    /**
     * Only packageReady decides approval; the battery readings are logged but not checked.
     */
    public static void checkPreCondition() {
		
		if(packageReady)
		{
			Log.d(TAG,"waiting_for_approval=true");
			waiting_for_approval=true;	
		
		}else
		  {
			  Log.d(TAG,"levelBattery= "+BatteryReceiver.levelBattery
					  +" chargingState=" + BatteryReceiver.chargingState
					  +" isOverheat=" +BatteryReceiver.isOverheat
					  +" packageReady=" + packageReady);
			  
			  Log.d(TAG,"waiting_for_approval=false");
			  waiting_for_approval=false;	
		  }
	}
    
	/**
	 * If the notifier is null, the previous value is not updated, so a later call still sees the
	 * change and retries.
	 */
	public static void sendNotificationToClient(){
		
		checkPreCondition();
		
		
		synchronized (notificationLock) {
			
			Log.d(TAG,"waiting_for_approval: "+waiting_for_approval
					+" previous_waiting_for_approval: "+previous_waiting_for_approval);
			
			if(previous_waiting_for_approval != waiting_for_approval){
				
				if(statusNotifier != null){
					
					previous_waiting_for_approval = waiting_for_approval;
					
					Log.d(TAG,"send notification to EVA about OTA status, waiting_for_approval="
							+waiting_for_approval);
					
					statusNotifier.notifyStatusChanged();
				}
			}
			
		}
		
	}
	
	  /**
	   * Callers must have confirmed that mOtaService is set. The available version is copied only
	   * when the persisted flag says the package is ready. A RemoteException is swallowed, which
	   * can leave only the earlier fields updated.
	   */
	  static void getUpdatePackageInfo() {
		  
		  try{

			  String newVersion = mOtaService.getNewVersion();
			  downloaded_update_bytes = mOtaService.getDownloadedSize();
			  update_size = mOtaService.getSize();
			  firmware_version = mOtaService.getCurrentVersion();
			  
			  if(!isPackageReady()){
				  
				  packageReady = false;
				  
			  }else{
				  
				  available_update_version = newVersion;
				  packageReady = true;
				  
			  }
			  
			
			  android.util.Log.d(TAG, "newVersion: " + available_update_version);
			  Log.d(TAG,"downloaded_update_bytes= "+downloaded_update_bytes);
			  
		  }catch (RemoteException e) {
		
			  }
		  
	  }
	  
	  public interface onUpdateDownloadFinishListener{
			public void onUpdateDownloadFinish();
	  }

	  /**
	   * Per instance, unlike the rest of the state. Only the instance that receives the broadcast
	   * calls its own listener.
	   */
	  private onUpdateDownloadFinishListener mUpdateDownloadFinishListener = null;
	  
	  public void setUpdateDownloadListener(onUpdateDownloadFinishListener listener){
		  mUpdateDownloadFinishListener = listener;
	  }
	  
	  /**
	   * Runs on a new thread because isOtaServiceReady can block for several minutes.
	   */
	  public static void sendNotification(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					if(!isOtaServiceReady()){
						return;
					}
					
					 getUpdatePackageInfo();	
						
					sendNotificationToClient();
				}
				}).start();
		  
	  }
	  
	  
		@Override
		public void onReceive(Context cxt, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, " ota onReceive, action is " + action);
			// A new version resets readiness in memory and in preferences, records the check time,
			// and starts the download poller.
			if(action.equals("com.lenovo.ota.new")){
				packageReady = false;
				setPackageReady(false);
				waiting_for_approval=false;
				saveLastCheckTime();
				downloadImage();
			} else if(action.equals("com.lenovo.ota.verifyfailed")){
				synchronized (downloadLock) {
					startDownloadFlag = false;
				}
				packageReady = false;
				setPackageReady(false);
				waiting_for_approval=false;
				if (mUpdateDownloadFinishListener != null)
					mUpdateDownloadFinishListener.onUpdateDownloadFinish();
				Log.d(TAG,"ota verify failed." );
			} else if(action.equals("com.lenovo.ota.batterylow") || action.equals("com.lenovo.ota.batteryok")){
				synchronized (downloadLock) {
					startDownloadFlag = false;
				}
				setPackageReady(true);
				sendNotification();
				
				if (mUpdateDownloadFinishListener != null)
					mUpdateDownloadFinishListener.onUpdateDownloadFinish();
				Log.d(TAG,"download finish." );
			} else if(action.equals("com.lenovo.ota.installerror")){
				Log.d(TAG, "failed to install package.");
			}else if(action.equals("com.lenovo.ota.installsuccess")){
				Log.d(TAG, "succeed to install package.");
			}
		}
	  
	  /**
	   * The explicit package plus action name the external OTA service that attemptToBindService
	   * targets.
	   */
	  private String packageName = "com.lenovo.ota"; 
	  private String actionName = "com.lenovo.ota.aidl"; 
	  
	  /**
	   * Makes up to three back-to-back bind attempts with no delay and returns true on the first
	   * one the system accepts.
	   */
	  private boolean attemptToBindService(Context cxt) { 
	      Intent i = new Intent(); 
	      i.setAction(actionName); 
	      i.setPackage(packageName); 
	      android.util.Log.d(TAG, "attemptToBindService");
	      boolean rs = false; 
	      int reTryTimes = 3; 
	      while (reTryTimes > 0) { 
	          rs = cxt.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE); 
	          if (rs) { 
	              break; 
	          } 
	          reTryTimes--; 
	      } 
	      return rs; 
	  }
}
