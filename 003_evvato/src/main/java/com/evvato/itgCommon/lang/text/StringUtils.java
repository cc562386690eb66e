package com.evvato.itgCommon.lang.text;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Commons Lang 2.6 StringUtils, plus the helpers this library adds on top of it.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/** Bytes become chars one to one (ISO-8859-1); any other object gives its toString(). */
	public static String byteArrayToString(Object obj) {
		if (obj instanceof byte[]) {
			// ISO-8859-1 maps each byte 0 to 255 to the char of the same value, so the String has
			// one char per byte and getBytes(ISO_8859_1) gives the same bytes back.
			return new String((byte[]) obj, StandardCharsets.ISO_8859_1);
		}
		return ObjectUtils.toString(obj, null);
	}

	/** Centers str in size characters, padding the left with leftPadStr and the right with rightPadStr. */
	public static String center(String str, int size, String leftPadStr, String rightPadStr) {
		// A null str, or one already size long or longer, comes back unchanged; it is never cut.
		if (str == null || size <= str.length()) {
			return str;
		}
		// The left side gets half the spare room, rounded down; the right side gets the rest. For
		// "ab" in 7: left pad to 2 + 5 / 2 = 4, then right pad to 7, so the odd spare char goes
		// right.
		str = leftPad(str, str.length() + (size - str.length()) / 2, leftPadStr);
		return rightPad(str, size, rightPadStr);
	}

	/** True if one of the items equals str. */
	public static boolean contains(String str, String[] items) {
		// List.contains compares with equals, and a null str matches a null item.
		return items != null && Arrays.asList(items).contains(str);
	}

	/** True if one of the items equals str, ignoring case. */
	public static boolean containsIgnoreCase(String str, String[] items) {
		return items != null && containsIgnoreCase(str, Arrays.asList(items));
	}

	public static boolean containsIgnoreCase(String str, List items) {
		if (items != null) {
			for (Object item : items) {
				// A null item is compared as null, and two nulls count as equal, so a null str
				// matches it.
				if (equalsIgnoreCase(str, item == null ? null : item.toString())) {
					return true;
				}
			}
		}
		return false;
	}

	/** True if str contains one of the search strings. */
	public static boolean containsAny(String str, String[] searchStrs) {
		// A null str, a null array and an empty array all give false.
		if (str != null && searchStrs != null) {
			for (int i = 0; i < searchStrs.length; i++) {
				// searchStrs[i] is a String, so this is the inherited substring test, not the
				// array overload above.
				if (contains(str, searchStrs[i])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean containsAnyIgnoreCase(String str, String[] searchStrs) {
		if (str != null && searchStrs != null) {
			for (int i = 0; i < searchStrs.length; i++) {
				if (containsIgnoreCase(str, searchStrs[i])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean doesNotContain(String str, String searchStr) {
		return !contains(str, searchStr);
	}

	public static boolean equalsAny(String str, String[] items) {
		return contains(str, items);
	}

	public static boolean equalsAnyIgnoreCase(String str, String[] items) {
		return containsIgnoreCase(str, items);
	}

	public static boolean notEquals(String str1, String str2) {
		return !equals(str1, str2);
	}

	public static boolean notEqualsIgnoreCase(String str1, String str2) {
		return !equalsIgnoreCase(str1, str2);
	}

	public static boolean notStartsWith(String str, String prefix) {
		return !startsWith(str, prefix);
	}

	public static boolean notEndsWith(String str, String suffix) {
		return !endsWith(str, suffix);
	}

	public static boolean startsWithAnyIgnoreCase(String str, String[] prefixes) {
		return prefixes != null && startsWithAnyIgnoreCase(str, Arrays.asList(prefixes));
	}

	public static boolean startsWithAnyIgnoreCase(String str, List prefixes) {
		if (prefixes != null) {
			for (Object prefix : prefixes) {
				if (startsWithIgnoreCase(str, prefix == null ? null : prefix.toString())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean endsWithAnyIgnoreCase(String str, String[] suffixes) {
		if (suffixes != null) {
			for (int i = 0; i < suffixes.length; i++) {
				if (endsWithIgnoreCase(str, suffixes[i])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean notEndsWithAnyIgnoreCase(String str, String[] suffixes) {
		return !endsWithAnyIgnoreCase(str, suffixes);
	}

	/** A null object or one whose toString() is empty is empty. */
	public static boolean isEmpty(Object obj) {
		// obj.toString() is a String, so this calls the inherited isEmpty(String), not this method
		// again.
		return obj == null || isEmpty(obj.toString());
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean isNotBlank(Object obj) {
		return obj != null && isNotBlank(obj.toString());
	}

	public static String[] trimToEmpty(String[] strs) {
		if (strs == null) {
			return null;
		}
		String[] result = new String[strs.length];
		for (int i = 0; i < strs.length; i++) {
			// Null elements become ""; a new array is returned and strs is left as it was.
			result[i] = trimToEmpty(strs[i]);
		}
		return result;
	}

	public static String[] trimToNull(String[] strs) {
		if (strs == null) {
			return null;
		}
		String[] result = new String[strs.length];
		for (int i = 0; i < strs.length; i++) {
			// Null and blank elements become null.
			result[i] = trimToNull(strs[i]);
		}
		return result;
	}

	/** The items joined by ",". */
	public static String listToDelminatedString(List lst) {
		return listToDelminatedString(lst, ",");
	}

	public static String listToDelminatedString(List lst, String delimiter) {
		return join(lst, delimiter);
	}

	public static String listToDelminatedString(Object[] items) {
		return listToDelminatedString(items, ",");
	}

	public static String listToDelminatedString(Object[] items, String delimiter) {
		return join(items, delimiter);
	}

	public static String[] listToStringArray(List lst) {
		if (lst == null) {
			return null;
		}
		String[] result = new String[lst.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ObjectUtils.toString(lst.get(i), null);
		}
		return result;
	}

	/** Removes remove from the start and from the end of str. */
	public static String removeStartEnd(String str, String remove) {
		// Start first, then end: with "/" as remove, "/x/" gives "x" and "/" gives "".
		return removeEnd(removeStart(str, remove), remove);
	}

	/** Cuts str into pieces of n characters; the last piece may be shorter. */
	public static String[] splitEveryNCharacters(String str, int n) {
		if (str == null) {
			return null;
		}
		// Ceiling division: length 10 with n = 4 gives 3 pieces of 4, 4 and 2 chars. An empty str
		// gives an empty array. n must be at least 1; 0 throws ArithmeticException.
		String[] result = new String[(str.length() + n - 1) / n];
		for (int i = 0; i < result.length; i++) {
			result[i] = str.substring(i * n, Math.min(str.length(), (i + 1) * n));
		}
		return result;
	}
}
