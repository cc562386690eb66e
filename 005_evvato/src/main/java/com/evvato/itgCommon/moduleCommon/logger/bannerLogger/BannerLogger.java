/*
 * Builds banner-framed text blocks and prints them to standard output. The banner strings are
 * built once from repeated patterns and kept in a list. getBanner picks one by the position of a
 * BannerLoggerType in BannerLoggerType.VALUES. The many logit and logitImportant overloads only
 * turn StringBuffer or StringBuilder input into a String and fill in a default banner type and
 * indent. They end in the two three-argument String methods, which build the whole block in a
 * builder and print it with one println call.
 */
package com.evvato.itgCommon.moduleCommon.logger.bannerLogger;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.SystemUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;


public class BannerLogger {
	public static final int BANNERWIDTH = 120;
	/**
	 * For a width of 120 this is 61. Repeating a two-character pattern 61 times gives 122
	 * characters, and trimming the trailing space leaves 121, which equals BANNERWIDTH + 1.
	 */
	private static final int _HALF_BANNER_WIDTH = (BANNERWIDTH/2) + 1;
	private static final String BANNER_ASTR = StringUtils.repeat("* ",
			_HALF_BANNER_WIDTH).trim();
	/**
	 * This pattern is three characters with no spaces, so 61 repeats give 183 characters, and left
	 * cuts them to 121 to match the other banners.
	 */
	private static final String BANNER_DPD = StringUtils.left(StringUtils
			.repeat("-+-", _HALF_BANNER_WIDTH).trim(), BANNERWIDTH +1);
	private static final String BANNER_NONE = "";
	private static final String BANNER_PLUS = StringUtils.repeat("+ ",
			_HALF_BANNER_WIDTH).trim();
	private static final String BANNER_QUESTION = StringUtils.repeat("? ",
			_HALF_BANNER_WIDTH).trim();
	private static final String BANNER_TILDA = StringUtils.repeat("~ ",
			_HALF_BANNER_WIDTH).trim();
	private static final String BANNER_XXXX = StringUtils.repeat("x ",
			_HALF_BANNER_WIDTH).trim();
	/**
	 * getBanner reads this list by the index of a type in BannerLoggerType.VALUES, so the order
	 * here must follow that list. Moving a type without moving its banner returns the wrong line,
	 * and a type whose index is past the end of this list throws IndexOutOfBoundsException.
	 */
	private static final List  BANNERS = 
			Collections.unmodifiableList(Arrays.asList(
					new String[] { 
						
						BANNER_NONE,
						BANNER_PLUS,
						
						BANNER_QUESTION,
						BANNER_TILDA,
						
						BANNER_XXXX,
						BANNER_ASTR,
						BANNER_DPD
						
						}));
	
	public static String BLANKLINE = "\t\t\t  \n";

	/**
	 * Pads to 121 characters, the banner width, so the text lines up under a banner.
	 */
	public static String centeredLineOfText(String str) {
		return StringUtils.center(str, BANNERWIDTH + 1,  " ");
	}
	public static String centeredLineOfText(String s, String padStr) {
		return StringUtils.center(s, BANNERWIDTH + 1, padStr);
	}
	public static String centeredLineOfText(String s, String leftPadString, String rightPadString) {
		return StringUtils.center(s, BANNERWIDTH + 1, leftPadString, rightPadString);
	}
	/**
	 * Appends SystemUtils.LINE_SEPARATOR, not the NEWLINE used in the logged blocks; a null
	 * message throws NullPointerException.
	 */
	public static String createMsgLine(final String strMsg) {
		return strMsg.concat(SystemUtils.LINE_SEPARATOR);
	}


	public static String getBanner(BannerLoggerType bannerType) {

		// NONE and any type not found in VALUES fall back to the plus banner. A null type throws
		// NullPointerException from equals.
		if(!bannerType.equals(BannerLoggerType.NONE) && BannerLoggerType.VALUES.indexOf(bannerType) >= 0 ) {
			return (String)BANNERS.get(BannerLoggerType.VALUES.indexOf(bannerType));
		}

		return BANNER_PLUS;
	}


	public static void logit(final String strLogEntry) {
		logit(strLogEntry, BannerLoggerType.PLUS);
	}

