/*
 * Formats messages as class name, optional prefix and text, and hands them to a Module's log
 * method; that Module's debug state also serves as the current level. A logger is built either
 * from a module object, which may also register it for debug changes and ?DEBUG queries on the
 * virtual device, or from a root logger whose Module it reuses. When no Module is known, a stub
 * Module is created on first use so that logging calls still have a target. Level changes,
 * device-online events and ?DEBUG queries all end in reportLogLevel, which sends a DEBUGSTATE
 * command through SendCommandFeedback.
 */
package com.evvato.itgCommon.moduleCommon.logger;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.devicesdk.base.IModuleComponentListener;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.itgCommon.lang.text.ClassName;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommandFeedback;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to two sources: module component events (debug state changes, device online) and data
 * events from the virtual device (?DEBUG queries).
 */
public class ITGLogger implements IITGLogger, IModuleComponentListener, IDataListener {
    /**
     * Joins and ends the class-name part of every message, as in Foo::message.
     */
    private static final String CLASSNAME_SEPARATOR = "::";
    public static final String DEBUG_CMD = "DEBUGSTATE";
    public static final String DEBUG_QUERY = "?DEBUG";
    /**
     * Null until a constructor sets it; getCallingModule replaces a null with a stub Module.
     */
    private Module _callingModule = null;
    /**
     * Set only by the constructors taking an Object, and only when that object is an IITG_Module;
     * the device lookup in getModuleVirtualNetLinxDevice depends on it.
     */
    private IITG_Module _itgModule = null;
    private final String _className;
    /**
     * Cache for the virtual device; a null makes getModuleVirtualNetLinxDevice look it up again.
     */
    private IITGNetLinxDevice _moduleVirtualNetLinxDevice = null;
    private String _preAppendToMessage = null;
    /**
     * Stays null unless the logger was built from an IITG_Module, in which case
     * reportLogLevel(int) catches the resulting exception and sends nothing.
     */
    private ISendCommandFeedback _sendFeedBack;

    /**
     * rootLogger must really be an ITGLogger, or the cast throws ClassCastException; the cast
     * selects the ITGLogger overload rather than the Object one.
     */
    public ITGLogger(IITGLogger rootLogger, Object className) {
        this((ITGLogger) rootLogger, className);
    }

    public ITGLogger(IITGLogger rootLogger, Object className, String appendToMessages) {
        this((ITGLogger) rootLogger, className, appendToMessages);
    }

    public ITGLogger(ITGLogger rootLogger, Object className) {
        this(rootLogger, className, "");
    }

    /**
     * A child logger reuses the root's Module but not its IITG_Module, device or feedback sender,
     * so it logs through the same module while its reportLogLevel sends nothing.
     */
    public ITGLogger(ITGLogger rootLogger, Object className, String appendToMessages) {
        _className = createClassName(className);
        _preAppendToMessage = appendToMessages;
        // A null root throws here and the exception is swallowed, leaving _callingModule null; a
        // stub is then created on the first log call.
        try {
            _callingModule = rootLogger.getCallingModule();
        } catch (Exception e) {
        }
    }

    /**
     * abstraction must not be null, because getClass() is called on it before any check.
     */
    public ITGLogger(Object abstraction) {
        this(abstraction, abstraction.getClass());
    }

    public ITGLogger(Object abstraction, Object className) {
        this(abstraction, className, "");
    }

