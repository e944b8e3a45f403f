/*
 * Connects a channel SDK to the Lua game layer through text messages sent with
 * LuaJavaBridge.pushPlatformFunc. initToLua gathers app, device and platform settings into one
 * pipe-separated "onInit" message and then initializes Sdk. onLogin and testLogin pack device and
 * account data as JSON into an "onLoginZk" message that carries the login endpoint. showExit
 * either hands exiting to the SDK's own dialog or shows a local confirm dialog that kills the
 * process. Static fields keep state across calls; isInit is set only by loginSDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.legend.fuwenzz.R;
import com.loopj.android.http.AsyncHttpClient;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
	
	private static String TAG = "Legend";
	private static boolean mShowExit = false;
	
	private static String mRoleId = null;
	private static String mZoneId = null;
	private static String mRoleName = null;
	private static String mZoneName = null;
	private static String mRoleLevel = null;
	
	public static Boolean isInit = false;
	
	public static void initToLua(Activity activity)
	{
		String strAppSku  = activity.getString(R.string.app_sku);
		String platform = activity.getString(R.string.platform_name);
		// platform_id must parse as an integer, or parseInt below throws NumberFormatException and
		// nothing is sent.
		String platformId = activity.getString(R.string.platform_id);
		
		// 9999 表示渠道号从 manifest 的 meta-data 中读取
		if(Integer.parseInt(platformId) == 9999 )
		{
			ApplicationInfo appInfo;
			try {
				appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				// Bundle.getString yields null for a numeric meta-data value; if the package
				// lookup fails, platformId stays "9999".
				platformId = appInfo.metaData.getString("platform_id");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		String strOsVersion  = Build.VERSION.RELEASE;
		String strDeviceVendor = Build.MANUFACTURER;
		String strDeviceType = Build.MODEL;
		// A fixed value, not read from the SDK.
		String strSdkVersion = "123";	
		String loginUrl = activity.getString(R.string.userlogin_url);
		
		String sdkId = activity.getString(R.string.hunfu);
		Log.i( TAG , "id ============== " + sdkId );
		
		// The field order is fixed at 13 fields: onInit, platform, platformId, sku, OS version,
		// vendor, SDK version, device model, login URL, three single-space placeholders, then
		// sdkId.
		String strInitArgs = "onInit|" + platform + "|" + platformId + "|" + strAppSku + "|"
						   + strOsVersion + "|" + strDeviceVendor + "|" + strSdkVersion + "|" + strDeviceType 
						   + "|" + loginUrl
						   + "|" + " " 
						   + "|" + " " 
						   + "|" + " " 
						   + "|" + sdkId;
		
		// Lua receives the init message before the SDK is initialized.
		LuaJavaBridge.pushPlatformFunc(strInitArgs);
		initSDK(activity);
	}
	
	public static void initSDK(Activity activity) {
		Sdk.getInstance().init(activity);
	}

	public static void loginSDK(Activity activity)
	{
		// Only records that login was requested; nothing is sent to Lua or to the SDK here.
		isInit = true;
	}
	
	public static void reloginSDK(Activity activity) {
		// Tells Lua to switch accounts, with the flag "true".
		LuaJavaBridge.pushPlatformFunc("onChangeAccount|true");
	}
	
	public static void showAlert(Activity activity, String str, int delay)
	{
		// A delay below 3 shows a short toast; anything else shows a long one.
		MyUtil.showToast(activity, str, delay);
	}
	
	/**
     * 渠道自带退出框时交给SDK处理，否则弹出自己的退出确认框
     */
	public static void showExit(final Activity activity, boolean isFromMenu)
	{
		// While mShowExit is true, no dialog of either kind is shown.
		if (mShowExit)
		{
			return;
		}
		
		// When the channel reports that it has its own exit dialog, exiting goes to Sdk; otherwise
		// a local dialog asks for confirmation.
		if(QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(activity);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("退出游戏");
            builder.setMessage("确认现在退出游戏吗？");
            // The positive button only closes the dialog and keeps the game running; exiting is on
            // the negative button.
            builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mShowExit = false;
                    // Kills the process directly, without finishing any activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            builder.setCancelable(true);
            //返回true的时候，按手机的返回按钮可以退出弹框，否则无法推出。
            builder.show();
        }
	}
	
	public static void payForVcoin(Activity activity, String payInfo, int payType, int payAmount) {

	}

	public static void onLogin(String account, String strLoginToken) {
		
		// AppActivity.instance must be set before this runs; it supplies the context for
		// resources, preferences and the device id.
		Activity activity = AppActivity.instance;
			try {
					JSONObject object = new JSONObject();
					object.put("deviceOs", android.os.Build.VERSION.RELEASE);
					object.put("deviceVender", android.os.Build.MANUFACTURER);
					object.put("deviceId", MyUtil.getUUID(activity));
					object.put("deviceType", android.os.Build.MODEL);
					object.put("token",strLoginToken);
					object.put("accountId", account);
					object.put("sku", activity.getString(R.string.app_sku));
					// These two versions come from the shared preference file and are "0" if they
					// were never saved.
					object.put("serverVersion", MyUtil.getStringForKey(activity, "serverVersion", "0"));
					object.put("anncVersion", MyUtil.getStringForKey(activity, "anncVersion", "0"));
					object.put("dist", activity.getString(R.string.platform_id));
					object.put("versionCode", activity.getString(R.string.game_version_code));
					object.put("version", activity.getString(R.string.game_version));
					object.put("sdk_id", activity.getString(R.string.hunfu));
					// The account value is also sent as the password.
					object.put("password",account);
					object.put("centerurl",activity.getString(R.string.userlogin_url));


				String url  = activity.getString(R.string.userlogin_url)+"loginAuthJson";
				Log.d(TAG, activity.getString(R.string.userlogin_url) + object.toString() );
				String jsonObjStr = object.toString() ;
				
				// The message has the form "onLoginZk|<json>|<userlogin_url>loginAuthJson".
				String result  = "onLoginZk|" + jsonObjStr + "|" + url;
				LuaJavaBridge.pushPlatformFunc(result);
				Log.d(TAG, result );
			}
			catch(Exception e){
				// Any exception while building the data shows a notice dialog instead, and Lua
				// receives no login message.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("获取登录数据3!!!");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		            builder.setCancelable(true);
		            //返回true的时候，按手机的返回按钮可以退出弹框，否则无法退出。
		            builder.show();
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Sends the same onLoginZk message as onLogin, but with the account also used as the token and
	 * the given password; only JSONException is caught.
	 */
	public static void testLogin(Activity activity, String account, String password) {
		try {
				JSONObject object = new JSONObject();
				object.put("deviceOs", android.os.Build.VERSION.RELEASE);
				object.put("deviceVender", android.os.Build.MANUFACTURER);
				object.put("deviceId", MyUtil.getUUID(activity));
				object.put("deviceType", android.os.Build.MODEL);
				object.put("token",account);
			
				object.put("accountId",account);	
				object.put("password",password);	
				object.put("sku", activity.getString(R.string.app_sku));

				object.put("serverVersion", MyUtil.getStringForKey(activity, "serverVersion", "0"));
				object.put("anncVersion", MyUtil.getStringForKey(activity, "anncVersion", "0"));
				object.put("dist", activity.getString(R.string.platform_id));
				object.put("versionCode", activity.getString(R.string.game_version_code));
				object.put("version", activity.getString(R.string.game_version));
				object.put("sdk_id", activity.getString(R.string.hunfu));
				object.put("centerurl",activity.getString(R.string.userlogin_url));
				
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json");

	        Log.d(TAG, activity.getString(R.string.userlogin_url) + object.toString() );
	        String resurl= "onLoginZk|" + object.toString() + "|" + activity.getString(R.string.userlogin_url) + "loginAuthJson" ;
	        LuaJavaBridge.pushPlatformFunc(resurl);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void submitExtendData(Object obj, boolean bCreateRole) {
		
	}

	public static void switchToolBar(Activity activity, boolean value)
	{
		// Passes the toolbar show or hide flag to Sdk.
		Sdk.getInstance().showToolBar(activity, value);
	}
}
