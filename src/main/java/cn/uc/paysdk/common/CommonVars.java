package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;

/**
 * 支付SDK的全局变量，由调用方设置
 */
public class CommonVars {
	/** 调用方Activity */
	public static Activity activity = null;
	/** 调用方上下文 */
	public static Context context = null;
	/** 游戏ID */
	public static String GAME_ID = "";
	/** 日志服务器地址，为空时不上传 */
	public static String LOG_SERVER = "";
}
