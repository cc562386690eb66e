/*
 * Contract for building a header-and-parameters command. The add methods return nothing, header,
 * param and params return the builder for chaining, and toString and toBytes produce the finished
 * command.
 */
package com.evvato.itgCommon.moduleCommon.commandUtils;

import java.util.Collection;
import java.util.List;

public interface ICommandBuilder {

	public void addParameter(String parameter);

	public void addParameter(String parameterKey, String parameter);

	public void addParameter(String parameterKey, String parameter, String delimiter);

	public void addParameters(Collection parameters);

	public void addParameters(String[] parameters);

	public String getHeader();

	public boolean getIncludeHeaderDelimiter();

	public List getParameters();

	public ICommandBuilder header(String header);

	public ICommandBuilder param(String parameter);

	public ICommandBuilder params(Collection parameters);

	public ICommandBuilder params(String[] parameters);

	/**
	 * When true, the "-" after the header is written even with no parameters.
	 */
	public void setIncludeHeaderDelimiter(boolean value);

	public byte[] toBytes();

	public String toString();
}
