package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

/**
 * An action run with a parameter map (worker jobs, notifications, field actions).
 */
public interface IActionInterface {

	/**
	 * The result and the meaning of the keys depend on the action.
	 */
	public Object doAction(Map<String, Object> param);
}
