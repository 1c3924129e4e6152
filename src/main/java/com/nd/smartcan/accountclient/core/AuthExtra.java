package com.nd.smartcan.accountclient.core;

import java.io.Serializable;

/**
 * Extra authorisation data of a Role.
 */
public class AuthExtra implements Serializable {

	/**
	 * Kept fixed so serialized Roles still read after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
