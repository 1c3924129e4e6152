/*
 * Plain serializable holder for a role's id, name, realm and AuthExtra data.
 */
package com.nd.smartcan.accountclient.core;

import java.io.Serializable;

/**
 * 角色对象
 *
 */
public class Role implements Serializable {

	public int roleId;
	public String roleName;
	public String realm;
	public AuthExtra authExtra;

}
