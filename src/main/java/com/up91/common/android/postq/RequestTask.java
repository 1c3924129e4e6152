/*
 * A Task whose parameter is a fixed CommonRequest, returned by getParam; subclasses supply only
 * doTask.
 */
package com.up91.common.android.postq;

public abstract class RequestTask extends Task<CommonRequest> {

	private static final long serialVersionUID = -1273018020665608523L;
	private CommonRequest request;

    protected RequestTask(CommonRequest request) {
        this.request = request;
    }

    @Override
    public CommonRequest getParam() {
        return request;
    }
}
