/*
 * Checked exception carrying only a message, with no extra fields.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
	private static final long serialVersionUID = 1L;

	public AliLackActivityException(String message) {
		super(message);
	}
}
