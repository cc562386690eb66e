/*
 * Outgoing command body that Jackson serializes as path, value and format in that order, leaving
 * out null fields. Constructors cover a copy, a boolean value stored as 1 or 0, any other value as
 * given, and a path with a format only. In that last case the value stays null and so is left out
 * of the JSON. toString prints all three fields under an HSendCommand heading.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json;

import org.apache.commons.lang.BooleanUtils;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "path", "value", "format" })
public class HSendCommand {

	@JsonProperty("path")
	private String path;
	@JsonProperty("value")
	private Object value;
	@JsonProperty("format")
	private String format;

	public HSendCommand() {}

	public HSendCommand(HSendCommand cmd) {
		// Copies the field references, so a mutable value object is shared with the source
		// command.
		this(cmd.getPath(), cmd.getValue(), cmd.getFormat());
	}

	// BooleanUtils.toInteger turns true into 1 and false into 0. Overload choice uses the static
	// type: a primitive boolean lands here, but a boxed Boolean matches the Object constructor
	// first and is stored as a Boolean.
	public HSendCommand(String path, boolean value, String format) {
		this.path 	 = path;
		this.value 	 = BooleanUtils.toInteger(value);
		this.format	 = format;
	}

	public HSendCommand(String path, Object value, String format) {
		this.path 	 = path;
		this.value 	 = value;
		this.format	 = format;
	}

	public HSendCommand(String path, String format) {
		this.path 	 = path;
		this.format	 = format;
	}

	@JsonProperty("format")
	public String getFormat() {
		return format;
	}

	@JsonProperty("path")
	public String getPath() {
		return path;
	}

	@JsonProperty("value")
	public Object getValue() {
		return value;
	}

	@JsonProperty("format")
	public void setFormat(String format) {
		this.format = format;
	}

	@JsonProperty("path")
	public void setPath(String path) {
		this.path = path;
	}

	@JsonProperty("value")
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		OutputPageCreator opc = new OutputPageCreator();

		opc.addLine("path", 	getPath());
		opc.addLine("value", 	ObjectUtils.toString(getValue()));
		opc.addLine("format", 	getFormat());

		return String.format("HSendCommand%n\t%s", opc.generatePage());
	}
}
