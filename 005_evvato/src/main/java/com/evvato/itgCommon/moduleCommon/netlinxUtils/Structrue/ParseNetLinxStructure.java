/*
 * Turns the tagged text form of a NetLinx structure into a flat list of NetLinxStructureItem
 * name/value pairs. parseStructure first checks that the trimmed text is wrapped in root struct
 * tags. parseStruct then strips that root, and parseStructElements cuts the body into raw var and
 * array fragments, recursing into nested structs so their members join the same list. Each
 * fragment goes to parseElement, which scans its tags for a name and a string or data value. All
 * methods are static and work on trimmed copies of the input, with no shared state.
 */
package com.evvato.itgCommon.moduleCommon.netlinxUtils.Structrue;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Parses a NetLinx structure in its tagged text form into a list of name/value items.
public class ParseNetLinxStructure {

	/**
	 * parseElement skips the curLength tags, so the length value is not kept in the resulting
	 * item.
	 */
	final private static String TAG_CURLENGTH_PRE = "<curLength>";
	final private static String TAG_CURLENGTH_POST = "</curLength>";

	final private static String TAG_DATA_PRE = "<data>";
	final private static String TAG_DATA_POST = "</data>";
	/**
	 * Self-closing forms mark an empty value; parseElement skips them, so the value stays an empty
	 * string.
	 */
	final private static String TAG_DATA_EMPTY = "<data/>";
	
	final private static String TAG_STRUCT_PRE = "<struct>";
	final private static String TAG_STRUCT_POST = "</struct>";

	final private static String TAG_ARRAY_PRE = "<array>";
	final private static String TAG_ARRAY_POST = "</array>";

	final private static String TAG_STRING_PRE = "<string>";
	final private static String TAG_STRING_POST = "</string>";
	final private static String TAG_STRING_EMPTY = "<string/>";

	final private static String TAG_NAME_PRE = "<name>";
	final private static String TAG_NAME_POST = "</name>";

	final private static String TAG_VAR_PRE = "<var>";
	final private static String TAG_VAR_POST = "</var>";


	public static boolean isNotValidStructure(String data) {
		return !isValidStructure(data);
	}

	/**
	 * Checks only the outer tags of the trimmed text, not whether inner tags balance; for example
	 * "  <struct><var>x</var></struct> " passes.
	 */
	public static boolean isValidStructure(String data) {
		if(StringUtils.startsWith(StringUtils.trimToEmpty(data), TAG_STRUCT_PRE)  &&
				StringUtils.trimToEmpty(data).endsWith(TAG_STRUCT_POST)) {
			return true;
		}
		return false;
	}

	/**
	 * Consumes the fragment tag by tag from the front, each branch cutting off everything up to
	 * the end of the tag it matched so the loop moves forward. If more than one string or data tag
	 * appears, the last one wins, and a fragment with no name or value yields empty strings. For
	 * example "<name>Volume</name><curLength>2</curLength><string>42</string>" gives name "Volume"
	 * and value "42".
	 */
	private static NetLinxStructureItem parseElement(String item) {
		String elementName = "";
		String elementValue = "";

		String data = StringUtils.trimToEmpty(item);
		while(StringUtils.isNotBlank(data)) {
			if(StringUtils.startsWith(data, TAG_NAME_PRE)) {
				elementName = StringUtils.trimToEmpty(StringUtils.substringBetween(data, TAG_NAME_PRE, TAG_NAME_POST));
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_NAME_POST));
			} else if(StringUtils.startsWith(data, TAG_CURLENGTH_PRE)) {
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_CURLENGTH_POST));
			} else if(StringUtils.startsWith(data, TAG_STRING_PRE)) {
				elementValue = StringUtils.trimToEmpty(StringUtils.substringBetween(data, TAG_STRING_PRE, TAG_STRING_POST));
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_STRING_POST));
			} else if(StringUtils.startsWith(data, TAG_DATA_PRE)) {
				elementValue = StringUtils.trimToEmpty(StringUtils.substringBetween(data, TAG_DATA_PRE, TAG_DATA_POST));
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_DATA_POST));
			} else if(StringUtils.startsWith(data, TAG_STRING_EMPTY)) {
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_STRING_EMPTY));
			} else if(StringUtils.startsWith(data, TAG_DATA_EMPTY)) {
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, TAG_DATA_EMPTY));
			} else {
				// Any other tag, such as a wrapper opener or closer, is dropped by skipping past
				// its next '>'.
				data = StringUtils.trimToEmpty(StringUtils.substringAfter(data, ">"));
			}
		}

		return new NetLinxStructureItem(elementName, elementValue);
	}


	/**
	 * substringBeforeLast is used so that only the final closer ends the root, and nested struct
	 * closers stay in the body.
	 */
	private static List parseStruct(String data) {

		// Strip the root struct tags and parse what is inside them.
		String struct = StringUtils.trimToEmpty(StringUtils.substringBeforeLast(
				StringUtils.substringAfter(StringUtils.trimToEmpty(data), TAG_STRUCT_PRE), TAG_STRUCT_POST));

		return parseStructElements(struct);
	}

	/**
	 * Returns the inner text of each var and array at this level, in order of appearance, as raw
	 * strings for parseElement. Nested struct bodies are parsed recursively and their fragments
	 * spliced into the same list, so nesting is flattened and the nested struct's own name is not
	 * kept.
	 */
	private static List parseStructElements(String data) {
		String struct = StringUtils.trimToEmpty(data);

		List lst = new ArrayList();
		while(StringUtils.isNotBlank(struct)) {		
			if(StringUtils.startsWith(struct, TAG_ARRAY_PRE)) {
				lst.add(StringUtils.trimToEmpty(StringUtils.substringBetween(struct, TAG_ARRAY_PRE, TAG_ARRAY_POST)));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_ARRAY_POST));
			} else if(StringUtils.startsWith(struct, TAG_VAR_PRE)) {
				lst.add(StringUtils.trimToEmpty(StringUtils.substringBetween(struct, TAG_VAR_PRE, TAG_VAR_POST)));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_VAR_POST));
			} else if(StringUtils.startsWith(struct, TAG_STRUCT_PRE)) {
				// The nested body ends at the first struct closer after this point.
				lst.addAll(parseStructElements(StringUtils.trimToEmpty(StringUtils.substringBefore(
					StringUtils.substringAfter(struct, TAG_STRUCT_PRE), TAG_STRUCT_POST))));
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_STRUCT_POST));
			} else if(StringUtils.startsWith(struct, TAG_NAME_PRE)) {
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_NAME_POST));
			} else if(StringUtils.startsWith(struct, TAG_STRUCT_POST)) {
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, TAG_STRUCT_POST));
			} else {
				struct = StringUtils.trimToEmpty(StringUtils.substringAfter(struct, ">"));
			}			
		}

		return lst;
	}

	/**
	 * Returns a raw List of NetLinxStructureItem in document order; invalid input is logged with
	 * its full text and yields an empty list rather than an exception.
	 */
	public static List parseStructure(String data) {
		List lstParsed = new ArrayList();
		if(isNotValidStructure(data)) {
			BannerLogger.logit(new StringBuffer()
					.append("Invalid NetLinx Structure, expect root tag of <struct>")
					.append("\n")
					.append(data)
					.toString());
			return lstParsed;
		}

		List lst = parseStruct(data);

		Iterator iterator = lst.iterator();
		while(iterator.hasNext()) {
			lstParsed.add(parseElement((String)iterator.next()));
		}

		return lstParsed;
	}
}
