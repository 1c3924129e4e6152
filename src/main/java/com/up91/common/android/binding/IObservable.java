package com.up91.common.android.binding;

import java.util.Collection;

/**
 * 类似于KnockoutJS的observable
 * 
 * Provides an interface for all observable objects to implement.
 */
public interface IObservable<T> {

	/* X data source accessors */

	/**
	 * Returns the value of the observable in this object.
	 * 
	 * @return The value of the observable in this object.
	 */
	public abstract T get();

	/**
	 * Sets the value held in this observable. If the value changes compared to the existing contained value then all
	 * subscribed observers will have their PropertyChanged event fired.
	 * 
	 * @param value The value to set into the observable.
	 */
	public abstract void set(T value);

	/* X notify all observers */

	/**
	 * Causes all subscribed observers of this observable object to be notified of a property change
	 * without any new data associated with the notification.
	 */
	public abstract void notifyChanged();

	/**
	 * Causes all subscribed observers of this observable object to be notified of a property change
	 * along with a new data object that the observer can process.
	 * 
	 * @param data The data to be dispatched to the observers of this property change.
	 */
	public abstract void notifyChanged(Object data);

	/* X notify selected observers */

	public abstract void notifyChanged(Collection<Object> data);

	/**
	 * Sets the value and notifies only the observers related to the given data collection.
	 */
	public abstract void set(T value, Collection<Object> data);

	/**
	 * Untyped setter; the caller must pass a value compatible with getType.
	 */
	public abstract void _setObject(Object value, Collection<Object> data);

	/* X subscribe observers */

	public abstract void subscribe(Observer observer);

	/**
	 * Observers stay subscribed until unsubscribed, so long-lived observables keep them reachable.
	 */
	public abstract void unsubscribe(Observer observer);

	/**
	 * Returns an array so callers can iterate it while subscriptions change.
	 */
	public abstract Observer[] getAllObservers();

	/**
	 * Exposes T at runtime, since generics are erased.
	 */
	public abstract Class<T> getType();
}
