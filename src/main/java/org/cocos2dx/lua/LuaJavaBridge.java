/*
 * Static entry points that Lua scripts call to reach Android and the QuickSDK platform layer, plus
 * one path back from Java into Lua. callPlatformFunc parses a JSON request, reads its "func" name
 * and, on the UI thread, runs login, payment, role reporting, alert and toolbar actions.
 * pushPlatformFunc sends a string on the GL thread to the Lua function registered through
 * setPlatfromListener. That listener is held back until SDK init succeeds, and
 * setPlatfromListener2 installs it afterwards. Role fields stored by a submitExtendData request
 * are reused by later pay requests, so a role report should come before paying. The remaining
 * methods forward to MyUtil and, apart from the SD card pair, return "" or 0 when there is no
 * activity.
 */
package org.cocos2dx.lua;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.legend.fuwenzz.R;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类所有是lua直接调用java的类，基本命名规则是函数名一般小写，放回的String接登录类接口一样，放回Dictionary类型，用json解析
 */
public class LuaJavaBridge {
	private static String TAG = "Legend";

	/**
	 * Read once when the class loads and never reassigned here, so if it is null then, every
	 * guarded method below stays a no-op or returns its default.
	 */
	private static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity.getContext();
	
	/**
	 * Lua function handle used by pushPlatformFunc; 0 means none is registered, and messages are
	 * dropped while it stays 0.
	 */
	private static int platformListener = 0;
	/**
	 * Handle received before SDK init finished, kept until setPlatfromListener2 installs it.
	 */
	private static int platformListener_cache = 0;
	/**
	 * Role fields from here down start empty and are overwritten only by a successful
	 * submitExtendData; pay reads them as they stand.
	 */
	private static String mRoleId = "";
	private static String mRoleName = "";
	private static String mServerId = "";
    private static String mServerName = "";
    private static String mRoleLevel = "";
    private static String mRoleVIP = "";
    private static String mSubtype = "";
	private static String mRoleGender = "";
	private static String mRoleJob = "";
    private static String mgamebalance = "";
	private static String mpartyName = "";
	private static String mroleCreateTime = "";
    
	/**
	 * 设置平台回调监听，SDK未初始化完成时先缓存
	 */
	public static void setPlatfromListener(int listener) {
		Log.d(TAG, "----setPlatfromListener---- listener = "+listener);
		// Only the first registration takes effect once installed; before that, a repeat call
		// while init is pending just replaces the cached handle.
		if(platformListener == 0)
		{
			// With init still pending, the handle is only cached and initToLua is not called yet.
			if(!AppActivity.instance.mSdkInitSuccess)
			{
				platformListener_cache = listener;
			}
			else
			{
				platformListener = listener;
				PlatformSDK.initToLua(AppActivity.instance);
			}
		    
		}
	}
	
	/**
	 * Installs the cached handle and calls initToLua; does nothing when nothing was cached or a
	 * listener is already installed.
	 */
	public static void setPlatfromListener2() {
		if(platformListener_cache != 0 && platformListener == 0)
		{
			platformListener = platformListener_cache;
			PlatformSDK.initToLua(AppActivity.instance);
		}
	}
	
	public static void initToLua() {
		
		PlatformSDK.initToLua(AppActivity.instance);
	}
	
