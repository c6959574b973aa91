package cn.gundam.sdk.shell.even;

/**
 * 游戏的事件接收者，用{@link Subscribe}标记处理方法
 * 
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
