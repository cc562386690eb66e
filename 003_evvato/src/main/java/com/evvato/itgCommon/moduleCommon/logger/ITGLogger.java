package com.evvato.itgCommon.moduleCommon.logger;

import com.evvato.core.DiagnosticString;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.IModuleComponentListener;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.itgCommon.lang.concurrents.SynchronizedLong;
import com.evvato.itgCommon.lang.concurrents.SynchronizedString;
import com.evvato.itgCommon.lang.text.ClassUtils;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;

@SuppressWarnings ({ "rawtypes", "unused" })
public class ITGLogger implements IITGLogger, IModuleComponentListener, IDataListener, ITimeConstants {
	/**
	 * The constant members.
	 */
	private static final String CLASSNAME_SEPARATOR = "::";
	// Command name sent to the device when reporting the log level, with the level number as its
	// parameter.
	public static final String DEBUG_CMD = "DEBUGSTATE";
	// Header prefix of an incoming query that asks for the current log level.
	public static final String DEBUG_QUERY = "?DEBUG";

	/**
	 * The members for this class.
	 */
	private final String _className;
	private IITG_Module _itgModule;

	private final SynchronizedLong _lastReportDebugTime = new SynchronizedLong(0);
	private final SynchronizedString _lastReportedDebugCmd = new SynchronizedString();
	private IITGNetLinxDevice _moduleVirtualNetLinxDevice = null;
	private String _preAppendToMessage = null;
	private Event _reportLogLevelEvent = null;
	private boolean _rootLogger = false;
	private String _rootLoggerModuleName = null;

	public ITGLogger(final IITG_Module itg_module) {
		_itgModule = itg_module;
		_className = ClassUtils.getShortClassName(itg_module.getClass());
		_rootLoggerModuleName = _className;
		_rootLogger = true;
		// The virtual device's DPS system is forced to 0 before any listener is attached to it.
		getModuleVirtualNetLinxDevice().getDPS().setSystem(0);

		// The root logger hears the module's component events (debug-state changes, device
		// online), which drive reportLogLevel.
		getRootModule().addModuleComponentListener(this);

		// Listening to the module's own virtual device lets a ?DEBUG query sent to that device be
		// answered with the current level.
		getModuleVirtualNetLinxDevice().addDataListener(this); // Listen to our own device!!
	}

	/**
	 * Constructor for ITGLogger.
	 * 
	 * @param des_logger
	 *        Designative (or root) logger.
	 * @param cls
	 *        Class to base the name of this logger off of.
	 */
	public ITGLogger(final IITGLogger des_logger, final Class cls) {
		this(des_logger, ClassUtils.getShortClassName(cls), "");
	}

	/**
	 * Constructor for ITGLogger.
	 * 
	 * @param des_logger
	 *        Designative logger.
	 * @param cls
	 *        Class to base the name of this logger off of.
	 * @param preAppendToMessages
	 *        Information to pre-pend to a message before it is logged.
	 */
	public ITGLogger(final IITGLogger des_logger, final Class cls, final String preAppendToMessages) {
		this(des_logger, ClassUtils.getShortClassName(cls), preAppendToMessages);
	}

	/**
	 * Constructor for ITGLogger.
	 * 
	 * @param des_logger
	 *        Designative logger.
	 * @param classObj
	 *        Class to base the name of this logger off of.
	 */
	public ITGLogger(final IITGLogger des_logger, final Object classObj) {
		this(des_logger, classObj, "");
	}

	/**
	 * Constructor for ITGLogger.
	 * 
	 * @param des_logger
	 *        Designative logger.
	 * @param classObj
	 *        Class to base the name of this logger off of.
	 * @param preAppendToMessages
	 *        Information to pre-pend to a message before it is logged.
	 */
	public ITGLogger(final IITGLogger des_logger, final Object classObj, final String preAppendToMessages) {
		this(des_logger, ClassUtils.getShortClassName(classObj.getClass()), preAppendToMessages);
	}

