/*
 * Jackson binding for a message carrying a sessionID field. The any-setter keeps any other fields
 * in additionalProperties and the any-getter writes them back, so they survive a read and write
 * cycle. toString lists the session id first, then each extra field, under an HSessionIDResponse
 * heading.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json;

import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "sessionID" })
public class HSessionIDResponse {

	@JsonProperty("sessionID")
	private String										sessionID;

    // Final and ignored as a property, so only setAdditionalProperty fills it. The getter returns
    // the map itself, so callers can change its contents.
    @JsonIgnore
    private final Map<String, Object> 					additionalProperties 	= new HashMap<String, Object>();

    public HSessionIDResponse() {}

	public HSessionIDResponse(String sessionID) {
		super();
		this.sessionID = sessionID;
	}

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("sessionID")
	public String getSessionID() {
		return sessionID;
	}

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("sessionID")
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public String toString() {
		OutputPageCreator opc = new OutputPageCreator();

		opc.addLine("sessionID", getSessionID());

		// Extra fields print in HashMap iteration order, which is not fixed.
		for (Map.Entry<String, Object> item : getAdditionalProperties().entrySet()) {
			opc.addLine(item.getKey(), ObjectUtils.toString(item.getValue()));
		}

		return String.format("HSessionIDResponse%n\t%s", opc.generatePage());
	}
}
