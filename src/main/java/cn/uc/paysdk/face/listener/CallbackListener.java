package cn.uc.paysdk.face.listener;

/**
 * 回调监听
 * @param <R> 回调返回值
 * @param <T> 回调数据
 */
public interface CallbackListener<R, T> {
	/**
	 * The code tells which callback this is. The data may be null for some codes.
	 */
	R callback(int code, T data);
}
