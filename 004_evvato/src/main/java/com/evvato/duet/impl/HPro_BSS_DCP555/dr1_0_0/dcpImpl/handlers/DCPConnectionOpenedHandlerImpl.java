package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers;

import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.IHPro_BSS_DCP555;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HSendCommand;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.ConfigManager;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.configuration.data.ConfigurationJson;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.ObjectProcessor;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.Utils.HProBSSDCP555Utils;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl.handlers.Base.DCPConnectionHandlerBase;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;
import com.evvato.itgCommon.moduleCommon.timerUtils.interfaces.IITGTimerImpl;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

/**
 * DCP - Connection Opened Handler
 * @gedoc.name DCP - Connection Opened Handler
 *
 * <pre>This is handler, called when the module has completed the connection
 * So a Create and Publish methods calls can be performed
 * </pre>
 *
 */
public class DCPConnectionOpenedHandlerImpl extends DCPConnectionHandlerBase implements IDCPConnectionOpenedHandler
{
	/** DataInitialized timer */
	private final IITGTimerImpl _dataInitialized = new ITGTimerImpl(getModule(), "DCPConnectionOpenedHandler DataInitialized", new VoidVoid()//$NON-NLS-1$
	{
		// Waits until the command queue is empty, then marks data initialized and switches from
		// this timer to polling.
		@Override
		public void invoke()
		{
			// Each timer tick is skipped while commands are still queued, which keeps the init,
			// data and poll stages in order.
			if (getCallback().getDCPCommManagerQueue().getQueSize() > 0)
				return;
			getModule().setDataInitialized(true);
			getDataInitializedTimer().cancel();
			getPollTimer().start();
		}
	}, 1000, false);

	/** InitialValues timer */
	private final IITGTimerImpl _getInitialValues = new ITGTimerImpl(getModule(), "DCPConnectionOpenedHandler DataInitialized", new VoidVoid()//$NON-NLS-1$
	{
		// Requests initial values only once the subscribe commands have drained from the queue.
		@Override
		public void invoke()
		{
			if (getCallback().getDCPCommManagerQueue().getQueSize() > 0)
				return;
			getInitialValuesTimer().cancel();
			getInitialValues();
			getDataInitializedTimer().start();
		}
	}, 1000, false);

	/** pollValues timer */
	private final IITGTimerImpl _getPollValues = new ITGTimerImpl(getModule(), "DCPConnectionOpenedHandler Poll", new VoidVoid()//$NON-NLS-1$
	{
		@Override
		public void invoke()
		{
			if (getCallback().getDCPCommManagerQueue().getQueSize() > 0)
				return;
			performPollQuery();
		}
	}, 5000, false);

	/**
	 * Construction
	 *
	 * @param abstraction source abstraction
	 * @gedoc.param abstraction.icon com/evvato/duet/impl/HPro_BSS_DCP555/dr1_0_0/resources/icons/main/HPro_BSS_DCP555.png
	 */
	public DCPConnectionOpenedHandlerImpl(final IHPro_BSS_DCP555 abstraction)
	{
		super(abstraction);
	}

	/**
	 * Get the pollTimer
	 *
	 * @return pollTimer
	 */
	private IITGTimerImpl getPollTimer()
	{
		return _getPollValues;
	}

	/**
	 * Query poll values
	 */
	@SuppressWarnings("nls")
	public void performPollQuery()
	{
		logger.info("performPollQuery() called...");
		for (HSendCommand hSendCommand : getModule().getObjectProcessMapping().getPollCommands())
		{
			getValueOnDevice(hSendCommand);
		}
	}

