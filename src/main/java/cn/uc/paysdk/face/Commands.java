package cn.uc.paysdk.face;

/**
 * 模块命令字
 */
public enum Commands {
	/** SDKActivity创建后交给模块 */
	ActivityCallback
}
