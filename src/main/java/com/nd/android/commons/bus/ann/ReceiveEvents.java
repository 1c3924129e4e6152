package com.nd.android.commons.bus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object registered with EventBus.registerAnnotatedReceiver as the receiver
 * of the events of the given names. The method takes no parameter, or one: the event's data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {
    /**
     * One method may receive several names; an empty array receives nothing.
     */
    String[] name();
}
