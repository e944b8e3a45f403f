/*
 * Static helpers for a game's Android host: immersive mode and dialogs, device ids and hashing,
 * file deletion and file hashing, preference storage, network, storage and audio checks, version
 * lookup, and APK install, restart and URL launching. Most methods stand alone.
 * showActivityIndicator and hideActivityIndicator share the static pd dialog and touch it only
 * inside runOnUiThread, so their effects run one at a time on the UI thread. hideSystemUi depends
 * on isTabletDevice and is called again by showMyAlert after its dialog appears. The four
 * preference accessors read and write the same preference file.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUtil {
	/**
	 * The single progress dialog shared by the show and hide indicator methods; null means none is
	 * on screen, and it is only read or written on the UI thread.
	 */
	private static ProgressDialog pd;
	
	/**
	 * 非平板设备上隐藏导航栏并保持沉浸模式
	 */
	public static void hideSystemUi(final Activity activity){
		// Tablets, and any device where isTabletDevice throws, keep their system bars.
		if (isTabletDevice(activity)) {
			return;
		}
		try {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			// The listener reapplies the same three flags on every visibility change, so bars
			// brought back by the system or a swipe are hidden again.
			activity.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									activity.getWindow()
											.getDecorView()
											.setSystemUiVisibility(
													View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
															| View.SYSTEM_UI_FLAG_IMMERSIVE
															| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Returns true when the device has no telephony radio, when the screen diagonal is at least 6
	 * inches, or when any lookup throws; false otherwise.
	 */
	public static boolean isTabletDevice(Activity activity) {
		try {
			// PHONE_TYPE_NONE means the device has no telephony radio, so it is taken to be a
			// tablet before any measuring is done.
			if ((((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()) == TelephonyManager.PHONE_TYPE_NONE) {
				return true;
			}
			Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Pixels divided by physical dots per inch on each axis give inches; e.g. 1080 x 1920
			// at 440 dpi gives about 2.45 x 4.36 in, a diagonal near 5.0, so that device counts as
			// a phone.
			float widthInches = dm.widthPixels / dm.xdpi;
			float heightInches = dm.heightPixels / dm.ydpi;
			if (Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0)) >= 6.0) {
				return true;
			}
			
		} catch (Exception e) {
			// A failure counts as a tablet, which makes hideSystemUi leave the system bars alone.
			return true;
		}
		return false;
	}
	
	/**
	 * The left and right buttons' listeners are set after show(), so a tap does not close the
	 * dialog. It cannot be cancelled and must be dismissed through the returned reference.
	 */
	public static AlertDialog showMyAlert(final Activity activity, final String title, final String message, final String lButton, final View.OnClickListener lListener, final String rButton, final View.OnClickListener rListener){

		// The buttons get null listeners here so that the listeners attached after show() replace
		// the default behavior of closing on click.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNegativeButton(lButton, null).setPositiveButton(rButton, null).create();
		dialog.setCancelable(false);
		dialog.show();
		// getButton only returns the buttons once the dialog has been shown, so these two calls
		// must follow show().
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(lListener);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(rListener);
		// Reapplies immersive mode on the activity window once the dialog is up.
		hideSystemUi(activity);
		return dialog;
		
	}
	
	/**
	 * Builds an id in UUID text form from three string hashes: the Android ID hash fills the high
	 * 64 bits, m_szDevIDShort's hash goes in bits 32-63 and m_szImei's hash in the low 32 bits. On
	 * Android 10 and later the first two are both the Android ID, and m_szImei stays empty, which
	 * hashes to 0. The same inputs always give the same string; it is not a random UUID.
	 */
	public static String getUUID(Context context) 
	{     
		String m_szDevIDShort = "";
		String m_szImei = "";     
		String m_szAndroidID = "";
		// 获取Android ID
		m_szAndroidID += Settings.Secure.getString(context.getContentResolver(),            Settings.Secure.ANDROID_ID);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			m_szDevIDShort += Settings.Secure.getString(context.getContentResolver(),            Settings.Secure.ANDROID_ID);
		}else{
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On Android 6 to 9 nothing is added to m_szDevIDShort or m_szImei, so both hash
				// to 0 and only the Android ID shapes the result.
				context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
			}else{
				if(manager.getDeviceId() != null){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						m_szImei = manager.getImei();
					}else{
						m_szImei = manager.getDeviceId();
					}
						// Before Android 6 the device id goes into the middle bits and the SIM
						// serial into the low bits; a null serial becomes the text "null".
						m_szDevIDShort += m_szImei;
						m_szImei = "" + manager.getSimSerialNumber();
	    		}else{
	    			m_szDevIDShort += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
		}
        long MostSigBits = m_szAndroidID.hashCode();
        long LeastSigBits = m_szDevIDShort.hashCode();
        LeastSigBits <<= 32;
        // hashCode is an int, so a negative value is sign-extended to the long; ORing it then sets
        // all of bits 32-63 to 1.
        LeastSigBits |= m_szImei.hashCode();
		UUID deviceUuid = new UUID(MostSigBits, LeastSigBits);
		return deviceUuid.toString();
	}
	
	/**
	 * Returns Build.MODEL with every space removed, e.g. "AB 12 X" becomes "AB12X".
	 */
	public static String getSystemName(){
		String type = android.os.Build.MODEL;
		type = type.replace(" ", "");//去掉空格
		return type;
	}
		
    /**
     * Returns the lowercase hex MD5 of data's UTF-8 bytes, 32 characters long, or null if MD5 or
     * UTF-8 is unavailable; a null data throws.
     */
    public static String MD5(String data) 
    {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);

		for (byte b : hash) {
			// Bytes below 0x10 give one hex digit, so a leading zero keeps two digits per byte;
			// e.g. 0x0A becomes "0a", not "a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
    }
    
	public static void showActivityIndicator(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A call while a dialog is showing is ignored and its message is not applied;
				// hideActivityIndicator must run before a new message can appear.
				if (pd != null) {
					return;
				}

				pd = new ProgressDialog(activity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(message);
				pd.setIndeterminate(false);
				pd.setCancelable(false);
				pd.show();			
			}
		});
	}
	
	public static void hideActivityIndicator(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing pd after dismiss lets the next show call create a fresh dialog; hiding
				// when none is showing does nothing.
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
			}
		});
	}
	
    /** 
     * 删除指定目录下文件及目录 
     * @param filePath 
     * @return 
     */  
    public static boolean deleteFile(String filePath){  
        // Removes a file or a whole directory tree and reports whether the given path itself was
        // deleted; a path that does not exist counts as success.
        boolean bRet = false;  
        File file = new File(filePath);  
         if (!file.exists()) {  
            return true;  
        }  
           if (file.isFile()) {  
            // A plain file's result comes straight from File.delete.
            bRet = file.delete();  
       }else if(file.isDirectory()){              
        File files[] = file.listFiles();  
        // listFiles returns null when the directory cannot be read; it then counts as empty, and
        // the delete below decides the result.
        int nLen = files == null ? 0 : files.length;  
        if(nLen == 0)  
        {  
            return file.delete();   
        }  
        for (int i = 0; i < nLen; i++) {              
            // Each child's result is ignored; if any child remains, the directory delete below
            // fails and false is returned.
            deleteFile(files[i].getAbsolutePath());      
            }     
            bRet = file.delete();  
        }       
        return  bRet ;  
    }  
    
    /**
     * Streams the file in 1024-byte blocks into MD5 and returns 32 lowercase hex digits, or null
     * for a path that is not a file or on any read or digest error.
     */
    public static String getFileMD5(File file) {  
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            while ((len = in.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            try {
                // Closes the stream on the error path; the success path closed it before leaving
                // the try block.
                if (in != null) in.close();
            } catch (IOException e1) {
            }
            return null;  
        }  
        // Signum 1 makes the digest a non-negative number; toString(16) drops leading zero digits,
        // which the loop restores, e.g. a digest starting 0x00 0x1F prints 30 digits and gets two
        // zeros back.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        String md5String = bigInt.toString(16);
        while(md5String.length()<32){
        	md5String = "0"+md5String;
        }
        return md5String;  
    }
    
	/**
	 * 1 with an available network, 0 without.
	 */
	public static int getNetState(Activity context) {
		return checkNetState(context) ? 1 : 0;
	}
	
    /** 
     * 把map转化成json 
     * @param map 
     * @return 
     */  
    public static String mapToJson(Map<String,String> map){  
        // Builds a flat JSON object by hand: each key and value is turned into a string (null
        // becomes "null") and quoted with JSONObject.quote, so quotes and control characters are
        // escaped.
        String jsonString = "{";  
        for (Map.Entry<String, String> entry : map.entrySet()) {  
        jsonString +=JSONObject.quote(""+entry.getKey())+":";  
            jsonString +=JSONObject.quote(""+entry.getValue())+",";  
        }  
        // Every value is quoted, so the last comma is always the one appended after the final
        // value; an empty map has no comma and yields "{}".
        int lastComma = jsonString.lastIndexOf(",");
        if (lastComma >= 0) {
            jsonString=jsonString.substring(0, lastComma);  
        }
        jsonString += "}";  
        return jsonString ;  
  
    }
    
    public static int getIntegerForKey(Context context, String key, int defaultValue) {
        // All four accessors share the preference file "LoginPrefsFile" in MODE_PRIVATE.
        // commit() writes before returning.
        SharedPreferences settings = context.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void setIntegerForKey(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void setStringForKey(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Returns a new array with every element of jsonArray except the one at index; an index below
     * 0 or above length gives an empty array, and an index equal to length copies every element.
     */
    public static JSONArray jsonArrayRemove(JSONArray jsonArray, int index){
    	JSONArray temp = new JSONArray();
    	if(index<0){
    		return temp;
    	}
    	
    	if(index>jsonArray.length()){
    		return temp;
    	}
    	
    	for (int i = 0; i < index; i++) {
    		try {
				// getJSONObject throws for an element that is not a JSON object; that element is
				// logged and left out of the copy.
				temp.put(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	for (int i = index+1; i < jsonArray.length(); i++) {
    		try {
				temp.put(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return temp;
    }
  
    public static boolean checkNetState(Context context){
    	// A null context, no active network or an unavailable one all give false.
    	if(context != null){
    		ConnectivityManager connManager =(ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        	NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        	if(networkInfo != null){
        		return networkInfo.isAvailable();
        	}
    	}
    	return false;
    }
    
   
    /** 
    * 判断是否有外部存储设备sdcard 
    * @return true | false 
    */  
   public static boolean hasSdcard(){  
     // hasSdcard and existSDCard give the same answer: true only when primary external storage is
     // in the mounted, read-write state.
     String state = Environment.getExternalStorageState();  
     if (state.equals(Environment.MEDIA_MOUNTED)){  
       return true;  
     }else{  
       return false;  
     }  
   }  
    
    /** 
     * 手机扩展SD卡，外置SD卡路径 
    * @return 
    */  
   public static String getSDCardPath(){  
     // Returns an empty string, not null, when storage is not mounted, so callers test for "".
     String sdcardPath = "";  
     String state = Environment.getExternalStorageState();  
     if (state.equals(Environment.MEDIA_MOUNTED)){  
       sdcardPath = Environment.getExternalStorageDirectory().getPath();  
     }  
     return sdcardPath;  
   }
   
   /** 
    * 判断外置SD卡是否存在 
    * @return 
    */  
   public static boolean existSDCard(){  
       String state = Environment.getExternalStorageState();  
       if (state.equals(Environment.MEDIA_MOUNTED)){  
           return true;  
       }  
       return false;  
   }
   
   /**
	 * 不能影响其他的music相关操作
	 * 
	 * @param context
	 * @param bMute
	 */
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		// Returns true only when the focus request or release was granted; with a null listener
		// this code gets no focus-change callbacks, and AUDIOFOCUS_GAIN_TRANSIENT asks other
		// players for a short pause rather than a permanent stop.
		boolean result = false;
		if (context == null) {
			Log.d("ANDROID_LAB", "context is null.");
			return false;
		}
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (bMute) {
			int code = audioManager.requestAudioFocus(null,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			result = (code == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		} else {
			int code = audioManager.abandonAudioFocus(null);
			result = (code == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}

		Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + result);
		return result;
	}
	
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 MD5加密返回字符串
	 */
	public static String getNewFileNameByUrl(final String url) {
		// A null or empty url gives "", not a hash.
		if (isEmpty(url)) {
			return "";
		}
		String fileName = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the default charset; if MD5 is unavailable the decimal String.hashCode
			// is used instead, which starts with "-" for a negative hash.
			md.update(url.getBytes());
			fileName = bytesToHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			fileName = String.valueOf(url.hashCode());
		}
		return fileName;
	}

	/**
	 * Each byte becomes exactly two lowercase hex digits, the same padding rule as MD5.
	 */
	private static String bytesToHexString(final byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	
	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
	 * leaving the rest in place; a null listing counts as empty.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// delete all files
			for (int i = 0; children != null && i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// delete self
		return dir.delete();
	}
	
	public static String getVersion(Activity activity){
		try {
			// Returns "" when the package cannot be found.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	public static int getVersionCode(Activity activity){
		try {
			PackageInfo pInfo =activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			System.out.print(pInfo.versionCode);
			return pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure yields 0.
		return 0;
	}
	
	public static void installApk(Activity activity, String urlString){
		// Does nothing when the file does not exist.
		File file = new File(urlString); 
		if(!file.exists()) 
		return;
		try {
			// Mode 604 gives the owner read-write access and everyone else read access, so another
			// app can open the archive from this path; an exec failure is only logged.
			String[] command = { "chmod", "604", urlString };
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 意图标记
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		activity.startActivity(intent);
		// The process is killed right after the installer intent is sent, so no caller code after
		// this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void showToast(final Activity context,final String msg , final int delay){

		context.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				// delay only picks the length: values below 3 (e.g. 2) show LENGTH_SHORT, while 3
				// or more show LENGTH_LONG.
				if (delay < 3) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
			}
		});
	}
	
    public static void openURL(Activity activity,String url) {   
        Uri uri = Uri.parse(url);   
        // An ActivityNotFoundException thrown when no app handles the URL is not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));   
    } 
    
    public static void restartApp(final Activity activity){
        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        activity.startActivity(i);
        // The same launch intent is started again from a shutdown hook, which the VM runs during
        // System.exit(0) below.
        Runtime.getRuntime().addShutdownHook(new Thread(){
			@Override
			public void run() {
		        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        activity.startActivity(i);
		}
        });
        System.exit(0);
    }
}
