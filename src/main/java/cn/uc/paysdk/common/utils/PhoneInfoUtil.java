/*
 * Reads device and SIM details from Android system services and maps operator codes to the CHINA_*
 * constants. Each getter works on its own with the Context the caller passes in. Most of them
 * catch failures and return an empty string, false, -1 or 0 instead of throwing. getOperator
 * yields a five-character code, which matches the five-digit values that getOperatorByMnc switches
 * on.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class PhoneInfoUtil {
	/** 中国移动 */
	public static final int CHINA_MOBILE = 1;
	/** 中国联通 */
	public static final int CHINA_UNICOM = 2;
	/** 中国电信 */
	public static final int CHINA_TELECOM = 3;

	public static String getMAC(Context ctx){
		// Stays empty when the Wi-Fi service or its connection info is unavailable, or when any
		// exception is thrown; a null from getMacAddress is returned as is.
		String mac = "";
		try{
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = null;
			if (wifi != null){
				info = wifi.getConnectionInfo();
			}
			if (info != null) {
				mac =  info.getMacAddress();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return mac;
	}

	public static String getMobileNum(Context context) {
		return "";
	}
	
	public static boolean getSimState(Context context){
		// Only SIM_STATE_READY yields true; every other listed state, and any state not listed,
		// leaves the default false.
		boolean simAvailable = false;
		TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		switch (simState){
		case TelephonyManager.SIM_STATE_ABSENT:
			simAvailable = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			simAvailable = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			simAvailable = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			simAvailable = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			simAvailable = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			simAvailable = false;
			break;
		}
		return simAvailable;
	}
	
	public static String getAndroidId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		return android_id == null ? "" : android_id;
	}
	
	@TargetApi(9)
	public static String getInstallId(Context context) {
		return "";
	}
	
	public static int getiNode(String path) {
		// Stays -1 when any reflective lookup, instantiation or call fails, or when getFileStatus
		// reports false; otherwise it takes the ino field of the filled FileStatus object.
		int iNode = -1;
		try {
			//反射 FileUtils 类，取得对应的成员变量
			Class<?> fileUtils = Class.forName("android.os.FileUtils");
			//FileUtils.FileStatus
			Class<?> fileStatusClass = Class.forName("android.os.FileUtils$FileStatus");
			//Method getFileStatus
			Method getFileStatus = fileUtils.getMethod("getFileStatus", String.class, fileStatusClass);
			Object fileStatus = fileStatusClass.newInstance();//实例化
			Object fileUtilsInstance = fileUtils.newInstance();
			if ((Boolean)getFileStatus.invoke(fileUtilsInstance, path, fileStatus))
			iNode = fileStatusClass.getField("ino").getInt(fileStatus);
		} 
		catch (Exception e) 
		{
		}
		return iNode;
	}
	
	public static String getOperator(Context context){
		String operator = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
           String imsi = telephonyManager.getSubscriberId();
	       // Uses the first five characters of the subscriber ID when there is one, and falls back
	       // to getSimOperator otherwise; an ID shorter than five characters throws inside the try
	       // and leaves the result empty.
	       if(TextUtils.isEmpty(imsi)){
	        	operator = telephonyManager.getSimOperator();
	        }else{
		        operator = imsi.substring(0,5);
	        }
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return operator;
	}
	
	//从SIM卡中获取MCC,MNC
	public static String[]  getMccMnc(Context context){
		String phoneOperator = "";
		String mcc = "";
		String mnc = "";
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager!=null){
			phoneOperator = telephonyManager.getSimOperator();
		}
		// Accepts only five- or six-character operator strings: the first three characters become
		// the MCC and the rest the MNC, so "46001" gives {"460", "01"}; any other string leaves
		// both empty.
		if(phoneOperator!=null && phoneOperator.length()>4 && phoneOperator.length()<7){
			mcc = phoneOperator.substring(0, 3);
			mnc = phoneOperator.substring(3,phoneOperator.length());
		}
		return new String[]{mcc, mnc};
	}
	
	/**
	 * 由mnc获取运营商
	 * @param mnc 运营商代码
	 * @return 运营商id，无法识别时返回0
	 */
	public static int getOperatorByMnc(String mnc){
		int operatorCode = 0;
		int mno = 0;
		try{
			// An unparsable or null input leaves mno at 0, which falls through to the default and
			// returns 0.
			mno = Integer.parseInt(mnc);
		}
		catch(NumberFormatException e){
			// 无法解析时按0处理
		}
		
		// The cases are five-digit combined codes, so "46001" parses to 46001 and maps to
		// CHINA_UNICOM, while a bare two-digit MNC such as "01" parses to 1 and returns 0.
		switch(mno) {
		case 46000:
		case 46002:
		case 46007:
		case 46008:
			// 中国移动
			operatorCode = CHINA_MOBILE;
			break;
		case 46011: //中国电信
			operatorCode = CHINA_TELECOM;
			break;
		case 46001:
		case 46006:
		case 46009:
			// 中国联通
			operatorCode = CHINA_UNICOM;
			break;
		case 46003:
		case 46005:
			// 中国电信
		    operatorCode = CHINA_TELECOM;
		    break;
		
		case 46020: //中国移动
			operatorCode = CHINA_MOBILE;
			break;
		default:		
		}
		
		return operatorCode;
	}
	
}
