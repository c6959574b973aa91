/*
 * Base for event receivers: constructing any subclass registers it with the shared EventPublisher,
 * and detach removes it again.
 */
package cn.gundam.sdk.shell.even;

/**
 * 事件接收者，创建时挂接到{@link EventPublisher}
 * 
 */
public abstract class BaseReceiver {

	public BaseReceiver() {
		EventPublisher.instance().attach(this);
	}

	/**
	 * 从{@link EventPublisher}上取下
	 */
	public void detach() {
		EventPublisher.instance().detach(this);
	}
}
