package com.evvato.itgCommon.moduleCommon.netlinxUtils.Structrue;

/**
 * One name/value element of a parsed NetLinx structure.
 */
public class NetLinxStructureItem {
	public final String name;
	public final String value;

	/**
	 * Both fields are final, so an item cannot change once built.
	 */
	public NetLinxStructureItem(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
