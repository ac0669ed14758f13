/*
 * Holds the app's fixed values and its shared global state as static fields of one class. The
 * constants cover the identifiers used by the WeChat, Weibo and QQ SDKs, password-check result
 * codes, storage paths, request type codes and rating levels. The mutable fields below them
 * (screen size, login and change flags, location, current user, update manager) are public and
 * static, so any class can read and write them through the class name and see the others' writes.
 */
package com.midavio.taogame.constant;

import android.os.Environment;

import com.midavio.taogame.TGUser;
import com.midavio.taogame.update.UpdateManager;

import java.io.File;

public class ConstantValue {
	
	//微信、微博相关的参数*********************************************************************
    public static final String FILENAME = "mglPreference";
    
    
	public static final String STATE = "state";
	public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
	public static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Permission names joined into one comma-separated string with no spaces; a new scope needs
	 * its own comma to stay separated from its neighbours.
	 */
	public static final String SCOPE = 
	    "email,direct_messages_read,direct_messages_write,"
	        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		    + "follow_app_official_microblog," + "invitation_write";
	
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    
/////////TAOE
    
    public static final String TAOE_PID = "YOUR_TAOE_PID";
    
    public static  final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    
    /**
     * Result codes of a password check: 1 means valid, 2 a disallowed character and 3 a bad
     * length, so callers compare against these exact values.
     */
    public static final int ERROR_PWD_UNSUITCHAR = 0X00000002; // 密码字符错误
	public static final int ERROR_PWD_LENGTH = 0X00000003; // 密码长度
	public static final int RIGHT_PWD = 0X00000001; // 密码正确
	
	/**
	 * Read once, when the class is first loaded; FILE_LOCAL and FILE_PIC_SCREENSHOT are built from
	 * it, giving the DCIM/Camera folder under external storage.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, "DCIM");
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "Camera");
	public static final String IMAGE_PATH = "DCIM";
	
    /**
     * Ends in a slash so a file name can be appended directly, e.g. a storage root of
     * /storage/emulated/0 gives /storage/emulated/0/mangolao/.
     */
    public static final String FILE_SDCARD_PATH = FILE_SDCARD.getPath()+"/mangolao/";
    
    public static final int REGISTER_TYPE = 101;//注册
    public static final int BIND_TYPE = 102;//绑定
    public static final int PASSWORD_CHANGE_TYPE = 103;//修改密码
    public static final int PAY_TYPE = 104;//支付
    public static final int DEPOSIT_TYPE =105;//退押金
    
    public static final int BAD_EVALUATION =1;//差评
    public static final int COMMON_EVALUATION =2;//中评
    public static final int GOOD_EVALUATION =3;//好评
    
    public static  Boolean isLoading = false;
    
    public static String xGToken;
    
    //窗口的高度
    public static int screenHeight;
    
    /**
     * ShareDialog.onCreate uses this as its panel width, so it must be set before a share dialog
     * is shown; until then it is 0.
     */
    public static int screenWidth;
    
    public static float screenDensity;//屏幕密度
    public static final int ANDROID = 2;
    
    public static String code;
    
    public static Boolean isProfileChange = false;//标识用户的数据是否有改动
    
    public static Boolean isLoginChange = false;//标识登录
    
    public static Boolean isNotifyChange =false;//标识通知中心是否有改变
    
    public static double latitude = 0;//当前纬度
    
    public static double longitude = 0;//当前经度
    
    public static boolean isGetCheckId = false;//判断是否验证过校验码,默认false
    
    public static long systemtimeOffset;//服务器时间与手机时间之间差
    
    public static boolean isLogin = false;//判断是否登录
    
    public static String city;//当前所在城市
    
    public static String signature = null ;//监测字符串
    
    public static String weixincode;//第三方登录code,默认null
    
    public static TGUser tguser = null;//用户信息,用于刷新
    
    public static boolean isProFavorite = false;//判断商品详情页评论详情收藏Activity是否已经收藏
    /**
     * 状态栏高度
     */
    public static int statusBarHeight;
    
    /**
     * 信鸽push服务
     */
    public final static String serviceXGName = "com.tencent.android.tpush.service.XGPushService";

    /** 更新信息管理类对象 */
    public static UpdateManager updateManager; 
    
    /**
     * 立即更新路径
     */
    public static String path ;
    
}
