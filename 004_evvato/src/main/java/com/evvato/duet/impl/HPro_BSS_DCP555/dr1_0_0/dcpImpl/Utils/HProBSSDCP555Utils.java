/*
 * Static helpers that classify command strings and build lookup keys and device paths. Keys join
 * width-4 padded integers with "|", and paths come from filling a configured pattern with a
 * channel number, falling back to the raw pattern when formatting throws.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data.ConfigurationJson;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

@SuppressWarnings("nls")
public class HProBSSDCP555Utils
{
	private static final String[] AUTOMIXER_PREFIXES = new String[]{"DCP.INPUT.", "DCP.OUTPUT."};

	public static boolean isAutoMixerCommand(final String cmd)
	{
		return StringUtils.containsAny(cmd, AUTOMIXER_PREFIXES);
	}

	public static boolean notAutoMixerCommand(final String cmd)
	{
		return !isAutoMixerCommand(cmd);
	}

	public static String createChannelProcessorKey(final int channel, final int port)
	{
		// Channel 3 on port 12 gives "   3|  12"; level keys use the same format, so the same pair
		// yields equal strings.
		return String.format("%4d|%4d", channel, port);
	}

	public static String createCommandProcessorKey(final String command, final int port)
	{
		return String.format("%s|%4d", command, port);
	}

	public static String createLevelProcessorKey(final int channel, final int port)
	{
		return String.format("%4d|%4d", channel, port);
	}

	public static String getFormattedPath(final ConfigurationJson cjson, final int channel)
	{
		return getFormattedPath(cjson.getPath(), channel);
	}

	public static String getFormattedPath(final String path, final int channel)
	{
		try
		{
			// For example, pattern "/In/%d/Gain" with channel 2 yields "/In/2/Gain".
			return String.format(path, channel);
		}
		catch (Exception e)
		{
			BannerLogger.logit("getFormattedPath Error [" + path + "] channel [" + channel + "]");
		}
		// Reached only after formatting threw, so callers get the unformatted pattern.
		return path;
	}
}
