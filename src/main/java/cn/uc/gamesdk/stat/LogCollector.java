/*
 * Builds a new map on each call with logging enabled at level info, so a caller may change it
 * without affecting other callers.
 */
package cn.uc.gamesdk.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志收集配置，初始化时交给SDK核心
 * 
 */
public class LogCollector {
	private static final String LEVEL = "info";

	public static Map<String, Object> getConfig() {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("enable", true);
		config.put("level", LEVEL);
		return config;
	}
}
