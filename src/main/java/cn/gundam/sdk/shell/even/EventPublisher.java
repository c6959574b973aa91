/*
 * Dispatches integer-coded events to registered receivers by reflection. For each receiver,
 * publish scans that receiver's declared methods for a Subscribe annotation whose event matches.
 * It invokes each match with the given arguments on the calling thread.
 */
package cn.gundam.sdk.shell.even;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件发布者，把事件分发给已挂接的接收者
 * 
 */
public class EventPublisher {
	private static final EventPublisher INSTANCE = new EventPublisher();

	/**
	 * A copy-on-write list lets publish iterate while a handler attaches or detaches receivers
	 * without ConcurrentModificationException; a receiver attached twice is called twice.
	 */
	private final List<Object> receivers = new CopyOnWriteArrayList<Object>();

	public static EventPublisher instance() {
		return INSTANCE;
	}

	void attach(Object receiver) {
		receivers.add(receiver);
	}

	void detach(Object receiver) {
		receivers.remove(receiver);
	}

	/**
	 * 在调用线程上调用所有接收者中订阅该事件的方法
	 * 
	 * @param event
	 *            事件
	 * @param args
	 *            事件参数
	 */
	public void publish(int event, Object... args) {
		for (Object receiver : receivers) {
			// getDeclaredMethods covers only the receiver's own class, so inherited handlers are
			// not found; an argument count or type mismatch makes invoke throw, which is printed
			// and skipped.
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && subscribe.event() == event) {
					try {
						method.setAccessible(true);
						method.invoke(receiver, args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
