package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HResponse;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HResponseArray;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessor;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base.DCPConnectionHandlerBase;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DCP - Connection OnMessage Handler
 *
 * <pre>This class handles events that occur when the onMessage detects data from the device</pre>
 *
 */
public class DCPConnectionOnMessageHandlerImpl extends DCPConnectionHandlerBase implements IDCPConnectionOnMessageHandler
{
	/**
	 * A single thread runs submitted tasks one at a time, in order.
	 */
	final private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Construction
	 *
	 * @param abstraction source abstraction
	 * @gedoc.param abstraction.icon com/evvato/duet/impl/HPro_BSS_DCP555/dr1_0_0/resources/icons/main/HPro_BSS_DCP555.png
	 */
	public DCPConnectionOnMessageHandlerImpl(final IHPro_BSS_DCP555 abstraction)
	{
		super(abstraction);
	}

	/**
	 * Create an HResponse object
	 *
	 * @param msg raw message
	 * @return a HResponse if valid else null if not supported
	 */
	private HResponse createHReponse(final String msg)
	{
		HResponse response = null;
		// The text before the first space is the command type and the rest is JSON. A message with
		// no space gives the whole message as the type.
		final String commandType = StringUtils.substringBefore(msg, " ");
		if (StringUtils.isNotBlank(commandType))
		{
			try
			{
				// A parse failure leaves the response null, and onMessage then retries the message
				// as an array.
				response = getModule().getJsonMapper().readValue(StringUtils.substringAfter(msg, " ").trim(), HResponse.class);
				response.setCommandType(commandType);
				response.setOriginalMessage(msg);
			}
			catch (IOException e)
			{
				logger.exception(e, "createHReponse error:");
			}
		}
		return response;
	}

	/**
	 * Return the processKey for this response
	 *
	 * @param response response
	 * @return processKey or null
	 */
	private String getProcessKey(final HResponse response)
	{
		if (getModule().getObjectProcessMapping().getCommandToProcessor().containsKey(response.getPath()))
			return response.getPath();
		return null;
	}

	/**
	 * handle the rsponse
	 *
	 * @param response response
	 */
	@SuppressWarnings("nls")
	private void handleMessage(final HResponse response)
	{

		// A WS reply only updates connection status and is never passed to a processor; a status
		// other than 200 changes nothing.
		if (StringUtils.equals(response.getCommandType(), "WS"))
		{
			if (Integer.valueOf(200).equals(response.getStatus()))
				getCallback().setConnectionStatus(true);
		}
		else
		{
			// Replies for the root path are ignored.
			if (StringUtils.equals(response.getPath(), "/"))
				return;
			processMessage(response);
		}
	}

	/**
	 * Handle message returned in an Array
	 */
	@SuppressWarnings("nls")
	private void onMessageArrayMessage(final String message)
	{
		final String commandType = StringUtils.substringBefore(message, " ");
		// Wraps the bare JSON array in an object so it maps onto HResponseArray.
		final String fmsg = String.format("{\"arry\" : %s }", StringUtils.substringAfter(message, " "));
		try
		{
			final HResponseArray msgs = getModule().getJsonMapper().readValue(fmsg, HResponseArray.class);
			for (HResponse response : msgs.getArry())
			{
				response.setCommandType(commandType);
				// Each element stores the wrapped array text as its original message, not its own
				// text.
				response.setOriginalMessage(fmsg);
				processOnMessage(response);
			}
		}
		catch (IOException e)
		{
			BannerLogger.logit("UNABLE TO PARSE ARRAY MESSAGE ERROR: " + e.getMessage());
		}
	}

	/**
	 * Parse multiple messages to return a List of Strings with one message each
	 *
	 * @param msg raw message from device
	 * @return List of separated messages
	 *
	 */
	@SuppressWarnings("nls")
	private List<String> parseArrayOfMessages(final String msg)
	{
		final List<String> cmds = new ArrayList<String>();
		try
		{
			final String commandType = StringUtils.substringBefore(msg, " ");
			String str = StringUtils.substringAfter(msg, "[");
			str = StringUtils.replace(str, "]", "");
			// Splits adjacent objects by putting a newline at each "},{" boundary. This assumes no
			// ']' or "},{" appears inside values.
			str = StringUtils.replace(str, "\"},{\"", "\"}\n{\"");
			final List<String> cmdsx = new ArrayList<String>(Arrays.asList(str.split("\n")));
			for (String tmp : cmdsx)
			{
				cmds.add(String.format("%s %s", commandType, tmp));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cmds;
	}

	/**
	 * process message received from the device
	 *
	 * @param response response
	 */
	@SuppressWarnings("nls")
	private void processMessage(final HResponse response)
	{
		// get the processKey for the processor this data is associated with
		final String processKey = getProcessKey(response);

		// A path with no registered processor is only logged, and only when it is not an error.
		if (StringUtils.isBlank(processKey))
		{
			if (response.notError())
			{
				BannerLogger.logit("============== processKey ================ [" + response.getOriginalMessage() + "]");
				BannerLogger.logit("Unknown reponse\n" + response.toString(getModule()));
			}
		}
		else
		{
			// The first reply that is routed to a processor marks the device online and the data
			// initialized.
			if (!getModule().isDeviceOnLine())
			{
				getModule().setDeviceOnLine(true);
			}

			if (!getModule().isDataInitialized())
			{
				getModule().setDataInitialized(true);
			}

			getModule().getObjectProcessMapping().getCommandToProcessor().get(processKey).processResponseFromDevice(response);
		}
	}

	/**
	 * processOnMessage
	 *
	 * @param response response
	 */
	@SuppressWarnings("nls")
	private void processOnMessage(final HResponse response)
	{
		// Error replies still fall through to handleMessage unless their path is
		// /Config/AnalogSettings.
		if (response.isError())
		{
			if (getModule().isReportNotFound())
				BannerLogger.logit("ERROR:\n\t" + response.toString(true, getModule()), false);
			final String processKey = getProcessKey(response);
			if (StringUtils.isNotBlank(processKey))
			{
				// note that the processResponseIsError method on the processor may do needed processing on an taken error.
				getModule().getObjectProcessMapping().getCommandToProcessor().get(processKey).processResponseIsError();
			}
		}
		if (StringUtils.equals("/Config/AnalogSettings", response.getPath()))
			return;

		handleMessage(response);
	}

	/**
	 * Split raw device data into messages, each ending at a newline that follows '}' or ']'
	 *
	 * @param str raw data from device
	 * @return List of separated messages
	 */
	private List<String> splitResponse(final String str)
	{
		final List<String> commands = new ArrayList<String>();
		int i, j;
		j = 0;
		for (i = 0; i < str.length(); i++)
		{
			// A newline counts as a boundary only after '}' or ']'. Any trailing text after the
			// last boundary is dropped, so a partial message is lost rather than buffered.
			if (i > 1 && str.charAt(i) == '\n')
			{
				if (str.charAt(i - 1) == '}' || str.charAt(i - 1) == ']')
				{
					commands.add(str.substring(j, i));
					j = i + 1;
				}
			}
		}
		return commands;
	}

	@Override
	public void onMessage(final String message)
	{
		final List<String> msgs = splitResponse(message);
		for (String msg : msgs)
		{
			// Each split piece is checked on its own, and a piece with brackets goes to array
			// parsing.
			if (StringUtils.contains(msg, '[') && StringUtils.contains(msg, ']'))
			{
				onMessageArrayMessage(msg);
			}
			else
			{
				final HResponse response = createHReponse(msg);
				if (response == null)
					onMessageArrayMessage(msg);
				else
					processOnMessage(response);
			}
		}
	}
}