	/**
	 * Constructor for ITGLogger.
	 * 
	 * @param des_logger
	 *        Designative logger.
	 * @param clsName
	 *        Name to base the name of this logger off of.
	 * @param preAppendToMessages
	 *        Information to pre-pend to a message before it is logged.
	 */
	public ITGLogger(final IITGLogger des_logger, final String clsName, final String preAppendToMessages) {
		// A child shares the root's module, and so its log level. It never becomes a data listener
		// and never sets _rootLogger.
		_itgModule = des_logger.getRootModule();
		// Child names are the root logger's name, then "::", then the class name. Example: root
		// "Projector" and class "Parser" give "Projector::Parser". A logger made from that child
		// would give "Projector::Parser::X", since getRootLoggerModuleName returns this logger's
		// full name.
		_className = new StringBuffer(String.valueOf(des_logger.getRootLoggerModuleName()))
				.append(CLASSNAME_SEPARATOR).append(clsName).toString();
		_preAppendToMessage = preAppendToMessages;
	}

	private void createModule() {
		_itgModule = new ITG_Module();
	}

	private boolean doNotRepeatReportDebug(final String cmd) {
		return !okToRepeatReportDebug(cmd);
	}

	private boolean doNotReportDebug() {
		return !okToReportDebug();
	}

	// The message is the logger name, then the prefix, then the trimmed message, and the whole
	// result is trimmed again. Example: name "Mod", prefix "rx" and message " hi " give "Modrx:
	// hi". With no prefix the result is "Mod hi".
	private String formatMessage(final String message) {
		return new StringBuffer(String.valueOf(getClassName())).append(getPreAppendToMessage())
				.append(message.trim()).toString().trim();
	}

	private String getClassName() {
		return _className;
	}

	// The virtual device is created lazily from the module's "Duet-Device" property and then
	// cached. The console line prints only on that first creation.
	private IITGNetLinxDevice getModuleVirtualNetLinxDevice() {
		if (_moduleVirtualNetLinxDevice == null) {
			System.out
					.println(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
							.append(
									" -->-->-->-->--> ITGLogger getModuleVirtualNetLinxDevice() called... [")
							.append(_itgModule.getModuleProperties().getProperty("Duet-Device"))
							.append("]").toString());
			_moduleVirtualNetLinxDevice =
					NetLinxUtil.createVirtualDevice(((_itgModule.getModuleProperties().getProperty("Duet-Device"))));
		}
		return _moduleVirtualNetLinxDevice;
	}

	private String getPreAppendToMessage() {
		if (StringUtils.isNotBlank(_preAppendToMessage)) {
			return new StringBuffer(_preAppendToMessage)
					.append(": ").toString();
		}
		// A blank or null prefix still yields one space, so the name and the message never run
		// together.
		return " ";
	}

	private boolean isRootLogger() {
		return _rootLogger;
	}

	// The nine parts are joined with no separator. Callers with fewer parts fill the unused slots
	// with null. Severity filtering is done by the public callers, not here.
	private void log(final int ageSeverity, final Object part1,
			final Object part2, final Object part3, final Object part4,
			final Object part5, final Object part6, final Object part7,
			final Object part8, final Object part9) {
		DiagnosticString.sendLog(
				ageSeverity,
				formatMessage(StringUtils.join(new Object[] { part1, part2, part3, part4, part5, part6, part7, part8,
						part9 }, "")));
	}

	private boolean notRootLogger() {
		return !isRootLogger();
	}

	private boolean okToRepeatReportDebug(final String cmd) {
		// A repeat of the same DEBUGSTATE command is held back until 30000 ms have passed since
		// the last report. A different command only has to clear the 3000 ms gate checked first.
		// Example: level 4 is reported at t=0. A query at t=5s that gives "4" again is suppressed,
		// but a change to level 3 at t=5s is sent.
		return ((System.currentTimeMillis() - _lastReportDebugTime.get()) > 30000L)
				? true
				: StringUtils.notEquals(cmd, _lastReportedDebugCmd.get());
	}

