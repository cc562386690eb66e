/*
 * Holds one DCP response as bound by Jackson. Named JSON fields go to typed properties, any other
 * field is collected by the any-setter into additionalProperties and written back flat by the
 * any-getter, and each deserialized instance passes through HResponseSanitizer. Error state comes
 * from either the error field or an "error": marker in the raw original message, and getError
 * fills the field from that message on its first call. toString(module) renders the fields as
 * labelled lines, headed by the processor id and doc reference when the module maps the path.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessor;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for a response returned from the DCP.<br>
 * <br><br>
 * 	&#064;JsonInclude
 * 	<br>
 * 	The {@link JsonInclude.Include#NON_NULL Include.NON_NULL} used at the object level specifies that only non-null values will be part of serialization.<br>
 */
@JsonDeserialize(converter = HResponseSanitizer.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "commandtype", "path", "value", "format", "status", "description", "error",
		"originalMessage" })
public class HResponse {

	// Status and description are printed together in toString. A null status is printed as
	// text there.
	@JsonProperty("status")
	private Integer													status;		

	// May be set lazily by getError, so reading it through the getter, including during
	// serialization, can change what the field holds.
	@JsonProperty("error")
	private String													error;
	
	@JsonProperty("description")
	private String													description;
	
	@JsonProperty("commandtype")
	private String													commandType;

	@JsonProperty("path")
	private String													path;

	// Typed as Object so any JSON value, whether number, string, list or map, binds as Jackson's
	// default Java type; getValueAsString gives a text view of it.
	@JsonProperty("value")
	private Object													value;

	@JsonProperty("format")
	private String													format;

	// Raw message text; isError and getError search it for the "error": marker.
	@JsonProperty("originalMessage")
	private String													originalMessage;

	// Final and ignored as a property, so only setAdditionalProperty fills the map, and the
	// any-getter emits it entry by entry.
	@JsonIgnore
	private final Map<String, Object>								additionalProperties = new HashMap<>();
	
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
	return this.additionalProperties;
	}

	@JsonProperty("commandtype")
	public String getCommandType() {
	return commandType;
	}

	@JsonProperty("description")
	public String getDescription() {
	return description;
	}

	@JsonProperty("error")
	public String getError() {
		// isError may be true from the raw message alone. substringBetween returns null unless both
		// markers are present, and the error is then left unset.
		if (isError() && StringUtils.isBlank(error)) {
			// Example: the original message {"error":"Path not found"} yields between = "Path not
			// found" with its quotes; stripping the quotes and trimming stores Path not found. The
			// result is cached in the field, so later calls skip the search.
			String between = StringUtils.substringBetween(getOriginalMessage(), "\"error\":", "}");
			if (between != null) {
				this.error = between.replaceAll("\"", "").trim();
			}
		}

		return error;
	}

	@JsonProperty("format")
	public String getFormat() {
	return format;
	}

	@JsonProperty("originalMessage")
	public String getOriginalMessage() {
	return originalMessage;
	}

	@JsonProperty("path")
	public String getPath() {
	return path;
	}

	@JsonProperty("status")
	public Integer getStatus() {
	return status;
	}

	@JsonProperty("value")
	public Object getValue() {
	return value;
	}

	@JsonIgnore
	public String getValueAsString() {
		return ObjectUtils.toString(value);
	}

	@JsonIgnore
	public boolean isError() {
		// True when the field has text or the raw message holds "error": in any letter case, so a
		// response can count as an error before getError has filled the field.
		return (StringUtils.isNotBlank(this.error) || StringUtils.containsIgnoreCase(getOriginalMessage(), "\"error\":")); 
	}
	
	@JsonIgnore
	public boolean notError() {
		return !isError();
	}
	
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
	this.additionalProperties.put(name, value);
	}

	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
	this.description = description;
	}

	@JsonProperty("error")
	public void setError(String error) {
	this.error = error;
	}

	@JsonProperty("format")
	public void setFormat(String format) {
	this.format = format;
	}

	@JsonProperty("originalMessage")
	public void setOriginalMessage(String originalMessage) {
	this.originalMessage = originalMessage;
	}

	@JsonProperty("path")
	public void setPath(String path) {
	this.path = path;
	}

	@JsonProperty("status")
	public void setStatus(Integer status) {
	this.status = status;
	}

	@JsonProperty("value")
	public void setValue(Object value) {
	this.value = value;
	}

	@JsonIgnore
	public String toString(IHPro_BSS_DCP555 module) {
		return toString(false, module);
	}

	@JsonIgnore
	public String toString(boolean includeOriginalMessage, IHPro_BSS_DCP555 module) {
		OutputPageCreator opc = new OutputPageCreator();

		// Because of the short-circuit, module is dereferenced only when the path is non-blank.
		// The cast assumes every mapped processor is an ObjectProcessor.
		if (StringUtils.isNotBlank(getPath()) && module.getObjectProcessMapping().getCommandToProcessor().containsKey(getPath())) {
			ObjectProcessor op = (ObjectProcessor) module.getObjectProcessMapping().getCommandToProcessor().get(getPath());
			opc.addLine(op.getId(), "Doc Ref: " + op.getDocReference());
		}

		opc.addLine("commandtype", 								getCommandType());

		if (StringUtils.isNotBlank(getPath())) {
			opc.addLine("path", 									getPath());
		}

		if (StringUtils.isNotBlank(getFormat())) {
			opc.addLine("format", 									getFormat());
		}

		// The value line is dropped for error responses, so only the error line shows.
		if (StringUtils.isNotBlank(getValue()) && notError()) {
			opc.addLine("value", 									ObjectUtils.toString(getValue()));
		}

		// Status is printed only alongside a non-blank description and is skipped otherwise, even
		// when it is set.
		if (StringUtils.isNotBlank(getDescription())) {
			opc.addLine("status", 									String.valueOf(getStatus()));
			opc.addLine("description", 								getDescription());
		}

		// Calling getError here may fill the error field from the original message as a side
		// effect.
		if (StringUtils.isNotBlank(getError())) {
			opc.addLine("error", 									getError());
		}

		// Extra properties follow in HashMap iteration order, which is not fixed.
		for (Map.Entry<String, Object> item : getAdditionalProperties().entrySet()) {
			opc.addLine(item.getKey(), 								ObjectUtils.toString(item.getValue()));
		}

		if (includeOriginalMessage && StringUtils.isNotBlank(getOriginalMessage())) {
			opc.addLine("original message", 						getOriginalMessage());
		}

		return opc.generatePage();
	}
}
