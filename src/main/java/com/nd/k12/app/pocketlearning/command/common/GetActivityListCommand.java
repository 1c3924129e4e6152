/*
 * Fetches the activity (advertisement image) list from CommonBiz without passing any parameters.
 * The list is returned unwrapped, so any APIRequestException propagates straight out of execute to
 * its caller.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.ActivityResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.List;

/**
 * 
 * @ClassName :GetActivityListCommand
 * @Description  获取广告图片
 *
 */
public class GetActivityListCommand extends RequestCommand<List<ActivityResp>> {

	private int subjectId;
	private int propertyId;
	private int pageNum;
	private int pageSize;

	public GetActivityListCommand() {

	}

	@Override
	public List<ActivityResp> execute() throws APIRequestException {
		return CommonBiz.findActivities();
	}

}
