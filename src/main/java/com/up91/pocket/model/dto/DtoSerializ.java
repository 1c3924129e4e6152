package com.up91.pocket.model.dto;

import java.io.Serializable;

/**
 * Carries a result through a Bundle as a Serializable; the value must be serializable itself.
 */
public class DtoSerializ<T> implements Serializable {
	private static final long serialVersionUID = 1968744003287512355L;

	private T value;

	/**
	 * Holds the reference as given, so later changes to the value show through.
	 */
	public DtoSerializ(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