	private boolean okToReportDebug() {
		// Every report needs at least 3000 ms since the previous successful one, whatever the
		// command. This keeps bursts of queries or debug events from flooding the device.
		return ((System.currentTimeMillis() - _lastReportDebugTime.get()) > 3000L);
	}

	private void reportLogLevel(final int logLevel) {
		try {
			// The rate gate comes before the command is built, so a burst of calls costs almost
			// nothing.
			if (doNotReportDebug()) {
				return;
			}

			final String cmd = new CommandBuilder(DEBUG_CMD, NumericUtil.itoa(logLevel)).toString();
			if (doNotRepeatReportDebug(cmd)) {
				return;
			}

			// The event is built once and reused for every report; only dataValue changes per
			// call. This relies on reports not running concurrently on this logger.
			if (_reportLogLevelEvent == null) {
				_reportLogLevelEvent = new Event();
				_reportLogLevelEvent.dps = getModuleVirtualNetLinxDevice().getDPS();
				// This event type is the same value that handleDataEvent accepts as a command
				// event.
				_reportLogLevelEvent.type = 64;
				_reportLogLevelEvent.dataType = 9;
			}

			_reportLogLevelEvent.dataValue = cmd.getBytes();
			getRootModule().processAdvancedEvent(
					new ModuleComponentEvent(this, new AdvancedEvent(cmd, TypeSafeEnumBase.INVALID),
							_reportLogLevelEvent, 1));

			// The timestamp and last command are recorded only after processAdvancedEvent returns.
			// A call that throws leaves them unchanged, so the next call is not throttled by it.
			_lastReportDebugTime.set(System.currentTimeMillis());
			_lastReportedDebugCmd.set(cmd);
		}
		catch (final Exception e) {
			// do nothing but ignore
		}
	}

	/**
	 * For logging debug level information.
	 * 
	 * @param part1
	 *        POJO that is being logged.
	 */
	public void debug(final Object part1) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, null, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, part5, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, part5, part6, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, part5, part6, part7, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, part5, part6, part7, part8, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#debug(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8, final Object part9) {
		if (notDoDebug()) {
			return;
		}