    public ITGLogger(Object abstraction, Object className, String appendToMessages) {
        _className = createClassName(className);
        _preAppendToMessage = appendToMessages;
        // Any exception in this block is swallowed, which can leave the IITG_Module set while the
        // feedback sender is still null.
        try {
            // An object may be both a Module and an IITG_Module, so both branches can run, in this
            // order.
            if (abstraction != null && abstraction instanceof Module) {
                _callingModule = (Module) abstraction;
            }
            if (abstraction != null && abstraction instanceof IITG_Module) {
                _itgModule = ((IITG_Module) abstraction);
                // If abstraction is not a Module, the getCallingModule call inside this step
                // creates the stub Module before the listeners are attached.
                reportDebugStateChanges(_itgModule.getVirtualDevice());
                _sendFeedBack = new SendCommandFeedback(_itgModule);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lazily creates the stub, so callers never receive null from here.
     */
    protected Module getCallingModule() {
        if (_callingModule == null) {
            createModule();
        }
        return _callingModule;
    }

    /**
     * A String is resolved with ClassName.getClassName(String) and a Class with
     * ClassName.getClassName(Object); any other type leaves the name empty.
     */
    private String createClassName(Object className) {
        String name = "";
        if (className instanceof java.lang.String) {
            name = ClassName.getClassName((String) className);
        } else if (className instanceof java.lang.Class) {
            name = ClassName.getClassName(className);
        }
        if (StringUtils.isNotBlank(name)) {
            // Drop blank and duplicate (case-insensitive) parts of the name
            String[] lst = StringUtils.trimToEmpty(StringUtils.split(name, CLASSNAME_SEPARATOR));
            // An ArrayList keeps the parts in first-seen order, so the first spelling of a
            // repeated part is the one kept.
            List karSet = new ArrayList();
            for (int i = 0; i < lst.length; i++) {
                if (StringUtils.isNotBlank(lst[i])) {
                    String tmp = StringUtils.trimToEmpty(lst[i]);
                    if (StringUtils.isNotBlank(tmp) && !StringUtils.containsIgnoreCase(tmp, karSet)) {
                        karSet.add(tmp);
                    }
                }
            }
            name = StringUtils.listToDelminatedString(karSet, CLASSNAME_SEPARATOR);
        }
        // The trailing separator is added only when one is missing, so a name that already ends in
        // :: is not doubled.
        name = StringUtils.trim(name);
        if (StringUtils.isNotBlank(className)) {
            if (!StringUtils.endsWith(name, CLASSNAME_SEPARATOR)) {
                name = name.concat(CLASSNAME_SEPARATOR);
            }
        }
        return name;
    }

    /**
     * A Module stub that does nothing, reports its data as initialized and the device as offline;
     * it only gives log calls a target when no real module was supplied.
     */
    private void createModule() {
        _callingModule = new Module() {
            private static final long serialVersionUID = 2228799517883965866L;
            protected void doAddNetLinxDeviceListeners() {
            }
            protected boolean doNetLinxDeviceInitialization() {
                return false;
            }
            public boolean isDataInitialized() {
                return true;
            }
            public boolean isDeviceOnLine() {
                return false;
            }
            public void refresh() {
            }
            public void reinitialize() {
            }
        };
    }

    /**
     * The message must not be null, since trim is called on it. For example, class name Foo:: with
     * prefix dev and message "  hi " gives Foo::dev: hi; with no prefix it gives Foo::hi.
     */
    private String formatMessage(String message) {
        return getClassName().concat(getPreAppendToMessage()).concat(message.trim()).trim();
    }

    private String getClassName() {
        return _className;
    }

    /**
     * A blank prefix adds nothing, so no stray ": " appears.
     */
    private String getPreAppendToMessage() {
        if (StringUtils.isNotBlank(_preAppendToMessage)) {
            return _preAppendToMessage.concat(": ");
        }
        return "";
    }

    /**
     * Unused slots are passed as null by the overloads; the joined text goes through formatMessage
     * and then straight to the module at the given level.
     */
    private void log(int level, Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        getCallingModule().log(level, formatMessage(StringUtils.join(new Object[] { part1, part2, part3, part4, part5, part6, part7, part8, part9 }, "")));
    }

    /**
     * Any exception, including the one thrown when _sendFeedBack is null, is swallowed, so
     * reporting never breaks the caller.
     */
    private void reportLogLevel(int logLevel) {
        try {
            _sendFeedBack.sendFeedback(new CommandBuilder(DEBUG_CMD, NumericUtil.itoa(logLevel)));
        } catch (Exception e) {
            // Ignore
        }
    }

    public void debug(Object part1) {
        log(4, part1, null, null, null, null, null, null, null, null);
    }

    /**
     * Returns before any string work when debug is off. For example, at level 3 notDoDebug() is
     * true and nothing is joined or logged.
     */
    public void debug(Object part1, Object part2) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, null, null, null, null, null, null, null);
    }

    public void debug(Object part1, Object part2, Object part3) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, null, null, null, null, null, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, null, null, null, null, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4, Object part5) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, part5, null, null, null, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, part5, part6, null, null, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, part5, part6, part7, null, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, part5, part6, part7, part8, null);
    }

    public void debug(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        if (notDoDebug()) {
            return;
        }
        log(4, part1, part2, part3, part4, part5, part6, part7, part8, part9);
    }

    /**
     * Thresholds are debug 4, info 3 and warning 2. At level 2 doWarning() is true while doInfo()
     * and doDebug() are false.
     */
    public boolean doDebug() {
        if (getLogLevel() >= 4) {
            return true;
        }
        return false;
    }

    public boolean doInfo() {
        if (getLogLevel() >= 3) {
            return true;
        }
        return false;
    }

    public boolean doWarning() {
        if (getLogLevel() >= 2) {
            return true;
        }
        return false;
    }

    /**
     * No level check, so errors are logged whatever the current level.
     */
    public void error(Object part1) {
        log(1, part1, null, null, null, null, null, null, null, null);
    }

    public void error(Object part1, Object part2) {
        log(1, part1, part2, null, null, null, null, null, null, null);
    }

    public void error(Object part1, Object part2, Object part3) {
        log(1, part1, part2, part3, null, null, null, null, null, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4) {
        log(1, part1, part2, part3, part4, null, null, null, null, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4, Object part5) {
        log(1, part1, part2, part3, part4, part5, null, null, null, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) {
        log(1, part1, part2, part3, part4, part5, part6, null, null, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) {
        log(1, part1, part2, part3, part4, part5, part6, part7, null, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) {
        log(1, part1, part2, part3, part4, part5, part6, part7, part8, null);
    }

    public void error(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        log(1, part1, part2, part3, part4, part5, part6, part7, part8, part9);
    }

    public int getLogLevel() {
        return getCallingModule().getDebugState();
    }

    /**
     * getLogLevel is read again in the default branch, so a level changed between the two reads
     * could produce a different number in the text.
     */
    public String getLogLevelText() {
        switch (getLogLevel()) {
        case 1:
            return "DiagnosticString.DEBUG State: ERROR";
        case 2:
            return "DiagnosticString.DEBUG State: WARNING";
        case 3:
            return "DiagnosticString.DEBUG State: INFO";
        case 4:
            return "DiagnosticString.DEBUG State: DiagnosticString.DEBUG";
        default:
            return new StringBuffer("DiagnosticString.DEBUG State: Unknown value is ").append(getLogLevel()).toString(); //$NON-NLS-1$
        }
    }

    @Override
    public void handleDataEvent(Event evt) {
        // 64: send command event
        if (evt.type == 64) {
            NetLinxMessageImpl t = new NetLinxMessageImpl(evt);
            // The match ignores case and looks only at the start of the header, so ?debug and
            // longer headers that begin with ?DEBUG also trigger the report.
            if (StringUtils.startsWithIgnoreCase(t.getParsedCommand().getHeader(), DEBUG_QUERY)) {
                reportLogLevel();
            }
        }
    }

    public void info(Object part1) {
        log(3, part1, null, null, null, null, null, null, null, null);
    }

    public void info(Object part1, Object part2) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, null, null, null, null, null, null, null);
    }

    public void info(Object part1, Object part2, Object part3) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, null, null, null, null, null, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, null, null, null, null, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4, Object part5) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, part5, null, null, null, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, part5, part6, null, null, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, part5, part6, part7, null, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, part5, part6, part7, part8, null);
    }

    public void info(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        if (notDoInfo()) {
            return;
        }
        log(3, part1, part2, part3, part4, part5, part6, part7, part8, part9);
    }

    /**
     * The level is used as given, with no do/notDo check.
     */
    public void itgLog(int level, String message) {
        getCallingModule().log(level, formatMessage(message));
    }

    public void itgLog(int level, String message, Throwable exception) {
        getCallingModule().log(level, formatMessage(message), exception);
        // The stack trace is printed at every level, unlike exception(), which prints it only at
        // debug.
        ITGLoggerStackTrace.printStackTrace(exception);
    }

    /**
     * Logs the text and the exception's message as an error; the stack trace goes out only at
     * debug level.
     */
    public void exception(Throwable exception, String prependText) {
        // prependText must not be null because it is trimmed; this goes through error, so it is
        // logged even at level 1.
        error(prependText.trim(), " ", exception.getMessage());
        if (doDebug()) {
            ITGLoggerStackTrace.printStackTrace(exception);
        }
    }

    public void itgLog(int level, StringBuilder message) {
        itgLog(level, message.toString());
    }

    public void itgLog(int level, StringBuilder message, Throwable exception) {
        itgLog(level, message.toString(), exception);
    }

    /**
     * Messages without a level are logged at 1, the same level as error().
     */
    public void itgLog(String message) {
        itgLog(1, message);
    }

    public void itgLog(String message, Throwable t) {
        itgLog(1, message, t);
    }

    public void itgLog(StringBuilder message) {
        itgLog(message.toString());
    }

    public void itgLog(StringBuilder message, Throwable t) {
        itgLog(message.toString(), t);
    }

    public boolean notDoDebug() {
        return !doDebug();
    }

    public boolean notDoInfo() {
        return !doInfo();
    }

    public boolean notDoWarning() {
        return !doWarning();
    }

    @Override
    public void processAdvancedEvent(ModuleComponentEvent evt) {
        // IGNORE
    }

    @Override
    public void processDataInitializedEvent(ModuleComponentEvent evt) {
        // IGNORE
    }

    /**
     * Reports the value carried by the event rather than reading the module again.
     */
    @Override
    public void processDebugEvent(ModuleComponentEvent evt) {
        reportLogLevel(evt.getIntValue());
    }

    /**
     * Sends the current level each time the device comes online.
     */
    @Override
    public void processDeviceOnLineEvent(ModuleComponentEvent evt) {
        reportLogLevel();
    }

    @Override
    public void processPassBackEvent(ModuleComponentEvent evt) {
        // IGNORE
    }

    @Override
    public void processPortOnLineEvent(ModuleComponentEvent evt) {
        // IGNORE
    }

    /**
     * Passing null makes getModuleVirtualNetLinxDevice take the device from the IITG_Module or the
     * module property, so this requires a logger built from an IITG_Module.
     */
    public void reportDebugStateChanges() {
        reportDebugStateChanges(null);
    }

    private void reportDebugStateChanges(IITGNetLinxDevice moduleVirtualNetLinxDevice) {
        // The field is assigned first, so a device passed in takes priority over the lookup in
        // getModuleVirtualNetLinxDevice.
        _moduleVirtualNetLinxDevice = moduleVirtualNetLinxDevice;
        getModuleVirtualNetLinxDevice().getDPS().setSystem(0);
        // Both listeners are attached before the level is reported, so debug events and ?DEBUG
        // queries that follow are answered.
        getCallingModule().addModuleComponentListener(this);
        getModuleVirtualNetLinxDevice().addDataListener(this);
        reportLogLevel();
    }

    public void reportLogLevel() {
        reportLogLevel(getLogLevel());
    }

    public void setLogLevel(int level) {
        // When the value is unchanged, setDebugState is not called on the module at all.
        if (getCallingModule().getDebugState() == level) {
            return;
            // SAME VALUE
        }
        getCallingModule().setDebugState(level);
    }

    public void warn(Object part1) {
        log(2, part1, null, null, null, null, null, null, null, null);
    }

    /**
     * Warnings need level 2 or higher; at level 1 only errors pass the two-or-more-part overloads.
     */
    public void warn(Object part1, Object part2) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, null, null, null, null, null, null, null);
    }

    public void warn(Object part1, Object part2, Object part3) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, null, null, null, null, null, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, null, null, null, null, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4, Object part5) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, part5, null, null, null, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, part5, part6, null, null, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, part5, part6, part7, null, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, part5, part6, part7, part8, null);
    }

    public void warn(Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        if (notDoWarning()) {
            return;
        }
        log(2, part1, part2, part3, part4, part5, part6, part7, part8, part9);
    }

    /**
     * Returns the cached device; when none is set it is taken from the module, or created from the
     * "Duet-Device" property if the module supplies none, so repeated calls return the same object.
     */
    private IITGNetLinxDevice getModuleVirtualNetLinxDevice() {
        if (_moduleVirtualNetLinxDevice == null) {
            // Needs _itgModule to be set, otherwise this line throws NullPointerException.
            _moduleVirtualNetLinxDevice = _itgModule.getVirtualDevice();
        }
        if (_moduleVirtualNetLinxDevice == null) {
            _moduleVirtualNetLinxDevice = NetLinxUtil.createVirtualDevice(getCallingModule().getProperty("Duet-Device"));
        }
        return _moduleVirtualNetLinxDevice;
    }

}
