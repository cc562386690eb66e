/*
 * Jackson wrapper around a list of HResponse objects under the JSON key "arry"; because of
 * NON_NULL, a null list is left out of the output.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "arry" })
public class HResponseArray {

	@JsonProperty("arry")
	private List<HResponse>		arry		= null;

	public HResponseArray() {}

	// Keeps the caller's list itself rather than a copy, so later changes to that list show
	// through getArry.
	public HResponseArray(List<HResponse> arry) {
		super();
		this.arry = arry;
	}

	@JsonProperty("arry")
	public List<HResponse> getArry() {
		return arry;
	}

	@JsonProperty("arry")
	public void setArry(List<HResponse> arry) {
		this.arry = arry;
	}
}
