/*
 * A process-wide event bus keyed by integer event type. Listeners register per type in one of two
 * static maps, and fireEvent calls every live pre-listener first, then every live normal listener,
 * synchronously on the caller's thread. Listeners are held through WeakReference, so registering
 * one does not keep it alive. The maps are plain HashMaps with no locking.
 */
package com.nd.k12.app.pocketlearning.download.service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SystemEvent
{
	private static final String TAG = "SystemEvent";

	/**
	 * Each event type maps to its listeners in the order they registered.
	 */
	private static Map<Integer,ArrayList<WeakReference<EventListener>>>	mEventMap = new HashMap<Integer, ArrayList<WeakReference<EventListener>>>();

	private static Map<Integer,ArrayList<WeakReference<PreEventListener>>>	mPreEventMap = new HashMap<Integer, ArrayList<WeakReference<PreEventListener>>>();

	public interface PreEventListener
	{
		public void onPreEvent(int eventType,EventTypeData data);
	}
	public interface EventTypeData
	{
		public int getEventType();
	}
	public static final int EVENT_TYPE_DEL = 1;
	public static class EventTypeDelData implements EventTypeData
	{
		public ResourceBean bean;

		public int getEventType(){return EVENT_TYPE_DEL;};
	}
	public static final int EVENT_TYPE_DELETE_TASK = 2;

	public static final int EVENT_TYPE_CHANGE = 3;
	public static class EventTypeChangeData implements EventTypeData
	{
		public ResourceBean bean;
		public boolean multiple;
		public int getEventType(){return EVENT_TYPE_CHANGE;};
	}
	public static final int EVENT_TYPE_UPGRADE = 4;
	public static final int EVENT_TYPE_INSTALLED_LIST_REFLESH = 5;

	public interface EventListener
	{
		public void onEvent(int eventType,EventTypeData data);
	}

	public static void addListener(int eventType,EventListener listener)
	{
		// The list is created on first use. Adding the same listener twice creates two entries,
		// and it is then called twice per event.
		ArrayList<WeakReference<EventListener>> list = mEventMap.get(eventType);
		if(list == null)
		{
			list = new ArrayList<WeakReference<SystemEvent.EventListener>>();
		}

		list.add(new WeakReference<EventListener>(listener));

		mEventMap.put(eventType, list);
	}
	public static void removeListener(int eventType,EventListener listener)
	{
		ArrayList<WeakReference<EventListener>> list = mEventMap.get(eventType);
		if(list == null)
		{
			return;
		}else
		{
			// Removes only the first matching entry. Entries whose referents were already
			// collected are never removed here.
			for(int i=0;i<list.size();i++)
			{
				WeakReference<EventListener> wrf = list.get(i);
				EventListener l = wrf.get();
				if(l == listener)
				{
					list.remove(i);
					return;
				}
			}
		}
	}

	public static void addPreListener(int eventType,PreEventListener listener)
	{
		ArrayList<WeakReference<PreEventListener>> list = mPreEventMap.get(eventType);
		if(list == null)
		{
			list = new ArrayList<WeakReference<SystemEvent.PreEventListener>>();
		}

		list.add(new WeakReference<PreEventListener>(listener));

		mPreEventMap.put(eventType, list);
	}
	public static void removePreListener(int eventType,PreEventListener listener)
	{
		ArrayList<WeakReference<PreEventListener>> list = mPreEventMap.get(eventType);
		if(list == null)
		{
			return;
		}else
		{
			for(int i=0;i<list.size();i++)
			{
				WeakReference<PreEventListener> wrf = list.get(i);

				PreEventListener l = wrf.get();
				if(l == listener)
				{
					list.remove(i);
					return;
				}
			}
		}
	}

	public static void fireEvent(int eventType,EventTypeData data)
	{
		// Typed data must match the fired type, for example EventTypeChangeData only with
		// EVENT_TYPE_CHANGE. Null data is allowed for any type.
		if(data != null && data.getEventType() != eventType)
		{
			throw new RuntimeException("事件类型数据不匹配");
		}

		long time = System.currentTimeMillis();
		ArrayList<WeakReference<PreEventListener>> preList = mPreEventMap.get(eventType);
		if(preList != null)
		{
			// All pre-listeners run before any normal listener, so they see the event first.
			for(int i=0;i<preList.size();i++)
			{
				WeakReference<PreEventListener> wrf = preList.get(i);

				PreEventListener listener = wrf.get();
				if(listener != null)
				{
					listener.onPreEvent(eventType,data);
				}

			}
		}

		ArrayList<WeakReference<EventListener>> list = mEventMap.get(eventType);
		if(list != null)
		{
			for(int i=0;i<list.size();i++)
			{
				WeakReference<EventListener> wrf = list.get(i);

				EventListener listener = wrf.get();
				// Collected references are skipped but stay in the list.
				if(listener != null)
				{
					long time2 = System.currentTimeMillis();
					listener.onEvent(eventType,data);
					long time3 = System.currentTimeMillis();
				}

			}
		}
		long time4 = System.currentTimeMillis();
	}

	public static void fireEvent(int eventType)
	{
		// Fires with null data, which passes the type check.
		fireEvent(eventType,null);
	}
}
