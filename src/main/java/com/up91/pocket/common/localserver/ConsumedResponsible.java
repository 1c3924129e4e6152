/*
 * Response base that always reports itself consumed, so subclasses only have to write response.
 */
package com.up91.pocket.common.localserver;

/**
 * 带消费状态的回应
 */
public abstract class ConsumedResponsible implements Responsible {
	@Override
	public boolean hasConsumed() {
		return true;
	}
}
