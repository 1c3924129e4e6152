/*
 * Keeps a list of callbacks per notification name in one shared map. A post runs every callback
 * for that name one after another on a newly created thread. register appends a callback, remove
 * drops a name with all its callbacks, and postNotification looks up the list only when its thread
 * runs, so changes made in between are seen.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心，APP进行信息交互的接口
 * 提供了注册一个消息，移除一个消息和触发一个消息的功能
 */
public class NotificationCenter {
	private static NotificationCenter mSelf;

	/**应用中注册的消息*/
	private Map<String, List<IActionInterface>> mNotificationMap;

	private NotificationCenter() {
	}

	public static NotificationCenter instance() {
		if (mSelf == null) {
			synchronized (NotificationCenter.class) {
				if (mSelf == null) {
					mSelf = new NotificationCenter();
				}
			}
		}
		return mSelf;
	}

	/**
	 * 注册一个消息动作
	 * 
	 * @param notificationName
	 *            消息名称
	 * @param callback
	 *            当被触发的时候被调用的回调接口
	 */
	public void register(String notificationName, IActionInterface callback) {
		if (mNotificationMap == null) {
			mNotificationMap = new HashMap<String, List<IActionInterface>>();
		}

		// A callback registered twice under the same name is stored twice, so it runs twice per
		// post.
		List<IActionInterface> actions = mNotificationMap.get(notificationName);
		if (actions == null) {
			actions = new ArrayList<IActionInterface>();
			mNotificationMap.put(notificationName, actions);
		}
		actions.add(callback);

	}

	/**
	 * 移除一个消息动作
	 * 
	 * @param notificationName
	 *            消息名称
	 */
	public void remove(String notificationName) {
		if (mNotificationMap != null) {
			mNotificationMap.remove(notificationName);
		}
	}

	/**
	 * 在新线程中触发一个消息
	 * 
	 * @param notificationName
	 *            消息名称
	 * @param param
	 *            传给回调的参数内容，如果没有参数的话可以传空
	 */
	public void postNotification(final String notificationName,
			final Map<String, Object> param) {

		// Before any register call the map does not exist, so a post does nothing and starts no
		// thread.
		if (mNotificationMap == null) {
			return;
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				List<IActionInterface> actions = mNotificationMap
						.get(notificationName);
				if (actions == null || actions.size() == 0) {
					return;
				}
				for (int i = 0; i < actions.size(); i++) {
					IActionInterface action = actions.get(i);
					// Every callback gets the same param object in registration order, so a change
					// one callback makes to it is seen by the next.
					action.doAction(param);
				}
			}
		};
		t.start();

	}

}