	/**
	 * @param commandID command id string
	 * @return strings with fully formed commands
	 */
	private List<String> genCommands(final String commandID)
	{
		// An unknown command id gives an empty list, so no command is sent for it.
		final ConfigurationJson cjson = ConfigManager.getCommand(commandID);
		if (cjson == null)
		{
			logger.debug("-------------------- genCommands(" + commandID + ") not found!!!");
			return new ArrayList<String>();
		}
		final List<String> lst = new ArrayList<String>();

		String fpath = "";
		// Channel bounds are inclusive, so 1..4 gives four commands.
		for (int i = cjson.getMinChannelNumber(); i <= cjson.getMaxChannelNumber(); i++)
		{
			try
			{
				fpath = HProBSSDCP555Utils.getFormattedPath(cjson, i);
				// Registers every formatted path with its own copy of the configuration, so a
				// reply for that path can find its processor.
				getModule().getObjectProcessMapping().addToMaps(fpath, i, new ConfigurationJson(cjson));
				lst.add(getModule().getJsonMapper().writeValueAsString(new HSendCommand(fpath, cjson.getFormat())));
			}
			catch (JsonProcessingException e)
			{
				e.printStackTrace();
			}
		}
		return lst;
	}

	/**
	 * Get dataInitialized Timer
	 *
	 * @return dataInitialized Timer
	 */
	private IITGTimerImpl getDataInitializedTimer()
	{
		return _dataInitialized;
	}

	/**
	 * Get Initial values
	 */
	private void getInitialValues()
	{
		final List<HSendCommand> lst = new ArrayList<HSendCommand>();
		for (ObjectProcessor op : getModule().getObjectProcessMapping().getCommandToProcessor().values())
		{
			// Asks only for values that are still at their initial state.
			if (op.isCurrentValueInitial())
				lst.add(new HSendCommand(op.getPath(), op.getFormat()));
		}
		for (HSendCommand hSendCommand : lst)
		{
			getValueOnDevice(hSendCommand);
		}
	}

	/**
	 * Get InitialValues Timer
	 *
	 * @return InitialValues Timer
	 */
	private IITGTimerImpl getInitialValuesTimer()
	{
		return _getInitialValues;
	}

	/**
	 * get value on device
	 *
	 * @param command command
	 */
	@SuppressWarnings("nls")
	private void getValueOnDevice(final HSendCommand command)
	{
		getCallback().exec("get", command);
	}

	/**
	 * get values on DCP
	 *
	 * @param commandIDs list of command id strings
	 */
	private void getValueOnDevice(final List<String> commandIDs)
	{
		for (String commandID : commandIDs)
		{
			getValueOnDevice(commandID);
		}
	}

	/**
	 * get value on DCP
	 *
	 * @param commandID command id string
	 */
	@SuppressWarnings("nls")
	private void getValueOnDevice(final String commandID)
	{
		getCallback().exec("get", genCommands(commandID));
	}

	/**
	 * onOpen subscribe
	 */
	private void onOpenSubscribe()
	{
		subscribe(ConfigManager.getSubribeCommandsList());
	}

	/**
	 * set value on device
	 *
	 * @param command command
	 */
	@SuppressWarnings("nls")
	private void setValueOnDevice(final HSendCommand command)
	{
		getCallback().exec("set", command);
	}

	/**
	 * subscribe to DCP
	 *
	 * @param commandIDs list of command id strings
	 */
	private void subscribe(final List<String> commandIDs)
	{
		for (String commandID : commandIDs)
		{
			subscribe(commandID);
		}
	}

	/**
	 * subscribe to DCP
	 *
	 * @param commandID command id string
	 */
	@SuppressWarnings("nls")
	private void subscribe(final String commandID)
	{
		getCallback().exec("subscribe", genCommands(commandID));
	}

	/**
	 * unsubscribe to DCP
	 *
	 * @param commandIDs list of command id strings
	 */
	@SuppressWarnings("unused")
	private void unSubscribe(final List<String> commandIDs)
	{
		for (String commandID : commandIDs)
		{
			unSubscribe(commandID);
		}
	}

	/**
	 * unsubscribe to DCP
	 *
	 * @param commandID command id string
	 */
	@SuppressWarnings({ "nls", "unused" })
	private void unSubscribe(final String commandID)
	{
		getCallback().exec("unsubscribe", genCommands(commandID));
	}

	@Override
	public void onOpen()
	{
		// Subscribing comes first; the initial-values timer then waits for those commands to drain
		// before it sends its gets.
		onOpenSubscribe();
		getInitialValuesTimer().start();
	}
}
