/*
 * Counts this app's TCP bytes sent and received over mobile data. The constructor finds the app's
 * uid, clears the stored totals once each calendar month and schedules pollTask. Every 10 seconds,
 * pollTask reads the kernel's per-uid counters, adds the change since the last reading to totals
 * kept in default SharedPreferences, and updates the public delta fields against a start snapshot.
 * Most state is static and shared by all instances, and each constructor call starts another
 * polling loop.
 */
package com.android.xks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
 * 流量统计工具
 */	
public final class TrafficMonitor {
    /** 总流量流量 */
	public static Long totalDelta = 0L;
	/** 发送流量 */
	public static Long sendDelta = 0L;
	/** 接受流量 */
	public static Long recvDelta = 0L;
	
	/**
	 * Stays 0 if the package lookup fails, and the /proc paths are then built with 0.
	 */
	int uid;		
    static Long currentRx;		
    static Long currentTx;
    static Long lastRx;
    static Long lastTx;
	static Long savedRx;	
	static Long savedTx;
	/** 历史总流量 */
	static Long startTotal = 0L;
	/** 历史发送流量 */
	static Long startSend = 0L;
	/** 历史接收流量 */
	static Long startRecv = 0L;
	static boolean firstStart=true;		

    boolean firstStartCounting=false;

    /**
     * Bound to the Looper of the thread that creates the monitor, so the constructor must run on a
     * thread that has one, and pollTask runs there.
     */
    Handler handler = new Handler();

    static Context appContext;
   /**
    *构造方法 
    * 
    */ 
    public TrafficMonitor(Context context) {
    	appContext = context;
		PackageManager pm = context.getPackageManager(); 
		try {
			uid=pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES).applicationInfo.uid;  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
       // Even with zero delay, the task runs after the constructor returns, so the monthly reset
       // below always comes before the first poll.
       handler.postDelayed(pollTask,0);
       
       //每月清零一次历史流量数据
	   SharedPreferences dds = PreferenceManager.getDefaultSharedPreferences(context);
	   Date d = new Date(System.currentTimeMillis());
	   // getMonth returns 0 to 11; since the stored default is also 0, a first run in January
	   // skips the reset.
	   int month = d.getMonth();
	   int lastClear = dds.getInt("dds_last_clear_month", 0);
	   if(lastClear != month) {
		    SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		    //保存接收到的总数据
			sharedata.putLong("savedTotalReceivedData", 0L);
			//保存发送出去的总数据
			sharedata.putLong("savedTotalSendData", 0L);
			//前一次的接收数据
			sharedata.putLong("lastTimeReciveData", 0L);
			//前一次的发送数据
			sharedata.putLong("lastTimeSendData", 0L);
			sharedata.commit();
			totalDelta = 0L;
			sendDelta = 0L;
			recvDelta = 0L;
			startTotal = 0L;
			startSend = 0L;
			startRecv = 0L;
			dds.edit().putInt("dds_last_clear_month", month).commit();
	   }
    }
	
	/** 每10秒轮询一次本应用的流量数据 */
    Runnable pollTask = new Runnable() {  
        public void run() {
		  Long rx=0L;
		  Long tx=0L;
	      SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(appContext);
	      currentRx = readTrafficCounter("/proc/uid_stat/" + uid + "/tcp_rcv");
	      currentTx=readTrafficCounter("/proc/uid_stat/" + uid + "/tcp_snd"); 
		  savedRx = sharedata.getLong("savedTotalReceivedData", 0L);
		  savedTx = sharedata.getLong("savedTotalSendData", 0L); 
		  
		  firstStart = sharedata.getBoolean("isFirestStart", false); 

		  if (firstStart){
	   		 firstStartCounting = sharedata.getBoolean("isFirstStarFirstCount", false); 
	   		 // When first-count mode is on and both counters are under 20000 bytes, the last
	   		 // readings are taken as 0, so the whole current counter value is counted as new
	   		 // traffic.
	   		 if (firstStartCounting &&currentRx < 20000L &&currentTx < 20000L){ 
	   		   lastRx=0L;
	   		   lastTx=0L;	   
	   		 }else{
              lastRx = sharedata.getLong("lastTimeReciveData", 0L);
              lastTx = sharedata.getLong("lastTimeSendData", 0L);
	   		 }
		  }else{
	   		  lastRx = sharedata.getLong("lastTimeReciveData", 0L);
	          lastTx = sharedata.getLong("lastTimeSendData", 0L);   
		  } 
		  SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(appContext).edit(); 
		  // The first-count flag is cleared after one use, so later polls read the stored last
		  // readings.
		  if (firstStartCounting ){
			editor.putBoolean("isFirstStarFirstCount", false);
		  }
		  ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
          // 无移动网络的设备上返回null
          NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
          // Devices without a mobile network give null, which becomes "" and skips counting; only
          // the state name "CONNECTED" adds traffic.
          String netState = mobileInfo == null ? "" : mobileInfo.getState().toString(); 
          if (netState.equals("CONNECTED")){
              // Example: savedRx 5000, lastRx 1000 and currentRx 1600 give rx 5600, which becomes
              // the new stored total.
              rx=savedRx+(currentRx -lastRx);
              tx=savedTx+(currentTx -lastTx);
              savedRx=rx;	
              savedTx=tx;
              editor.putLong("savedTotalReceivedData", rx);
    		  editor.putLong("savedTotalSendData", tx); 
    		  // The first connected poll while the stored flag is true takes the start snapshot;
    		  // after that, the deltas are measured against the start fields, which stay 0 unless
    		  // a snapshot was taken in this process.
    		  if ( sharedata.getBoolean("isSameStart", true)){
        		  editor.putBoolean("isSameStart", false);
        		  startTotal = savedTx + savedRx;
        		  startSend = savedTx;
        		  startRecv = savedRx;
        	  }else{
        		  totalDelta = (savedTx + savedRx) - startTotal;//这里可以考虑一下，将这个值存入SharedPreference中
        		  sendDelta = savedTx - startSend;
        		  recvDelta = savedRx - startRecv;
        	  }
          } 
          // The last readings move forward even when mobile data is off, so traffic on other
          // networks is never added to the totals later.
          lastRx=currentRx;
    	  lastTx=currentTx;
    	  editor.putLong("lastTimeReciveData", lastRx);
    	  editor.putLong("lastTimeSendData", lastTx);
    	  editor.commit();
          handler.postDelayed(this, 10000);
        }
    };  
	
    /**
     * Reads the first line of a /proc counter file as a long; a missing file or an empty first
     * line returns 0.
     */
    static Long readTrafficCounter(String filename){
    	Long value=0L;
    	FileReader fstream = null;
    	try{
	        fstream = new FileReader(filename); 
	        BufferedReader in=new BufferedReader(fstream);
	    	String line=in.readLine(); 
	    	if(line != null) {
	    		value = Long.parseLong(line);
	    	}
	    	in.close();

    	}catch(FileNotFoundException fnfe){
    	}catch(IOException ioe){
    		ioe.printStackTrace();
    	}finally {
    		try {
    			if(fstream != null) {
    				fstream.close();
    			}
			}catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return value;
     }
}
