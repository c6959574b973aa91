/*
 * String-keyed parameter map for SDK calls, with a typed lookup that falls back to a default and a
 * reserved key holding the function name.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * SDK调用参数
 * 
 */
public class SDKParams extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	private static final String FUNCTION = "function";

	public SDKParams() {
	}

	/**
	 * 复制参数，params为null时得到空参数
	 */
	public SDKParams(SDKParams params) {
		if (params != null) {
			putAll(params);
		}
	}

	/**
	 * 取参数值
	 * 
	 * @param key
	 *            参数名
	 * @param defaultValue
	 *            没有该参数时的返回值
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object value = get(key);
		// A stored null counts as absent; the cast is unchecked, so a value of another type fails
		// only where the caller uses it as T.
		return value == null ? defaultValue : (T) value;
	}

	/**
	 * 设置SDK核心执行的功能
	 */
	public void setFunction(String function) {
		put(FUNCTION, function);
	}

	public String getFunction() {
		// Returns the empty string when no function was set.
		return get(FUNCTION, "");
	}
}
