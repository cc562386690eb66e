package com.evvato.itgCommon.moduleCommon.logger.bannerLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Type-safe enum of the banner lines BannerLogger frames a message with.
 */
public final class BannerLoggerType {
	/**
	 * Each constant is the only instance of its kind, so == compares them; toString gives the
	 * name.
	 */
	public static final BannerLoggerType NONE = new BannerLoggerType("NONE");
	public static final BannerLoggerType PLUS = new BannerLoggerType("PLUS");
	public static final BannerLoggerType QUESTION = new BannerLoggerType("QUESTION");
	public static final BannerLoggerType TILDA = new BannerLoggerType("TILDA");
	public static final BannerLoggerType XXXX = new BannerLoggerType("XXXX");
	public static final BannerLoggerType ASTERISK = new BannerLoggerType("ASTERISK");
	public static final BannerLoggerType DASHPLUSDASH = new BannerLoggerType("DASHPLUSDASH");

	/**
	 * Same order as BannerLogger's banners, which are looked up by position in this list.
	 */
	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(
			new BannerLoggerType[] { NONE, PLUS, QUESTION, TILDA, XXXX, ASTERISK, DASHPLUSDASH }));

	private final String _name;

	/**
	 * The private constructor keeps the seven constants the only types. A new type also needs its
	 * place in VALUES, matching BannerLogger's banner order.
	 */
	private BannerLoggerType(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
