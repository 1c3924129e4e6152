package com.up91.common.android.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A value that tells its observers when it changes ({@link IObservable}). Observers named in the
 * data of a change started it, so they are not told again.
 */
public class Observable<T> implements IObservable<T> {

	private final Class<T> mType;
	private T mValue;
	private final List<Observer> mObservers = new ArrayList<Observer>();

	public Observable(Class<T> type) {
		mType = type;
	}

	@Override
	public T get() {
		return mValue;
	}

	@Override
	public void set(T value) {
		set(value, new ArrayList<Object>());
	}

	@Override
	public void set(T value, Collection<Object> data) {
		// Setting the value it already holds notifies nobody.
		if (value == null ? mValue == null : value.equals(mValue)) {
			return;
		}
		mValue = value;
		notifyChanged(data);
	}

	@Override
	public void _setObject(Object value, Collection<Object> data) {
		set(mType.cast(value), data);
	}

	@Override
	public void notifyChanged() {
		notifyChanged(new ArrayList<Object>());
	}

	@Override
	public void notifyChanged(Object data) {
		notifyChanged(new ArrayList<Object>(Collections.singletonList(data)));
	}

	@Override
	public void notifyChanged(Collection<Object> data) {
		// Works on a copy of the list, so an observer may unsubscribe while being notified.
		for (Observer observer : getAllObservers()) {
			// The caller passes itself in data, so it is not told about its own change.
			if (!data.contains(observer)) {
				observer.onPropertyChanged(this, data);
			}
		}
	}

	@Override
	public synchronized void subscribe(Observer observer) {
		// Subscribing twice still gives one call per change.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	@Override
	public synchronized void unsubscribe(Observer observer) {
		mObservers.remove(observer);
	}

	@Override
	public synchronized Observer[] getAllObservers() {
		return mObservers.toArray(new Observer[mObservers.size()]);
	}

	@Override
	public Class<T> getType() {
		return mType;
	}
}
