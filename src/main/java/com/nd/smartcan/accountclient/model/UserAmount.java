/*
 * Holds one user count that Jackson reads from and writes to the JSON key user_amount.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserAmount {
	 	@JsonProperty("user_amount")
	 	private int userAmount;
	    
	    @JsonProperty("user_amount")
		public int getUserAmount() {
			return userAmount;
		}

		@JsonProperty("user_amount")
		public void setUserAmount(int userAmount) {
			this.userAmount = userAmount;
		}
}
