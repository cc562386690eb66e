/*
 * Parses a text-tag encoding of a NetLinx structure into a list of NetLinxStructureItem name/value
 * pairs by prefix checks and substring cuts, not by a real XML parser. parseStructure first checks
 * that the trimmed text starts with <struct> and ends with </struct>. parseStruct then strips that
 * outer pair, and parseStructElements splits the body into the inner text of each <var> or
 * <array>, flattening nested <struct> blocks into the same list. parseElement then reads the
 * <name> and the <string> or <data> value out of each piece. Every loop consumes one recognised
 * tag from the front and stops at the first content it does not recognise.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.Structrue;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParseNetLinxStructure {

	private static final String PRE_STRING_PRE = "<string>";
	private static final String TAG_ARRAY_POST = "</array>";
	private static final String TAG_ARRAY_PRE = "<array>";
	private static final String TAG_CURLENGTH_POST = "</curLength>";
	private static final String TAG_CURLENGTH_PRE = "<curLength>";
	private static final String TAG_DATA_EMPTY = "<data/>";
	private static final String TAG_DATA_POST = "</data>";
	private static final String TAG_DATA_PRE = "<data>";
	private static final String TAG_NAME_POST = "</name>";
	private static final String TAG_NAME_PRE = "<name>";
	private static final String TAG_STRING_EMPTY = "<string/>";
	private static final String TAG_STRING_POST = "</string>";
	private static final String TAG_STRUCT_POST = "</struct>";
	private static final String TAG_STRUCT_PRE = "<struct>";
	private static final String TAG_VAR_POST = "</var>";
	private static final String TAG_VAR_PRE = "<var>";

	/**
	 * Reads tags from the front in any order. A later name or value tag overwrites an earlier one.
	 * For example, "<name>Vol</name><string>42</string>" yields the name "Vol" and the value "42".
	 */
	private static NetLinxStructureItem parseElement(String item) {

		// <name>ItemName</name>
		// <string>ItemValue</string>
		//
		// EMPTY STRING
		// <name>ItemName</name>
		// <string/>
		//
		// DATA CONTENT
		// <name>ItemName</name>
		// <data>ItemValue</data>

		String netLinxElementName = "";
		// Both start as "", so a piece with no name tag, or with only <string/> or <data/>, yields
		// "" rather than null for that part.
		String netLinxElementValue = "";

		String data = StringUtils.trimToEmpty(item);
		while (StringUtils.isNotBlank(data)) {
			if (StringUtils.startsWith(data, TAG_NAME_PRE)) {
				// parse out the name
				netLinxElementName = StringUtils.trimToEmpty(StringUtils.substringBetween(data, TAG_NAME_PRE,
						TAG_NAME_POST));
				// Each branch cuts the text off after the closing tag it matched; without that cut
				// the loop would see the same tag again and never end.
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_NAME_POST));
			} else if (StringUtils.startsWith(data, TAG_CURLENGTH_PRE)) {
				// skip
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_CURLENGTH_POST));
			} else if (StringUtils.startsWith(data, PRE_STRING_PRE)) {
				// parse out the value
				netLinxElementValue = StringUtils.trimToEmpty(StringUtils.substringBetween(data, PRE_STRING_PRE,
						TAG_STRING_POST));
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_STRING_POST));
			} else if (StringUtils.startsWith(data, TAG_DATA_PRE)) {
				// parse out the value
				netLinxElementValue = StringUtils.trimToEmpty(StringUtils.substringBetween(data, TAG_DATA_PRE,
						TAG_DATA_POST));
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_DATA_POST));
			} else if (StringUtils.startsWith(data, TAG_STRING_EMPTY)) {
				// empty string, skip
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_STRING_EMPTY));
			} else if (StringUtils.startsWith(data, TAG_DATA_EMPTY)) {
				// empty data, skip
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_DATA_EMPTY));
			} else {
				// unknown content, stop parsing
				break;
			}
		}

		// When unknown content stops the loop, whatever name and value were read before that point
		// are returned.
		return new NetLinxStructureItem(netLinxElementName, netLinxElementValue);
	}

	/**
	 * Parse the root level structure tags and recall the function that
	 * processes each root level element
	 * 
	 * @param data
	 * @return
	 */
	private static List parseStruct(String data) {
		// Keeps the text after the first <struct> and before the last </struct>, so closing tags
		// of nested structs stay in the body. For example, "<struct><var>A</var></struct>" becomes
		// "<var>A</var>".
		return parseStructElements(StringUtils.trimToEmpty(StringUtils.substringBeforeLast(StringUtils.substringAfter(
				StringUtils.trimToEmpty(data), TAG_STRUCT_PRE), TAG_STRUCT_POST)));
	}

	/**
	 * Process each root level element
	 * 
	 * @param data
	 * @return
	 */
	private static List parseStructElements(String data) {

		// remove all whitespace surrounding higlighted ITEM
		// like this:
		// <struct>
		// <var>ITEM</var>
		// </struct>
		// if this item is an array it looks like so..
		// <struct>
		// <array>
		// <var>ITEM</var>
		// REPEATING SECTION
		// </array>
		// </struct>

		String struct = StringUtils.trimToEmpty(data);
		List lst = new ArrayList();

		while (StringUtils.isNotBlank(struct)) {

			if (StringUtils.startsWith(struct, TAG_ARRAY_PRE)) {
				// The whole array body, inner tags included, becomes one entry and later goes to
				// parseElement as a single piece.
				lst.add(StringUtils.trimToEmpty(StringUtils.substringBetween(struct, TAG_ARRAY_PRE, TAG_ARRAY_POST)));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_ARRAY_POST));

			} else if (StringUtils.startsWith(struct, TAG_VAR_PRE)) {
				lst.add(StringUtils.trimToEmpty(StringUtils.substringBetween(struct, TAG_VAR_PRE, TAG_VAR_POST)));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_VAR_POST));

			} else if (StringUtils.startsWith(struct, TAG_STRUCT_PRE)) {
				// A nested struct is cut at its first </struct>, parsed recursively, and its
				// entries are appended here, so the result is flat with no nesting level kept.
				lst.addAll(parseStructElements(StringUtils.trimToEmpty(StringUtils.substringBefore(StringUtils
						.substringAfter(struct, TAG_STRUCT_PRE), TAG_STRUCT_POST))));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_STRUCT_POST));

			} else if (StringUtils.startsWith(struct, TAG_NAME_PRE)) {
				// A <name> at this level is dropped; only <var> and <array> contents become
				// entries.
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_NAME_POST));

			} else if (StringUtils.startsWith(struct, TAG_STRUCT_POST)) {
				// Skips a stray closing tag, such as one left over after a nested struct was cut
				// at an earlier </struct>.
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_STRUCT_POST));

			} else {
				// unknown content, stop parsing
				break;
			}

		} // end while

		// Entries come back in document order, one string per <var> or <array>.
		return lst;
	}

	/**
	 * basic error checking for root level structure tags
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isNotValidStructure(String data) {
		return isValidStructure(data) == false;
	}

	/**
	 * Only the trimmed prefix and suffix are checked; nothing between them is validated.
	 */
	public static boolean isValidStructure(String data) {
		return (StringUtils.startsWith(StringUtils.trimToEmpty(data), TAG_STRUCT_PRE) && StringUtils.trimToEmpty(
				data).endsWith(TAG_STRUCT_POST)) ? true : false;
	}

	public static List parseStructure(String data) {
		List lstParsed = new ArrayList();
		// The double negative means the structure is valid; only then is any parsing done.
		if (isNotValidStructure(data) == false) {
			List lst = parseStruct(data);
			// process each element
			Iterator iterator = lst.iterator();
			while (iterator.hasNext()) {
				lstParsed.add(parseElement((String) iterator
						.next()));
			}
		} else {
			// invalid
			BannerLogger.logit(new StringBuffer("Invalid NetLinx Structure, expect root tag of <struct>\n").append(data)
					.toString());
		}
		// Never null: the caller gets either the parsed items or an empty list.
		return lstParsed;
	}

}
