/*
 * Mutable holder for a single integer game id, zero until set.
 */
package cn.gundam.sdk.shell.open;

/**
 * 游戏参数
 * 
 */
public class ParamInfo {
	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
