package com.evvato.itgCommon.moduleCommon.commandProtocol;

import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.moduleCommon.byteArrayWrapper.ByteArrayWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One command of a device protocol, with the list of values it accepts; also parses the
 * comma-separated values of a NetLinx command.
 */
public class CommandProtocol {

	/**
	 * Byte keys are held as ByteArrayWrapper, so they compare by content.
	 */
	private final Set _listKeys = new HashSet();

	public CommandProtocol(Object[] listKeys) {
		for (int i = 0; i < listKeys.length; i++) {
			// Keys are normalized the same way as lookups, so byte[] and ITGByteBuffer keys match
			// by content.
			_listKeys.add(toKey(listKeys[i]));
		}
	}

	public boolean hasListKey(ByteArrayWrapper listKey) {
		// The wrapper is looked up as it is; it matches byte keys only.
		return _listKeys.contains(listKey);
	}

	public boolean hasListKey(ITGByteBuffer listKey) {
		return _listKeys.contains(toKey(listKey));
	}

	public boolean hasListKey(Object listKey) {
		return _listKeys.contains(toKey(listKey));
	}

	/**
	 * Other keys, such as Strings, are kept unchanged and compare by their own equals.
	 */
	private static Object toKey(Object key) {
		if (key instanceof ITGByteBuffer) {
			return new ByteArrayWrapper(((ITGByteBuffer) key).toByteArray());
		}
		if (key instanceof byte[]) {
			return new ByteArrayWrapper((byte[]) key);
		}
		return key;
	}

	/**
	 * Splits on commas outside quotes, e.g. with '"': a,"b,c",d gives a | b,c | d. The quotes are
	 * dropped; a doubled quote inside quotes stands for one quote. Null gives an empty list.
	 */
	public static ArrayList<String> parseCSVValue(char quote, String value) {
		ArrayList<String> list = new ArrayList<String>();
		if (value == null) {
			return list;
		}
		StringBuilder item = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == quote) {
				if (quoted && i + 1 < value.length() && value.charAt(i + 1) == quote) {
					item.append(quote);
					// Skips the second quote of the pair.
					i++;
				} else {
					// Any other quote only switches quoted mode and is dropped, so ab"c" gives
					// abc.
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				// Items are not trimmed: "a, b" gives "a" and " b".
				list.add(item.toString());
				item.setLength(0);
			} else {
				item.append(c);
			}
		}
		// The last item is always added, so "" gives one empty item and "a," gives "a" and "".
		list.add(item.toString());
		return list;
	}
}
