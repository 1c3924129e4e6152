package com.up91.common.android.binding;

import java.util.Collection;

/**
 * 与{@link IObservable}对应的观察者（监听器）
 * 
 * A observer {@link Object} has one or more observable properties. This method is called everytime one of these
 * observable properties has its value changed.
 * 
 */
public interface Observer {

	/**
	 * Invoked when the value of an observable property is changed.
	 * 
	 * @param observable The observable object that the changed property belongs to.
	 * @param data Relevant data regarding the observable property change.
	 */
	void onPropertyChanged(IObservable<?> observable, Collection<Object> data);

}