	public static void callPlatformFunc(final String dict) {
		if (mContext == null) {
			return;
		}
		try {
			// Parsing runs on the caller's thread, so malformed JSON or a missing "func" is logged
			// at the outer catch and nothing is posted; other fields are read later from this same
			// object inside the Runnable.
			final JSONObject jObject = new JSONObject(dict);
			final String func = jObject.getString("func");
			// Names that match no branch do nothing, and any exception inside a branch is caught
			// and printed at the end of run().
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e(TAG, "---callPlatformFunc is:--->"+func);
						if(func.equals("login")) {
							PlatformSDK.onLogin(AppActivity.instance.getAccountId(),AppActivity.instance.getTokenId());//首次登陆
						}
						else if (func.equals("testlogin") ){
							String username = jObject.optString("account");
							// The account value is passed as both arguments.
							PlatformSDK.testLogin(mContext, username, username);
						}
						else if (func.equals("initToLua") ){
							PlatformSDK.initToLua(mContext);
						}
						else if (func.equals("relogin")) {
							AppActivity.instance.doSdkLogout(); //切换账号
						}
						else if (func.equals("showExit")){
		                    PlatformSDK.showExit(mContext, true);
						}
						else if (func.equals("pay")){ //支付
							String goodsname = jObject.optString("goodsname");
						    // optInt yields 0 for a missing field. The price serves as amount and
						    // goods id: goodsprice 30 gives amount 30 and goodsId "30".
						    int goodsprice = jObject.optInt("goodsprice");
							int goodsnumber = jObject.optInt("goodsnumber");
							String roleName = jObject.optString("roleName");
							String roleVip = jObject.optString("roleVip");
							String goodsId = "" + goodsprice;
                            String extendinfo = jObject.optString("extendinfo");
							double dbAmount = goodsprice;

							final GameRoleInfo gameRoleInfo = new GameRoleInfo();
							// Server, role id, level, balance, party and create time come from the
							// last role report; only role name and VIP level come from this
							// request.
							gameRoleInfo.setServerID(mServerId);//服务器id
							gameRoleInfo.setServerName(mServerName);//服务器名称
							gameRoleInfo.setGameRoleName(roleName);//角色名
							gameRoleInfo.setGameRoleID(mRoleId);//角色id
							gameRoleInfo.setGameUserLevel(mRoleLevel);//角色等级
							gameRoleInfo.setVipLevel(roleVip);//VIP等级
							gameRoleInfo.setGameBalance(mgamebalance);//角色游戏币余额(必填)
							gameRoleInfo.setPartyName(mpartyName);//当前角色所处帮派(必填)
							gameRoleInfo.setRoleCreateTime(mroleCreateTime); //角色创建时间

							final OrderInfo orderInfo = new OrderInfo();
							// A random UUID with its dashes removed gives a 32-character order id.
							orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-",""));//订单号唯一
							orderInfo.setGoodsName(goodsname);//商品名称
							orderInfo.setCount(goodsnumber);//购买数量,用于计算生成订单的金额
							orderInfo.setAmount(goodsprice);//总金额, 如果传值QuickSDK会验证金额是否正确.
							orderInfo.setGoodsID(goodsId);//商品ID,若游戏有此参数,必须传递
							orderInfo.setExtrasParams(extendinfo);//商品其它信息，以便支付完成后原样返回，该字段只在支付成功后回传给游戏服务器
							orderInfo.setGoodsDesc(goodsname);

							//支付接口
							Payment.getInstance().pay(mContext, orderInfo, gameRoleInfo);

							Log.e(TAG, "dbAmount" + dbAmount);
						}
						else if (func.equals("submitExtendData") ){  //设置角色信息
                            try{
								// Each required getString throws JSONException on a missing key
								// before any field is stored, so a partial request leaves the
								// previous role state untouched.
								String subtype = jObject.getString("subType"); //角色数据上报类型，2 为创建角色
								String roleId = jObject.getString("roleId");      //角色id
								String roleName = jObject.getString("roleName");
								String roleLevel = jObject.getString("roleLevel");
								String zoneId = jObject.getString("zoneId");//区服id
								String zoneName = jObject.getString("zoneName");//区服名
								String roleGender = jObject.getString("roleGender");//性别
								String roleJob = jObject.getString("roleJob");
								String roleVip = jObject.getString("roleVip");
								String createTime = jObject.getString("createTime");

								// partyName and gamebalance are optional and default to "".
								String partyName = "";
								if(jObject.has("partyName")) {
								
									partyName = jObject.getString("partyName");
								}
								
								String gamebalance = "";
								if(jObject.has("gamebalance")) {
									gamebalance = jObject.getString("gamebalance");
								}
								
								mSubtype = subtype;
								mRoleId = roleId;
								mRoleName = roleName;
								mRoleLevel = roleLevel;
								mServerId = zoneId;
								mServerName = zoneName;
								mRoleGender = roleGender;
								mRoleJob = roleJob;
								mRoleVIP = roleVip;
								mgamebalance = gamebalance;
								mpartyName = partyName;
								mroleCreateTime = createTime;
								
                                final GameRoleInfo gameRoleInfo = new GameRoleInfo();
								gameRoleInfo.setServerID(mServerId);//区id
						        gameRoleInfo.setServerName(mServerName);//区名
						        gameRoleInfo.setGameRoleName(mRoleName);//游戏内的角色名字
						        gameRoleInfo.setGameRoleID(mRoleId);//游戏内的角色ID
						        gameRoleInfo.setGameUserLevel(mRoleLevel);//游戏内的用户等级
						        gameRoleInfo.setVipLevel(mRoleVIP);//游戏内的角色的VIP等级
						        gameRoleInfo.setGameBalance(mgamebalance);//游戏币余额
						        gameRoleInfo.setPartyName(mpartyName);//所在帮派名称
						        gameRoleInfo.setRoleCreateTime(createTime);//游戏角色创建的时间
						        // Party id, power and party role are fixed values, not taken from
						        // the request.
						        gameRoleInfo.setPartyId("1100");//帮派id
						        gameRoleInfo.setGameRoleGender(mRoleGender);//游戏性别
						        gameRoleInfo.setGameRolePower("38");//角色战力
						        gameRoleInfo.setPartyRoleId("11");//角色在帮派中的id
						        gameRoleInfo.setPartyRoleName("帮主");//角色在帮派中的名字
						        gameRoleInfo.setProfessionId(roleJob);//角色职业id
								// Job ids are offset by 99, e.g. roleJob "100" gives "1". A
								// non-numeric roleJob leaves the profession name unset, and the
								// role is still reported.
								String strProfession = "";
								try {
									strProfession = "" + (Integer.valueOf(mRoleJob)-99);
								} catch (NumberFormatException e3) {
									e3.printStackTrace();
								}
								if(strProfession.equals("1")) {
									gameRoleInfo.setProfession("战士");//角色职业名称
								}
								else if(strProfession.equals("2")) {
									gameRoleInfo.setProfession("法师");//角色职业名称
								}
								else if(strProfession.equals("3")) {
									gameRoleInfo.setProfession("道士");//角色职业名称
								}
						        gameRoleInfo.setFriendlist("无");
						              
								// The creation flag is true only when subType is exactly "2".
								User.getInstance().setGameRoleInfo(mContext, gameRoleInfo, subtype.equals("2"));//subtype是否是角色创建，true：角色创建，false：非角色创建
							}catch(JSONException e2){
                                e2.printStackTrace();
                            }
						}
						else if (func.equals("alert")) //系统提示框
						{
							String text = jObject.getString("msg");
							// A missing "msg" or "time" throws JSONException, which the outer
							// catch in run() prints.
							int delay = jObject.getInt("time");
							PlatformSDK.showAlert(mContext, text, delay);
						}
						else if (func.equals("showToolBar")) //显示浮动工具
						{
							PlatformSDK.switchToolBar(mContext, true);
						}
						else if (func.equals("hideToolBar")) //隐藏浮动工具
						{
							PlatformSDK.switchToolBar(mContext, false);
						}
						else if (func.equals("doSdkLoginInit")) //等待SDK初始化完成后进行登录初始化
						{
							// Until SDK init succeeds, this Runnable is posted again a second
							// later, so the UI thread is never blocked while it waits.
							if (!AppActivity.instance.mSdkInitSuccess) {
								new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
								return;
							}
							AppActivity.instance.doSdkLoginInit();
						}
						else if (func.equals("initSdk")){

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the GL thread, where Lua callbacks must execute. The listener is checked when the
	 * Runnable runs, so a message sent before registration is dropped.
	 */
	public static void pushPlatformFunc(final String dict) {
		if (mContext == null) {
			return;
		}
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (platformListener != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
				}
			}
		});

	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 打开url
	 */
	public static void openURL(String url) {
		if (mContext == null) {
			return;
		}
		MyUtil.openURL(mContext, url);
	}

	/**
	 * 显示Toast
	 */
	public static void showToast(final String text, final int delay) {
		if (mContext == null) {
			return;
		}
		MyUtil.showToast(mContext, text, delay);
	}

	/**
	 * 获得字符串配置值
	 */
	public static String getConfigString(String key) {
		// key must not be null, since key.equals would throw NullPointerException; any unknown key
		// returns "".
		if (mContext == null) {
			return "";
		}

		if (key.equals("system_code")) {
			return MyUtil.getUUID(mContext);
		}
		else if (key.equals("system_name")) {
			return MyUtil.getSystemName();
		}
		else if (key.equals("platform_name")) {
			return mContext.getString(R.string.platform_name);
		}
		else if (key.equals("platform_tag")) {
			return mContext.getString(R.string.platform_tag);
		}
		else if (key.equals("platform_id")) {
			return mContext.getString(R.string.platform_id);
		}
		else if (key.equals("app_sku")) {
			return mContext.getString(R.string.app_sku);
		}
		else if (key.equals("version")) {
			return mContext.getString(R.string.game_version);
		}
		else if (key.equals("version_code")) {
			return mContext.getString(R.string.game_version_code);
		}
		else if (key.equals("assets_code")) {
			return "";
		}
		else if (key.equals("device_size")) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Formats as width|height, for example "1080|1920".
			return ""+dm.widthPixels+"|"+dm.heightPixels;
		}
		return "";
	}

