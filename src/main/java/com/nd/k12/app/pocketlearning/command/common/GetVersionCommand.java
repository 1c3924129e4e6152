/*
 * Asks CommonBiz for version information for a fixed platform value and returns the response
 * unwrapped.
 */
package com.nd.k12.app.pocketlearning.command.common;

import com.nd.k12.app.pocketlearning.api.response.VersionResp;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 
 * @ClassName :GetVersionCommand
 * @Description  获取版本信息
 *
 */
public class GetVersionCommand extends RequestCommand<VersionResp> {

	/**
	 * Every request sends platform 2, and nothing in the class lets a caller change it.
	 */
	private static final int platform = 2;// 平台

	public GetVersionCommand() {
	}

	@Override
	public VersionResp execute() throws APIRequestException {
		return CommonBiz.getVersion(platform);
	}
}