		log(4, part1, part2, part3, part4, part5, part6, part7, part8, part9);
	}

	/**
	 * Determine if debug level logging should be done.
	 * 
	 * @return True if debug level logging should be done, false otherwise.
	 */
	public boolean doDebug() {
		// Levels run 1 = ERROR, 2 = WARNING, 3 = INFO and 4 = DEBUG. A higher stored level lets
		// more messages through.
		if (getLogLevel() >= 4) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if info level logging should be done.
	 * 
	 * @return True if info level logging should be done, false otherwise.
	 */
	public boolean doInfo() {
		if (getLogLevel() >= 3) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if warning level logging should be done.
	 * 
	 * @return True if warning level logging should be done, false otherwise.
	 */
	public boolean doWarning() {
		if (getLogLevel() >= 2) {
			return true;
		}

		return false;
	}

	/**
	 * For logging error level information.
	 * 
	 * @param part1
	 *        POJO that is being logged.
	 */
	public void error(final Object part1) {
		// Error output has no level check, so errors are logged at every level.
		log(1, part1, null, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2) {
		log(1, part1, part2, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3) {
		log(1, part1, part2, part3, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4) {
		log(1, part1, part2, part3, part4, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5) {
		log(1, part1, part2, part3, part4, part5, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6) {
		log(1, part1, part2, part3, part4, part5, part6, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7) {
		log(1, part1, part2, part3, part4, part5, part6, part7, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8) {
		log(1, part1, part2, part3, part4, part5, part6, part7, part8, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#error(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void error(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8, final Object part9) {
		log(1, part1, part2, part3, part4, part5, part6, part7, part8, part9);
	}

	/**
	 * Create an error level logging statement with the given text prepended to the statement and
	 * append the message from the given exception to the logging statement.
	 * 
	 * @param e
	 *        Exception that is being logged.
	 * @param prependText
	 *        Text to be prepended to message from exception.
	 */
	public void exception(final Exception e, final String prependText) {
		// The logged text is the trimmed prependText, one space, then the exception message. The
		// stack trace goes out only at DEBUG level.
		error(new StringBuffer(prependText.trim()).append(" ")
				.append(e.getMessage()).toString());
		if (doDebug()) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#getLogLevel()
	 */
	public int getLogLevel() {
		// The level lives on the root module, so every logger sharing that module reads and
		// changes the same value.
		return getRootModule().getDebugState();
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#getLogLevelText()
	 */
	public String getLogLevelText() {
		// Level values outside 1 to 4 are shown with their number instead of a name.
		switch (getLogLevel()) {
			case 4 :
				return "DEBUG";
			case 1 :
				return "ERROR";
			case 3 :
				return "INFO";
			case 2 :
				return "WARNING";
			default :
				return new StringBuffer("Unknown value is ").append(getLogLevel()).toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#getRootLoggerModuleName()
	 */
	public String getRootLoggerModuleName() {
		return _className;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#getRootModule()
	 */
	public IITG_Module getRootModule() {
		// With no module set, a minimal ITG_Module is created on first use and kept.
		if (_itgModule == null) {
			createModule();
		}
		return _itgModule;
	}

	/**
	 * Event handler for DATA_EVENTs.
	 * 
	 * @param evt
	 *        the data event to be processed.
	 */
	public void handleDataEvent(final Event evt) {
		// Only the root constructor registers this object as a data listener. A child logger is
		// never the module's reporter, so it ignores data events.
		if (notRootLogger()) {
			return; // do not handle, just return
		}

		if (evt.type == 64) {
			final INetLinxMessage nmi = new NetLinxMessageImpl(evt);
			// Only query commands whose header starts with ?DEBUG, in any case, trigger a report.
			// Everything else on the device is ignored here.
			if (nmi.getParsedCommand().isQueryCommand()) {
				if (StringUtils.startsWithIgnoreCase(nmi.getParsedCommand()
						.getHeader(), DEBUG_QUERY)) {
					reportLogLevel();
				}
			}
		}
	}

	/**
	 * For logging info level information.
	 * 
	 * @param part1
	 *        POJO that is being logged.
	 */
	public void info(final Object part1) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, null, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, part5, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, part5, part6, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, part5, part6, part7, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, part5, part6, part7, part8, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#info(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void info(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8, final Object part9) {
		if (notDoInfo()) {
			return;
		}

		log(3, part1, part2, part3, part4, part5, part6, part7, part8, part9);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(int, java.lang.String)
	 */
	public void itgLog(final int ageSeverity, final String message) {
		// A message is dropped when its severity number is above the current level. Example: at
		// level 2, severity 3 (INFO) is dropped.
		if (ageSeverity > getLogLevel()) {
			return;
		}

		DiagnosticString.sendLog(ageSeverity, formatMessage(message));
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(int, java.lang.String, java.lang.Throwable)
	 */
	public void itgLog(final int ageSeverity, final String message,
			final Throwable exception) {
		if (ageSeverity > getLogLevel()) {
			return;
		}

		// The exception's toString is appended directly after the formatted message, with no
		// separator. The stack trace is printed only at DEBUG level.
		DiagnosticString
				.sendLog(ageSeverity, new StringBuffer(formatMessage(message))
						.append(exception.toString()).toString());
		if (doDebug()) {
			ITGLoggerStackTrace.printStackTrace(exception);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(int, java.lang.StringBuilder)
	 */
	public void itgLog(final int ageSeverity, final StringBuilder message) {
		itgLog(ageSeverity, message.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(int, java.lang.StringBuilder, java.lang.Throwable)
	 */
	public void itgLog(final int ageSeverity, final StringBuilder message,
			final Throwable exception) {
		itgLog(ageSeverity, message.toString(), exception);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(java.lang.String)
	 */
	public void itgLog(final String message) {
		// With no severity given, the message is treated as an error (1), so it passes at every
		// level.
		itgLog(1, message);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(java.lang.String, java.lang.Throwable)
	 */
	public void itgLog(final String message, final Throwable exception) {
		itgLog(1, message, exception);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(java.lang.StringBuilder)
	 */
	public void itgLog(final StringBuilder message) {
		itgLog(message.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#itgLog(java.lang.StringBuilder, java.lang.Throwable)
	 */
	public void itgLog(final StringBuilder message, final Throwable exception) {
		itgLog(message.toString(), exception);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#notDoDebug()
	 */
	public boolean notDoDebug() {
		return !doDebug();
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#notDoInfo()
	 */
	public boolean notDoInfo() {
		return !doInfo();
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#notDoWarning()
	 */
	public boolean notDoWarning() {
		return !doWarning();
	}

	/**
	 * Event handler to process an advanced event
	 * 
	 * @param evt
	 *        the component event that contains the advanced event object
	 */
	public void processAdvancedEvent(final ModuleComponentEvent evt) {
	}

	/**
	 * Event handler that processes data initialized events.
	 * 
	 * @param evt
	 *        the component event to be processed
	 */
	public void processDataInitializedEvent(final ModuleComponentEvent evt) {
	}

	// A debug-state change is reported with the new value carried by the event, not by rereading
	// the module.
	public void processDebugEvent(final ModuleComponentEvent evt) {
		reportLogLevel(evt.getIntValue());
	}

	/**
	 * Event handler that processes device online events.
	 * 
	 * @param evt
	 *        The component event that contains the online event.
	 */
	public void processDeviceOnLineEvent(final ModuleComponentEvent evt) {
		// When the device comes online, the current level is reported so the device learns it.
		// This is still subject to the 3 s and 30 s throttles.
		reportLogLevel();
	}

	/**
	 * Event handler to process passback related events.
	 * 
	 * @param evt
	 *        the component event that contains the passback object
	 */
	public void processPassBackEvent(final ModuleComponentEvent evt) {
	}

	public void processPortOnLineEvent(final ModuleComponentEvent evt) {
	}

	// Reports the level currently stored on the root module, through the same throttling as other
	// reports.
	public void reportLogLevel() {
		reportLogLevel(getLogLevel());
	}

	/**
	 * Change the logging level for the whole application to the given int.
	 * 
	 * @param level
	 *        The level to be set for the logging to perform or not perform based on the
	 *        appropriateness of the logging level.
	 */
	public void setLogLevel(final int level) {
		// Setting the level it already has does nothing, so the module's setDebugState is not
		// invoked.
		if (getRootModule().getDebugState() == level) {
			return;
		}
		getRootModule().setDebugState(level);
	}

	/**
	 * Set the message that can be appended to the {@link String} being logged.
	 * 
	 * @param preAppendToMessages
	 *        Message to be prepended to other messages.
	 */
	public void setPreAppendToMessage(final String preAppendToMessages) {
		// Takes effect for messages formatted after this call. Null or blank gives the
		// single-space separator.
		_preAppendToMessage = preAppendToMessages;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object)
	 */
	public void warn(final Object part1) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, null, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, null, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, null, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, null, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, part5, null, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, part5, part6, null, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, part5, part6, part7, null, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, part5, part6, part7, part8, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvato.itgCommon.moduleCommon.logger.IITGLogger#warn(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object part1, final Object part2, final Object part3,
			final Object part4, final Object part5, final Object part6, final Object part7,
			final Object part8, final Object part9) {
		if (notDoWarning()) {
			return;
		}

		log(2, part1, part2, part3, part4, part5, part6, part7, part8, part9);
	}
}
