/*
 * Checked exception carrying only a message, with no extra fields.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public AliNotInitException(String message) {
		super(message);
	}
}