	public static void logit(final String strLogEntry, final BannerLoggerType bannerType) {
		// Indents exactly when a banner is drawn, so NONE prints the bare entry.
		logit(strLogEntry, bannerType, (!bannerType.equals(BannerLoggerType.NONE) ? true : false));
	}

	public static void logit(final String strLogEntry, final BannerLoggerType bannerType, final boolean indent) {

		StringBuilder bf = new StringBuilder();

			if(!bannerType.equals(BannerLoggerType.NONE)){
				bf.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);

			}

			if (indent) {
				bf.append("\t");
			}
			bf.append(strLogEntry).append(SystemUtils.NEWLINE);

			if(!bannerType.equals(BannerLoggerType.NONE)) {
				bf.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);
			}

			// println adds a line separator after the builder's closing NEWLINE.
			System.out.println(bf.toString());

	}
	public static void logit(final String strLogEntry, final boolean indent) {
		logit(strLogEntry, BannerLoggerType.PLUS, indent);
	}
	public static void logit(final StringBuffer strLogEntry) {
		logit(strLogEntry, BannerLoggerType.PLUS, true);
	}
	public static void logit(final StringBuffer strLogEntry, final BannerLoggerType bannerType) {
		logit(strLogEntry.toString(), bannerType, (!bannerType.equals( BannerLoggerType.NONE ) ? true : false));
	}
	public static void logit(final StringBuffer strLogEntry, final BannerLoggerType bannerType, final boolean indent) {
		logit(strLogEntry.toString(), bannerType, indent);
	}

	public static void logit(final StringBuffer strLogEntry, final boolean indent) {
		logit(strLogEntry, BannerLoggerType.PLUS, indent);
	}
	public static void logit(final  StringBuilder strLogEntry) {
		logit(strLogEntry, BannerLoggerType.PLUS, true);
	}

	public static void logit(final  StringBuilder strLogEntry, final BannerLoggerType bannerType) {
		logit(strLogEntry.toString(), bannerType, (!bannerType.equals( BannerLoggerType.NONE) ? true : false));
	}
	public static void logit(final StringBuilder strLogEntry, final BannerLoggerType bannerType, final boolean indent) {
		logit(strLogEntry.toString(), bannerType, indent);
	}

	public static void logit(final StringBuilder strLogEntry, final boolean indent) {
		logit(strLogEntry, BannerLoggerType.PLUS, indent);
	}




	public static void logitImportant(final String strLogEntry) {
		logitImportant(strLogEntry, BannerLoggerType.PLUS,true);
	}


	public static void logitImportant(final String strLogEntry, final BannerLoggerType bannerType) {
		logitImportant(strLogEntry, bannerType, true );
	}

	/**
	 * Unlike logit, the shorter overloads pass indent true even for NONE. With a banner the block
	 * is BLANKLINE, two banners, BLANKLINE, the entry, BLANKLINE, two banners and BLANKLINE. With
	 * NONE only the entry between its two BLANKLINEs remains.
	 */
	public static void logitImportant(final String strLogEntry, final BannerLoggerType bannerType, boolean indent) {

		StringBuilder b = new StringBuilder();
		b.append(BLANKLINE);
		if(!bannerType.equals(BannerLoggerType.NONE)){
			b.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);
			b.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);
			b.append(BLANKLINE);
		}

		if (indent) {
			b.append("\t");
		}
		b.append(strLogEntry).append(SystemUtils.NEWLINE);
		b.append(BLANKLINE);

		if(!bannerType.equals(BannerLoggerType.NONE)) {
			b.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);
			b.append(getBanner(bannerType)).append(SystemUtils.NEWLINE);
			b.append(BLANKLINE);
		}

		System.out.println(b.toString());
	}

	public static void  logitImportant(final  StringBuilder strLogEntry) {
		logitImportant(strLogEntry, BannerLoggerType.PLUS, true);
	}

	public static void logitImportant(final  StringBuilder strLogEntry, final BannerLoggerType bannerType) {
		logitImportant(strLogEntry.toString(), bannerType, true);
	}
	public static void logitImportant(final  StringBuilder strLogEntry, final BannerLoggerType bannerType, final boolean indent) {
		logitImportant(strLogEntry.toString(), bannerType, indent);
	}

}