	/**
	 * 获取网络状态
	 */
	public static int getNetState() {
		// Returns 0 when there is no activity, as if no network state were known.
		if (mContext == null) {
			return 0;
		}
		return MyUtil.getNetState(mContext);
	}

	/**
	 * 显示网络等待界面
	 */
	public static void showActivityIndicator(String dict) {
		if (mContext == null) {
			return;
		}
		MyUtil.showActivityIndicator(mContext, dict);
	}

	/**
	 * 隐藏网络等待界面
	 */
	public static void hideActivityIndicator() {
		if (mContext == null) {
			return;
		}
		MyUtil.hideActivityIndicator(mContext);
	}

	/**
	 * 获取应用版本信息
	 */
	public static String getVersion() {
		if (mContext == null) {
			return "";
		}
		return MyUtil.getVersion(mContext);
	}
	
	/**
	 * 获取应用版本号
	 */
	public static int getVersionCode() {
		if (mContext == null) {
			return 0;
		}
		return MyUtil.getVersionCode(mContext);
	}
	
	/**
	 * 重启程序
	 */
	public static void restartApp() {
		if (mContext == null) {
			return;
		}
		MyUtil.restartApp(mContext);
	}
	
	/**
	 * 安装apk包
	 */
	public static void installApk(String dict) {
		if (mContext == null) {
			return;
		}
		MyUtil.installApk(mContext, dict);
	}

	/**
	 * 是否存在SD卡
	 */
	public static boolean existSDCard() {
		// Neither SD card method depends on mContext, so they work without the activity.
		return MyUtil.existSDCard();
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSDCardPath() {
		return MyUtil.getSDCardPath();
	}

}
