/*
 * Enum singleton holding a process-wide debug flag and game parameters; setters return the
 * instance so calls can be chained.
 */
package cn.gundam.sdk.shell.param;

import cn.gundam.sdk.shell.open.ParamInfo;

/**
 * 游戏的全局参数
 * 
 */
public enum GameParams {
	INSTANCE;

	private boolean debug;
	/**
	 * Starts as an empty ParamInfo, so getGameParams returns null only after setGameParams(null).
	 */
	private ParamInfo gameParams = new ParamInfo();

	public GameParams setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public GameParams setGameParams(ParamInfo gameParams) {
		this.gameParams = gameParams;
		return this;
	}

	public ParamInfo getGameParams() {
		return gameParams;
	}
}
