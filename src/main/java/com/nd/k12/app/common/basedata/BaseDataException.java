/*
 * Unchecked exception the data tasks throw on conversion, read or write failures, with or without
 * a cause.
 */
package com.nd.k12.app.common.basedata;

public class BaseDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BaseDataException(String error) {
        super(error);
    }

    public BaseDataException(String error, Throwable e) {
        super(error, e);
    }

    public BaseDataException(Throwable e) {
        super(e);
    }
}
