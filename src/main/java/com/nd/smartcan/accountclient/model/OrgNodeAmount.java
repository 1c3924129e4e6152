/*
 * Holds one node count that Jackson reads from and writes to the JSON key node_amount.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrgNodeAmount {
	    @JsonProperty("node_amount")
	    private int nodeAmount;
	    
	    @JsonProperty("node_amount")
		public int getNodeAmount() {
			return nodeAmount;
		}

		@JsonProperty("node_amount")
		public void setNodeAmount(int nodeAmount) {
			this.nodeAmount = nodeAmount;
		}
	}
