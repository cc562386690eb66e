/*
 * Drives a DSP audio device as a Duet module: it turns NetLinx command events into device queries
 * or settings, cuts the bytes received from the device into frames for a response parser, and
 * exposes audio mixer, gain, volume, switcher and preamp components through delegating methods.
 * Commands are looked up by header in two case-insensitive handler maps, one for queries (override
 * true) and one for settings, and both kinds reach the device through the lazily created Command
 * object. Incoming bytes collect in sbRxMsg until parseHeaderOnly cuts them into frames of a
 * header plus 11 bytes and hands each one to Response. Most entry points return at once until
 * callbackInitializeModule marks the module initialized, and getCommand returns null until then.
 * Polling walks the Command's query map one message per heartbeat or poll call through a cursor
 * that both calls share.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import static com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0.CommandConstants.*;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.component.IAudioMixerComponent;
import com.evvato.duet.devicesdk.component.IGainComponent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.component.ISwitcherComponent2;
import com.evvato.duet.devicesdk.component.IVolumeComponent;
import com.evvato.duet.devicesdk.type.LevelRamp;
import com.evvato.itgCommon.duetComponents.range.Range;
import com.evvato.itgCommon.lang.callableInterfaces.VoidNetLinxMessage;
import org.apache.commons.lang.ClassUtils;
import com.evvato.itgCommon.lang.text.HexUtil;
import com.evvato.itgCommon.lang.text.ITGByteBuffer;
import com.evvato.itgCommon.lang.text.MemoryUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.IMessage;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import com.evvato.itgCommon.moduleCommon.parsers.CheckPoint;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;
import com.evvato.itgCommon.moduleCommon.threadPool.IThreadPoolRequest;
import com.evvato.itgCommon.moduleCommon.threadPool.ThreadPoolProcessorImpl;
import com.evvato.itgCommon.moduleCommon.webConfig.WebConfigurationManager;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.ITGWebConfigurationInput;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi.ITGWebConfigurationInputBaudRateSelect;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi.ITGWebConfigurationInputIpAddress;
import com.evvato.itgCommon.moduleCommon.webConfig.configuration.input.snapi.ITGWebConfigurationInputIpPort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.osgi.framework.BundleContext;

public class TightAVDSP extends SuperAudioMixer implements IInitializeModuleCallback
{
	/**
	 * Created on the first getCommand call after initialization and reused afterwards; it is
	 * public, so other code can read or replace it.
	 */
	public ICommand command = null;
	/**
	 * Created on the first getResponse call; every framed device reply is parsed through it.
	 */
	private  IResponse response = null;

	/**
	 * Filled in createModuleComponents with one audio mixer component numbered 1; refresh and
	 * resetData walk it from the last index to the first.
	 */
	public Vector AudioMixerComponents = new Vector(1);
	/**
	 * Left empty by createModuleComponents because its loop bound is zero, so getSwitcherComponent
	 * returns null for every index while nothing else adds to it.
	 */
	public List SwitcherComponents = new ArrayList();
	/**
	 * Holds eight volume components numbered 1 to 8; the single-value volume methods below act
	 * only on number 1.
	 */
	public List VolumeComponents = new ArrayList();
	/**
	 * Left empty like the switcher list, so the preamp delegating methods log an error and return
	 * their fallback values while it stays that way.
	 */
	public List PreAmpComponents = new ArrayList();
	/**
	 * Holds eight gain components numbered 1 to 8; the single-value gain methods act only on
	 * number 1.
	 */
	public List GainComponents = new ArrayList();

	/**
	 * Framing state for parseHeaderOnly; its header is set to HEADER in callbackInitializeModule,
	 * and while that header is null findNextHeader returns Integer.MIN_VALUE and no frame is cut.
	 */
	private CheckPoint point = new CheckPoint();

	/**
	 * Setting handlers keyed by command header; the case-insensitive order means a header such as
	 * "tightav.system.mute" finds the handler stored as "TIGHTAV.SYSTEM.MUTE".
	 */
	private final Map<String,VoidNetLinxMessage> mapCommandEventHandler = new TreeMap<String,VoidNetLinxMessage>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Query handlers, used only when handleCommandEvent runs with override true, keyed in the same
	 * case-insensitive way.
	 */
	private final Map<String,VoidNetLinxMessage> mapCommandEventHandlerFetch = new TreeMap<String,VoidNetLinxMessage>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Holds stored values that can answer a query without asking the device; isDeviceValuesLookup
	 * reads it, and refresh, reinitialize and resetData reset it last.
	 */
	private final IDeviceValuesUpdate deviceValuesUpdateComponent;

	/**
	 * Created lazily by getQueueProcessor.
	 */
	private IThreadPoolRequest _threadPoolRequest = null;

	/**
	 * One background thread runs the delayed memory reports, so the handler that asked for a
	 * report returns without waiting for it.
	 */
	private final ScheduledExecutorService gcExecutor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Delay between the request to free memory and the second memory reading in the memory
	 * reports.
	 */
	private static final int GC_REPORT_DELAY_SECONDS = 5; // seconds
	private static final int GC_INITIAL_REPORT_AFTER_N_MINUTES = 2; // minutes
	private static final int GC_REPORT_EVERY_N_MINUTES = 15; // minutes

	/**
	 * Each device range is built on first use by its getter and then kept.
	 */
	private Range autoMixerDeviceRange = null;
	private Range systemGainDeviceRange = null;
	
	/**
	 * Shared cursor over the Command's query keys, advanced by both heartbeatEvent and pollEvent;
	 * null means the next call starts a new pass.
	 */
	private Iterator pollIterator;
	
    /**
     * Builds a module with no bundle context, device or properties by passing nulls to the main
     * constructor.
     */
    public TightAVDSP()
    {
        this(null, null, null);
    }
    
	/**
    *  This is the main constructor for all DUET Particle development. All NetLinx Port Event and Channel Event messages, plus heartbeat messages are sent directly to
    *  the instance of this class, the handleChannelEvent(),handleCommandEvent(),handleDataEvent(),heartbeatEvent() methods of this class, to be handled by your code.
    */
    public TightAVDSP(BundleContext bndl, NetLinxDevice nl, Properties props)
    {
        super(bndl, nl, props);

        // createModuleComponents logs through this logger, so it has to exist before that call
        // further down.
        logger = new ITGLogger(this);

        // The typed getProperty overloads read straight from this property manager.
        _propertyManager = new PropertyManager(this, bndl);
        // Created now, so its deferred setup (transport, connection) is done before the module
        // initializes and starts the connection.
        getCommManager();

        // Created in the constructor and never replaced, since the field is final; the refresh,
        // reset and lookup paths depend on it.
        deviceValuesUpdateComponent = new DeviceValuesUpdate(this, 1);

        // Initialize components here
        _initializeModule = new InitializeModule(this, 5000L, bndl);

        // The counts used here decide which of the delegating methods below find a component and
        // which log an error.
        createModuleComponents();

        // The web configuration receives the map built by getWebConfigurationInputs: IP address,
        // port and baud rate.
        setWebConfig(new WebConfigurationManager(this, getWebConfigurationInputs()));

        // Both handler maps stay empty until this call fills them, so the handlers are the last
        // thing the constructor sets up.
        loadCommandEventHandlerMap();
    }

    /**
     * Builds the input map only when the superclass holds none yet and stores it there, so later
     * calls return that same stored map. The LinkedHashMap keeps IP address, port and baud rate in
     * insertion order, and the baud choices are listed from 115200 down to 2400.
     */
    @Override
    protected Map<String, ITGWebConfigurationInput> getWebConfigurationInputs() {
        if(super.getWebConfigurationInputs()==null) {
            Map<String, ITGWebConfigurationInput> inputs = new LinkedHashMap<String, ITGWebConfigurationInput>();
            inputs.put("IP_Address", new ITGWebConfigurationInputIpAddress());
            inputs.put("Port", new ITGWebConfigurationInputIpPort());
            String[] protocols = {"115200", "57600", "38400","19200", "9600", "4800", "2400"};
            inputs.put("Baud_Rate", new ITGWebConfigurationInputBaudRateSelect(protocols));
            setWebConfigurationInputs(inputs);
        }
        return super.getWebConfigurationInputs();
    }

    /**
     * Reports NetLinx device initialization as done without doing any work.
     */
    protected boolean doNetLinxDeviceInitialization() {
        return true;
    }

    /**
     * Uppercases the key before both the lookup and the feedback, so "x-3" and "X-3" match the
     * same stored value. A hit sends the stored value as feedback and returns true. A miss sends
     * nothing and returns false, which lets the caller try its other lookups.
     */
    private final boolean isDeviceValuesLookup(String command) {
        if(getDeviceValuesUpdateComponent().isInDeviceValuesMap(command.toUpperCase())) {
            getDeviceValuesUpdateComponent().sendDeviceValueFeedback(command.toUpperCase());
            return true;
        }
        return false;
    }


    @Override
    public IDeviceValuesUpdate getDeviceValuesUpdateComponent() {
        return this.deviceValuesUpdateComponent;
    }

    /**
    *  This is the method used to handle all of the NetLinx Command Events for your module.
    *  Feedback queries are answered from the device values map or the fetch handlers,
    *  all other commands are dispatched to the command handlers.
    *
    * @param ev The {@link Event} that you will process.
    */
    @Override
    protected boolean handleCommandEvent(int zone, Event ev, String command, String[] params, boolean override) {
    	// Any exception from a handler is caught below, logged and reported as an unhandled
    	// command by returning false; this includes a NumberFormatException from a parameter that
    	// is not a number.
    	try {
    		INetLinxMessage nmi = new NetLinxMessageImpl(ev);
    		// Override true marks a query. The specific key (command, hyphen, first parameter) is
    		// tried first, then the bare command, and only then a fetch handler that asks the
    		// device. For example, command X with parameters ["3"] tries "X-3" and then "X".
    		if(override) { 
    			if(nmi.getParameters().size()>0 && isDeviceValuesLookup(new StringBuilder(String.valueOf(command)).append("-").append(nmi.getParameters().get(0)).toString())) {
    				return true;
    			}
    			if(isDeviceValuesLookup(command)) {
    				return true;
    			}
    			// A fetch handler runs only when no stored value matched; it sends a query through
    			// Command and does not answer directly.
    			if(this.mapCommandEventHandlerFetch.containsKey(nmi.getParsedCommand().getHeader())) {
    				this.mapCommandEventHandlerFetch.get(nmi.getParsedCommand().getHeader()).invoke(nmi);
    				return true;
    			} else return false;
    		} else {

    			// Matches any header ending in MEMORY.REPORT in any case, and is checked before
    			// the handler map, so it needs no map entry.
    			if(StringUtils.endsWithIgnoreCase(nmi.getParsedCommand().getHeader(), "MEMORY.REPORT")) {
    				this.logger.debug(String.format("\t%s %s: running memory report...",  DateFunctions.currentFormattedTime(), ClassUtils.getShortClassName( this.getClass())));
                    invokeGCReportMemoryUsage();
    				return true;
    			}
    			// REFRESH is matched on the command string rather than the parsed header, and runs
    			// the whole-module refresh below instead of a map handler.
    			if(command.equalsIgnoreCase("REFRESH")) {
    				refresh();
    				return true;
    			}
    			if(this.mapCommandEventHandler.containsKey(nmi.getParsedCommand().getHeader())) {
    				this.mapCommandEventHandler.get(nmi.getParsedCommand().getHeader()).invoke(nmi);
    				return true;
    			} else {
    				// Unknown headers are logged with the original command text and return false.
    				logger.error(new StringBuilder("handleCommandEvent unknown command [").append(nmi.getOriginalCommand()).append("]").toString());
    				return false;
    			}
    		}
    	} catch(Exception ex) {
    		logger.exception(ex, "Exception in handleCommandEvent: ");
    		ex.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * The automixer range runs from MIN_AUTOMIXER_VALUE to MAX_AUTOMIXER_VALUE; the channel level
     * handler scales panel levels into it.
     */
    public Range getAutoMixerDeviceRange() {
		if(autoMixerDeviceRange==null) {
			autoMixerDeviceRange = new Range(MIN_AUTOMIXER_VALUE,MAX_AUTOMIXER_VALUE, 1.0, logger);
		}
		return autoMixerDeviceRange;
	}
	/**
	 * The system gain range runs from MIN_SYSTEM_GAIN_VALUE to MAX_SYSTEM_GAIN_VALUE; the system
	 * gain handler scales panel levels into it.
	 */
	public Range getSystemGainDeviceRange() {
		if(systemGainDeviceRange==null) {
			systemGainDeviceRange = new Range(MIN_SYSTEM_GAIN_VALUE,MAX_SYSTEM_GAIN_VALUE, 1.0, logger);
		}
		return systemGainDeviceRange;
	}
    
	/**
	 * Each handler checks the parameter count, and the channel handlers also check the channel
	 * number, before calling Command. A wrong count or a channel outside 1 to MAX_AUTOMIXER is
	 * dropped with no feedback and no log entry.
	 */
	private void loadCommandEventHandlerMap() {
		mapCommandEventHandlerFetch.put("?TIGHTAV.AUTOMIXER.CH.LEVEL", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				// Exactly one parameter, the channel, is accepted; parameters ["0"] or ["1","2"]
				// send nothing.
				if(nmi.getParameters().size()==1) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					
					
					if(input>=1 && input<=MAX_AUTOMIXER){
						getCommand().getAutoMixerGain(input);
					}
				}
			}
		});		
		mapCommandEventHandlerFetch.put("?TIGHTAV.AUTOMIXER.CH.MUTE", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==1) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					
					
					if(input>=1 && input<=MAX_AUTOMIXER){
						getCommand().getAutoMixerMute(input);
					}
				}
			}
		});		
		mapCommandEventHandlerFetch.put("?TIGHTAV.AUTOMIXER.CH.SWITCH", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {				
				if(nmi.getParameters().size()==1) {				
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					
					if(input>=1 && input<=MAX_AUTOMIXER) {
						getCommand().getAutoMixerSwitch(input);
					}
				}
			}
		});	
		mapCommandEventHandlerFetch.put("?TIGHTAV.AUTOMIXER.CH.PRIORITY", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {				
				if(nmi.getParameters().size()==1) {				
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					
					if(input>=1 && input<=MAX_AUTOMIXER) {
						getCommand().getAutoMixerPriority(input);
					}
				}
			}
		});	
		// The noise cancellation, system mute and system gain queries take no parameters and
		// ignore any that are given.
		mapCommandEventHandlerFetch.put("?TIGHTAV.NOISE.CANCELLATION", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				getCommand().getNoiseCancellation();
			}
		});	
		mapCommandEventHandlerFetch.put("?TIGHTAV.SYSTEM.MUTE", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				getCommand().getSystemMute();
			}
		});		
		mapCommandEventHandlerFetch.put("?TIGHTAV.SYSTEM.GAIN", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				getCommand().getSystemGain();
			}
		});		
		// Takes a channel and a panel level. The level becomes the current value of the shared
		// panel range, then is scaled into the automixer device range, and the int cast truncates
		// toward zero, so a scaled value of -12.7 is sent as -12.
		mapCommandEventHandler.put("TIGHTAV.AUTOMIXER.CH.LEVEL", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==2) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					int level = Integer.parseInt((String) nmi.getParameters().get(1));
					
					if(input>=1 && input<=MAX_AUTOMIXER) {
						// The panel range is shared with the system gain handler and keeps the
						// latest level set by either one; it is only touched when the channel is
						// valid.
						getPanelRange().setCurrentValue(level);
						// Scale the panel level to the device range
				    	int vol_level = (int) (getAutoMixerDeviceRange().getScaledValue(getPanelRange()));	
						getCommand().setAutoMixerGain(input, vol_level);
					}
				}
			}
		});
		mapCommandEventHandler.put("TIGHTAV.AUTOMIXER.CH.MUTE", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==2) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					// Any second parameter other than ON, ignoring case, means off: "on" turns
					// mute on, while "1" or "TRUE" turn it off.
					boolean state = "ON".equalsIgnoreCase((String) nmi.getParameters().get(1));
					
					if(input>=1 && input<=MAX_AUTOMIXER) {
						getCommand().setAutoMixerMute(input, state);
					}
				}
			}
		});
		mapCommandEventHandler.put("TIGHTAV.AUTOMIXER.CH.SWITCH", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==2) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					boolean state = "ON".equalsIgnoreCase((String) nmi.getParameters().get(1));
					
					if(input>=1 && input<=MAX_AUTOMIXER) {
						getCommand().setAutoMixerSwitch(input, state);
					}
				}
			}
		});
		mapCommandEventHandler.put("TIGHTAV.AUTOMIXER.CH.PRIORITY", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==2) {
					int input = Integer.parseInt((String) nmi.getParameters().get(0));
					int priority = Integer.parseInt((String) nmi.getParameters().get(1));
					
					// Channel and priority must both be in range; a priority above
					// MAX_AUTOMIX_PRIORITY drops the whole command even when the channel is valid.
					if(input>=1 && input<=MAX_AUTOMIXER && priority>=MIN_AUTOMIX_PRIORITY && priority<=MAX_AUTOMIX_PRIORITY) {
						getCommand().setAutoMixerPriority(input, priority);
					}
				}
			}
		});
		mapCommandEventHandler.put("TIGHTAV.NOISE.CANCELLATION", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==1) {
					// Uses the same ON rule as the mute handlers: anything but ON, ignoring case,
					// turns noise cancellation off.
					boolean state = "ON".equalsIgnoreCase((String) nmi.getParameters().get(0));
										
						getCommand().setNoiseCancellation(state);
					
				}
			}
		});
		mapCommandEventHandler.put("TIGHTAV.SYSTEM.MUTE", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==1) {
					// Only ON, ignoring case, turns the system mute on.
					boolean state = "ON".equalsIgnoreCase((String) nmi.getParameters().get(0));
										
						getCommand().setSystemMute(state);
					
				}
			}
		});
		// The level is not bounds-checked here; it is set into the shared panel range and scaled
		// into the system gain range, with truncation by the int cast as in the channel level
		// handler.
		mapCommandEventHandler.put("TIGHTAV.SYSTEM.GAIN", new VoidNetLinxMessage() {
			public void invoke(INetLinxMessage nmi) {
				if(nmi.getParameters().size()==1) {
					int level = Integer.parseInt((String) nmi.getParameters().get(0));
					
					
					getPanelRange().setCurrentValue(level);
					// Scale the panel level to the device range
			    	int vol_level = (int) (getSystemGainDeviceRange().getScaledValue(getPanelRange()));	
					getCommand().setSystemGain(vol_level);
				}
			}
		});
	}
    
    /**
    *  Creates and adds all required Components needed
    */
    private void createModuleComponents()
    {
        logger.info("Initializing SwitcherComponents...");
            // With a bound of 0 this loop creates no switcher components; in each loop the number
            // is x+1, so numbering starts at 1 to match the 1-based accessors.
            for(int x = 0; x < 0; x++)
                SwitcherComponents.add(new TightAVSwitcherComponentImpl(this,x+1));
        logger.info("Initializing AudioMixerComponents...");
            // Exactly one audio mixer component, numbered 1.
            for(int x = 0; x < 1; x++)
                AudioMixerComponents.add(new TightAVAudioMixerComponentImpl(this,x+1));
            logger.info("Initializing GainComponents...");
            // Eight gain components numbered 1 to 8, which are the indexes getGainComponent
            // accepts.
            for(int x = 0; x < 8; x++)
                GainComponents.add(new TightAVGainComponentImpl(this,x+1));
            logger.info("Initializing VolumeComponents...");
            // Eight volume components numbered 1 to 8.
            for(int x = 0; x < 8; x++)
                VolumeComponents.add(new TightAVVolumeComponentImpl(this,x+1));
            logger.info("Initializing PreAmpComponents...");
            // With a bound of 0 no preamp components are created.
            for(int x = 0; x < 0; x++)
                PreAmpComponents.add(new TightAVPreAmpComponentImpl(this,x+1));
    }

    /**
     *  Set class instance in ModuleBase
     *  Set Super Components
     */
    @Override
    public void callbackInitializeModule()
    {
        logger.info("callbackInitModule() called...");
        try
        {
            // The main module and the superclass components are set up before the header and
            // firmware, and the module is marked initialized before the connection starts. Until
            // that mark, getCommand returns null and the event handlers return at once.
            setMainClassModule(this);

            //Set Super Components
            initializeSuperComponents();

            // parseHeaderOnly searches the receive buffer for these HEADER bytes; frames can only
            // be cut once this is set.
            point.header = new ITGByteBuffer(HEADER);

            // *** Update this value with the current  Firmware version.
            setFWVersion("0.0.1");

            // Do Not Remove this call.
            getInitializeModule().setModuleInitialized();
            // The connection opens only after initialization, so data arriving from it already
            // passes the initialization check in handleIncomingData.
            getCommManager().intitializeConnection();
            setDequeOnReply(true);

            // The property report is built only when debug logging is on.
            if(logger.doDebug())
                BannerLogger.logit(new StringBuilder(String.valueOf(BannerLogger.centeredLineOfText("initPropManager"))).append("\n"+"\t").append(getPropertyManager().generateReportProperties()).toString());
        }catch(Exception ex){
            // Start-up failures are logged and not rethrown.
            logger.exception(ex, "callbackInitializeModule: error");
        }
    }

     /**
     *  Here the command attribute is getting our reference to the command class
     *
     * @return {@link #command}
     */
    @Override
    public ICommand getCommand()
    {
        // Before initialization this returns null, so callers must be on an initialized module.
        // After that, one Command is created and reused.
        if(getInitializeModule().isNotModuleInitialized())
            return null;

        if(command == null)
            command = new Command(this);
        return command;
    }

    /**
     *  This method is called internally by DUET systems when a property update is being requested.
     *  @param key The key/name value of the property you wish to retrieve the value for.
     *  @return String The value of the property you specified.  Returns null if fails.
     */
    @Override
	public String getProperty(String key)
    {
        // Any capitalization of Support-Discrete-Power, such as "SUPPORT-DISCRETE-POWER", is
        // replaced by that exact spelling before the superclass lookup; other keys pass through
        // unchanged.
        logger.info(new StringBuilder("getProperty(").append(key).append(") called").toString());
        if(key.compareToIgnoreCase("Support-Discrete-Power") == 0)
            key = "Support-Discrete-Power";
        return super.getProperty(key);
    }
    /**
     *  This method is called internally by DUET systems when a property update is being requested.
     *  @param key The key/name value of the property you wish to retrieve the value for.
     *  @param default_value The default value to return in case no suitable value is found in the property manager.
     *  @return boolean The value of the key/name for the property you wanted, if the current property value cannot be converted to a boolean, or if the property value does not exist, the default value specified will be returned.
     */
    @Override
	public boolean getProperty(String key, boolean default_value)
    {
        // The typed overloads go straight to the property manager and skip the superclass, so they
        // do not apply the Support-Discrete-Power respelling.
        return getPropertyManager().getProperty(key, default_value);
    }
    /**
     *  This method is called internally by DUET systems when a property update is being requested.
     *  @param key The key/name value of the property you wish to retrieve the value for.
     *  @param default_value The default value to return in case no suitable value is found in the property manager.
     *  @return int The value of the key/name for the property you wanted, if the current property value cannot be converted to an int, or if the property value does not exist, the default value specified will be returned.
     */
    @Override
	public int getProperty(String key, int default_value)
    {
        return getPropertyManager().getProperty(key, default_value);
    }
    /**
     *  This method is called internally by DUET systems when a property update is being requested.
     *  @param key The key/name value of the property you wish to retrieve the value for.
     *  @param default_value The default value to return in case no suitable value is found in the property manager.
     *  @return long The value of the key/name for the property you wanted, if the current property value cannot be converted to an long, or if the property value does not exist, the default value specified will be returned.
     */
    @Override
	public long getProperty(String key, long default_value)
    {
        return getPropertyManager().getProperty(key, default_value);
    }
    /**
     *  This method is called internally by DUET systems when a property update is being requested.
     *  @param key The key/name value of the property you wish to retrieve the value for.
     *  @param default_value The default value to return in case no suitable value is found in the property manager.
     *  @return String The value of the key/name for the property you wanted, if the current property value cannot be converted to an String, or if the property value does not exist, the default value specified will be returned.
     */
    @Override
	public String getProperty(String key, String default_value)
    {
        return getPropertyManager().getProperty(key, default_value);
    }

    @Override
    public IThreadPoolRequest getQueueProcessor() {
        // Created on first use with a name built from the short class name, for example
        // "TightAVDSP threadPool", and reused afterwards.
        if(this._threadPoolRequest==null) {
            this._threadPoolRequest = new ThreadPoolProcessorImpl(new StringBuilder(String.valueOf(ClassUtils.getShortClassName(getClass()))).append(" threadPool").toString());

        }
        return this._threadPoolRequest;
    }

    /**
     *  Here the response attribute is getting our reference to the response class
     *
     * @return {@link #response}
     */
    public IResponse getResponse()
    {
        // Created on first use and reused, so every frame is parsed by the same Response.
        if(response == null)
            response = new Response(this);
        return response;
    }

    /**
     * Report memory used and then try to reclaim memory and then report memory used.
     */
    private void invokeGCReportMemoryUsage() {
        // Takes the first reading now, asks MemoryUtil to free memory, then schedules the second
        // reading GC_REPORT_DELAY_SECONDS later on gcExecutor. Both readings go out in one
        // debug-level line in megabytes, so nothing appears unless debug logging is on.
        final double usedMemoryBefore = MemoryUtil.memoryUsed();
        MemoryUtil.freeUpMemory();
        this.getGCExecutor().schedule(
                ()->reportGCPublish(String.format("Memory before %s after %s garbage collection", MemoryUtil.formatMemoryTextMB(usedMemoryBefore), MemoryUtil.formatMemoryTextMB( MemoryUtil.memoryUsed()))), 
                TightAVDSP.GC_REPORT_DELAY_SECONDS, 
                TimeUnit.SECONDS);
    }
    
    /**
     * Report memory used and then try to reclaim memory and then report memory used.
     */
    private void invokeGCReportMemoryUsageKb() {
        // Same steps as invokeGCReportMemoryUsage, but both readings are formatted in kilobytes.
        final double usedMemoryBefore = MemoryUtil.memoryUsed();
        MemoryUtil.freeUpMemory();
        this.getGCExecutor().schedule(
                ()->reportGCPublish(String.format("Memory before %s after %s garbage collection", MemoryUtil.formatMemoryTextKb(usedMemoryBefore), MemoryUtil.formatMemoryTextKb( MemoryUtil.memoryUsed()))), 
                TightAVDSP.GC_REPORT_DELAY_SECONDS, 
                TimeUnit.SECONDS);
    }

    /**
     * Report memory used after garbage collection.
     * @param report the report to include in the log statement
     */
    private void reportGCPublish(String report) {
        // Each line holds a tab, the current formatted time, the short class name and the report
        // text, logged at debug level.
        this.logger.debug(String.format("\t%s %s: %s",  DateFunctions.currentFormattedTime(), ClassUtils.getShortClassName( this.getClass()), report));
    }
    
    /**
     * Report the memory currently used.
     * @param desc the description to include in the log statement
     */
    private void reportMemoryUsage(String desc) {
        // Takes a single reading in megabytes without freeing anything first.
        this.reportGCPublish(String.format("Memory usage %s %s", MemoryUtil.formatMemoryTextMB( MemoryUtil.memoryUsed()), desc));
    }
  
    /**
     * Report the memory currently used.
     * @param desc the description to include in the log statement
     */
    private void reportMemoryUsageKb(String desc) {
        // Takes a single reading in kilobytes without freeing anything first.
        this.reportGCPublish(String.format("Memory usage %s %s", MemoryUtil.formatMemoryTextKb( MemoryUtil.memoryUsed()), desc));
    }

    
    /**
     * @return the gcExecutor
     */
    private ScheduledExecutorService getGCExecutor() {
        // Gives the memory reports the single-thread scheduler.
        return this.gcExecutor;
    }
    /**
     *  This is the method used to handle all of the NetLinx Channel Events for your module.
     *
     * @param ev The {@link Event} that you would like to process.
     * @param channel The channel number of the channel event that you want to process
     * @param press Specifies whether the channel is on or off.  This can also be retrieved from the {@link Event} parameter.
     */

    public void handleChannelEvent(Event ev, int channel, boolean press)
    {

        // Channel events are accepted, but nothing is done after the initialization check.
        if(getInitializeModule().isNotModuleInitialized())
            return;

    }

    @Override
    public void handleDataEvent(Event ev)
    {
        // Data events go to the initialize module first and then to the comm manager; the cast
        // needs the initialize module to implement IDataListener, or it throws ClassCastException.
        if(getInitializeModule().isNotModuleInitialized())
            return;

        ((IDataListener)getInitializeModule()).handleDataEvent(ev);
        getCommManager().handleDataEvent(ev);
    }

    @Override
    public void handleIncomingData( int bytesReceived, byte [] socketdata )
    {
        if(getInitializeModule().isNotModuleInitialized())
            return;

        try
        {
        	
        	// Null or empty arrays and counts of zero or less are dropped; after that only the
        	// first bytesReceived bytes are used.
        	if(socketdata == null || socketdata.length<=0 || bytesReceived <=0) {
        		return;
        	}
        	ITGByteBuffer responseBuffer = new ITGByteBuffer(socketdata, 0, bytesReceived);
		    

        	// The regex adds a space after every two hex characters except the last pair, so
        	// "0AFF10" is logged as "0A FF 10".
        	logger.debug(new StringBuilder("receiving from device <-- ").append(HexUtil.getAsHex(responseBuffer.toByteArray()).replaceAll("..(?!$)", "$0 ")).toString());
        	

            // Pass-back forwards the raw bytes as a String built with the platform default
            // charset, for zone 1, before any framing, so partial frames are passed on as they
            // arrive.
            if(isIPControlled() && isPassBackOn())
            {
                processPassBackEvent(new ModuleComponentEvent(this, //return the class we are working in, used for equality
                                                 new String(socketdata, 0, bytesReceived), //either a string, or byte array of data to send to other modules
                                                 1));  //the zone number
            }
                    
            // New bytes are added after the unframed tail that earlier calls left, so a frame
            // split across two reads is joined here.
            this.sbRxMsg.append(responseBuffer.toByteArray());
            parseHeaderOnly(point);

        }catch(Exception an){
            logger.exception(an, "Exception in handleIncomingData: ");
        }

    }

    /**
     * Returns the position of the first header in tempBuffer. On a miss it returns whatever
     * indexof gave, and when point or its header is null it returns Integer.MIN_VALUE. The loop in
     * parseHeaderOnly runs only on a result above -1.
     */
    private int findNextHeader(CheckPoint point,ITGByteBuffer tempBuffer){

        int stx_index = Integer.MIN_VALUE;
        
        if (point!=null && point.header!=null){

        	stx_index = tempBuffer.indexof(point.header.toByteArray());
        	
        	if (stx_index > -1){
        		return stx_index;
        	}
        }
        
        
        return stx_index;
    }

	/**
	 * For example, with 3 stray bytes before a header of length h and 11 bytes after it, the first
	 * pass removes 3+h bytes from the copy, passes the header and those 11 bytes to parseResponse,
	 * then deletes 3+h+11 bytes from sbRxMsg.
	 */
	@Override
	protected boolean parseHeaderOnly(CheckPoint point){
		// The header is always removed through this method

    	boolean success = false;

    	try{

    		ITGByteBuffer tempBuffer = null;

    		// tempBuffer is a working copy; sbRxMsg is trimmed only after a full frame is handed
    		// on, so an incomplete frame and the bytes before it stay in sbRxMsg and are searched
    		// again on the next call.
    		tempBuffer = new ITGByteBuffer(this.sbRxMsg.toByteArray());

        	int stx_index = Integer.MIN_VALUE;

        	stx_index = findNextHeader(point,tempBuffer);

        	// Counts the bytes removed from the copy in this pass that have not yet been removed
        	// from sbRxMsg.
        	int left_over = 0;

			// Splits the receive buffer into frames of the header and 11 more bytes. The loop runs
			// while another header is found, and each pass hands one frame to parseResponse.
			// Bytes before a header are skipped.
			while (stx_index > -1){

				if (stx_index >=0){
					tempBuffer.delete(0, point.header.length()+stx_index);
					left_over+=point.header.length()+stx_index;
				}

				// A header byte among the 11 bytes is a value (e.g. a level of 0xF3B3). A shorter
				// tail stays in sbRxMsg until the rest of the frame arrives.
				if (tempBuffer.length() < 11) break;
				// Fixed frame length after the header.
				stx_index = 11;

				//model based parser
				success = true;
				// The header is put back at the front because it was deleted from tempBuffer
				// above, so parseResponse sees the whole frame.
				ITGByteBuffer response = new ITGByteBuffer();
				response.append(point.header);
				response.append(tempBuffer.substring(0, stx_index));

				//hand the data to a parser...
				if (response.length()>1) parseResponse(response);

				tempBuffer.delete(0,stx_index);
				// Removes the stray bytes, the header and the frame body from sbRxMsg in one step,
				// which keeps it lined up with tempBuffer.
				this.sbRxMsg.delete(0,left_over+stx_index);

				// Reset so the next pass counts only its own skipped bytes and header.
				left_over = 0;
				stx_index = findNextHeader(point,tempBuffer);
			}

		}catch(Exception e){
			this.logger.exception(e, "parseHeaderOnly error:");
		}finally{
			// resetResponse runs at the end of every call, including when parsing throws.
			resetResponse();
		}

    	// True when at least one frame was handed to parseResponse in this call.
    	return success;

    }

    @Override
    public void handleIncomingData(Object evt) {
        try {
            // Only the initialization check runs; the event object itself is not used.
            if(getInitializeModule().isNotModuleInitialized()) {
                return;
            }

        } catch (Exception e) {
            logger.exception(e, "handleIncomingData error:");
        }

    }

    /**
     * Both arguments are ignored.
     */
    @Override
    public void handleIncomingData(Object arg0, Object arg1) {
    }

    @Override
    public void handleOfflineEvent()
    {
        logger.info("handleOfflineEvent() called...");
        
        if(getInitializeModule().isNotModuleInitialized())
            return;

        // The comm manager is told first and then polling stops; setDeviceOnLine(false) does not
        // stop polling itself.
        getCommManager().handleOfflineEvent();
        getCommManager().stopPolling();
    }

    @Override
    public void handleOnlineEvent()
    {
        logger.info("handleOnlineEvent() called...");
        
        if(getInitializeModule().isNotModuleInitialized())
            return;
        
        // After the comm manager goes online, Command.refresh queries the device again.
        getCommManager().handleOnlineEvent();
        getCommand().refresh();
    }

    @Override
    public void  heartbeatEvent() {
        logger.info("heartbeatEvent() called");

        if(getInitializeModule().isNotModuleInitialized())
            return;


        // Sends at most one query per call, going round the keys of getGetMessages. A call with a
        // null cursor only creates the iterator, each later call enqueues the message for the next
        // key, and the call after the last key clears the cursor. With 3 keys a full pass takes 5
        // calls: create, send, send, send, clear.
        try {
            if(pollIterator!=null) {
                if(pollIterator.hasNext()) {
                    this.enQueue((IMessage)getCommand().getGetMessages().get(pollIterator.next()));
                } else {
                    pollIterator = null;
                }
            } else {
                pollIterator = getCommand().getGetMessages().keySet().iterator();
            }
        } catch (Exception ex) {
            // A refresh rebuilds the query map under the iterator; the next call starts a new one.
            pollIterator = null;
        }
    }

    @Override
    public boolean isDeviceOnLine()
    {
        // Online status comes from the comm manager, which setDeviceOnLine updates.
        return getCommManager().isDeviceOnLine();
    }

    @Override
    public void parseResponse(ITGByteBuffer responseBuffer)
    {
        // Each frame cut by parseHeaderOnly goes to the single lazily created Response.
        getResponse().parseResponse(responseBuffer);
    }
    
    public void passThru(byte buff[])
	{
    	// Null or empty arrays are ignored, and any exception while sending is dropped without
    	// logging.
    	if(buff == null || buff.length == 0) return;

		try {

			if(buff == null || buff.length == 0)
				return;
			
			getCommand().sendPassthru(buff);

		} catch(Exception localException) {
			return;
		}
	}

    @Override
    public void pollEvent() {
        logger.info("pollEvent() called");


        if(getInitializeModule().isNotModuleInitialized())
            return;

        // Shares the same cursor as heartbeatEvent, so both kinds of call advance one pass
        // together and each sends at most one query.
        try {
            if(pollIterator!=null) {
                if(pollIterator.hasNext()) {
                    this.enQueue((IMessage)getCommand().getGetMessages().get(pollIterator.next()));
                } else {
                    pollIterator = null;
                }
            } else {
                pollIterator = getCommand().getGetMessages().keySet().iterator();
            }
        } catch (Exception ex) {
            // A refresh rebuilds the query map under the iterator; the next call starts a new one.
            pollIterator = null;
        }
    }

    @Override
    public void refresh()
    {
        logger.info("refresh() called");
        
        if(getInitializeModule().isNotModuleInitialized())
            return;

        // The superclass refreshes first, then each component list from its last index to the
        // first; audio mixers also read their preset again, and the device values refresh last.
        super.refresh();

        for(int i = this.AudioMixerComponents.size() - 1; i >= 0; i--)
        {
            TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) AudioMixerComponents.get(i);
            component.refresh();
            component.getAudioMixerPreset();

        }

        for(int i = this.SwitcherComponents.size() - 1; i >= 0; i--)
        {
            TightAVSwitcherComponentImpl component = (TightAVSwitcherComponentImpl) SwitcherComponents.get(i);
            component.refresh();
        }

        for(int i = this.GainComponents.size() - 1; i >= 0; i--)
        {
            TightAVGainComponentImpl component = (TightAVGainComponentImpl) GainComponents.get(i);
            component.refresh();
        }

        for(int i = this.VolumeComponents.size() - 1; i >= 0; i--)
        {
            TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) VolumeComponents.get(i);
            component.refresh();
        }

        for(int i = this.PreAmpComponents.size() - 1; i >= 0; i--)
        {
            TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) PreAmpComponents.get(i);
            component.refresh();
        }
        
        getDeviceValuesUpdateComponent().refresh();
    }

    @Override
    public void reinitialize()
    {
        logger.info("reinitialize()");
        
        // Before initialization the request is handed to reinitRequest and not carried out here.
        if(getInitializeModule().isNotModuleInitialized()) {
        	getInitializeModule().reinitRequest();
        	return;
        }

        // Covers the switcher, gain, volume and preamp lists, then the device values, and calls
        // super.reinitialize last.
        for(int i = this.SwitcherComponents.size() - 1; i >= 0; i--)
        {
            TightAVSwitcherComponentImpl component = (TightAVSwitcherComponentImpl) SwitcherComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.GainComponents.size() - 1; i >= 0; i--)
        {
            TightAVGainComponentImpl component = (TightAVGainComponentImpl) GainComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.VolumeComponents.size() - 1; i >= 0; i--)
        {
            TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) VolumeComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.PreAmpComponents.size() - 1; i >= 0; i--)
        {
            TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) PreAmpComponents.get(i);
            component.reinitialize();
        }
        
        getDeviceValuesUpdateComponent().reinitialize();
        super.reinitialize();
    }

    @Override
    public void resetData()
    {
        logger.info("resetData() called");
        
        if(getInitializeModule().isNotModuleInitialized())
            return;

        // Reinitializes all five component lists, the audio mixer list included, and then the
        // device values; it does not call the superclass.
        for(int i = this.AudioMixerComponents.size() - 1; i >= 0; i--)
        {
            TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) AudioMixerComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.SwitcherComponents.size() - 1; i >= 0; i--)
        {
            TightAVSwitcherComponentImpl component = (TightAVSwitcherComponentImpl) SwitcherComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.GainComponents.size() - 1; i >= 0; i--)
        {
            TightAVGainComponentImpl component = (TightAVGainComponentImpl) GainComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.VolumeComponents.size() - 1; i >= 0; i--)
        {
            TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) VolumeComponents.get(i);
            component.reinitialize();
        }

        for(int i = this.PreAmpComponents.size() - 1; i >= 0; i--)
        {
            TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) PreAmpComponents.get(i);
            component.reinitialize();
        }
        
        getDeviceValuesUpdateComponent().reinitialize();
    }

    @Override
    public void sendCommandFeedback(String feedback, AdvancedEvent call_event, int zone)
    {
        // Passes the feedback to the superclass unchanged.
        super.sendCommandFeedback(feedback, call_event, zone);
    }
    

    @Override
    public void setDeviceOnLine(boolean on) {
        // Going online sets the state, starts polling and then sets the state again on the line
        // after the if. Going offline only sets the state; handleOfflineEvent stops polling.
        if(on) {
            getCommManager().setOnlineState(on);
            getCommManager().startPolling();
        }
        getCommManager().setOnlineState(on);
    }

    @Override
    public void setProperty(String key, String value)
    {

        // Before initialization the property is saved by the initialize module and nothing else
        // runs.
        if(getInitializeModule().isNotModuleInitialized())
        {
            getInitializeModule().saveProperty(key, value);
            return;
        }

        // For example, " 042 " becomes "042" and parses to 42, which lies inside 1 to 999, so
        // setDeviceID("42") is called while "042" goes on as the property value. "0", "1000" or
        // "abc" log a warning and store nothing.
        if(key.compareToIgnoreCase("Device_ID") == 0)
        {
            final String temp = value.toUpperCase().trim();
            try
            {
                int id = Integer.parseInt(temp.trim());
                if(id < 1 || id > 999)
                {
                    logger.warn("Wrong final value set for final Device ID");
                    return;
                }
                setDeviceID(new StringBuilder(String.valueOf(id)).toString());
            }
            catch(Exception exception1)
            {
                logger.warn("Wrong value set for Device ID");
                return;
            }
            value = temp;
        }

        super.setProperty(key, value);
        logger.info(new StringBuilder("setProperty(").append(key).append(",").append(value).append(") called").toString());
        // The key is passed to super.setProperty once as given and once more after respelling, so
        // "support-discrete-power" arrives under both spellings and other keys arrive twice
        // unchanged.
        if(key.compareToIgnoreCase("Support-Discrete-Power") == 0)
            key = "Support-Discrete-Power";
        super.setProperty(key, value);
    }
    
    @Override
    public ISwitcherComponent2 getSwitcherComponent(int index) 
    {
        // Index 1 maps to list position 0; zero, negative values and indexes past the size return
        // null.
        if((index > 0) && (index <= SwitcherComponents.size()))
            return (TightAVSwitcherComponentImpl) SwitcherComponents.get(index-1);
        else
            return null;
    }
    
    @Override
    public int getSwitcherComponentCount()
    {
        return SwitcherComponents.size();
    }
    
    /**
     * Reads from switcher component 1 and returns Integer.MIN_VALUE with an error log when it is
     * missing, which is every call while the list stays as createModuleComponents left it.
     */
    public int getSwitcherComponentIndex()
    {
    	TightAVSwitcherComponentImpl component = (TightAVSwitcherComponentImpl) getSwitcherComponent(1);
        if (component != null)
        {
            return component.getSwitcherComponentIndex();
        }
        else
        {
            logger.error("SwitcherComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
   
    /**
     * A missing audio mixer is logged at info level here, while the other missing-component cases
     * below log an error.
     */
    public int getAudioMixerComponentIndex()

    {
        TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) getAudioMixerComponent(1);
        if (component != null) 
        {
            return component.getAudioMixerComponentIndex();  
        }
        else
        {
            logger.info("AudioMixerComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    

    @Override
    public IAudioMixerComponent getAudioMixerComponent(int index)
    {
    	// Same 1-based bounds check as the other component getters.
    	if((index > 0) && (index <= AudioMixerComponents.size()))
            return (TightAVAudioMixerComponentImpl) AudioMixerComponents.get(index-1);
        else
            return null;
    }
    

    public int getAudioMixerComponentCount()
    {
        return AudioMixerComponents.size();
    }
    

    /**
     * The preset methods act on audio mixer 1 only and log an error when it is missing.
     */
    public void setAudioMixerPreset(int preset)
    {
    	TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) getAudioMixerComponent(1);
        if (component != null) 
        {
            component.setAudioMixerPreset(preset);
        }
        else
        {
            logger.error("AudioMixerComponent does not exist.");
        }    	
    }
    
    /**
     * Returns -1 when audio mixer 1 is missing.
     */
    public int getAudioMixerPreset()
    {
    	TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) getAudioMixerComponent(1);
        if (component != null)
        {
            return component.getAudioMixerPreset();
        }
        else
        {
            logger.error("AudioMixerComponent does not exist.");
            return -1;
        }    	
    }
    
    /**
     * Passes the preset number to audio mixer 1 unchanged.
     */
    public void saveAudioMixerPreset(int preset)
    {
    	TightAVAudioMixerComponentImpl component = (TightAVAudioMixerComponentImpl) getAudioMixerComponent(1);
        if (component != null)
        {
            component.saveAudioMixerPreset(preset);
        }
        else
        {
            logger.error("AudioMixerComponent does not exist.");
        }    	
    }
    

    @Override
    public IVolumeComponent getVolumeComponent(int index)

    {
        // Every call is logged at info level, including calls from the delegating volume methods
        // below.
        logger.info(new StringBuilder("getVolumeComponent(").append(index).append(") called").toString());
        if((index > 0) && (index <= VolumeComponents.size()))
            return (TightAVVolumeComponentImpl) VolumeComponents.get(index-1);
        else
            return null;
    }
    

    @Override
    public int getVolumeComponentCount()
    {
        logger.info("getVolumeComponentCount() called");
        return VolumeComponents.size();
    }
    
    /**
     * A null from getVolumeComponent for an index out of range passes through the cast as null.
     */
    public TightAVVolumeComponentImpl getVolumeComponentImpl(int index)
    {
        return (TightAVVolumeComponentImpl) getVolumeComponent(index);
    }
    
    public int getVolumeComponentIndex() 

    {
        TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) 
        {
            return component.getVolumeComponentIndex();  
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    
    @Override
    public LevelRamp getVolumeRamp() 

    {
        // Falls back to LevelRamp.INVALID when volume component 1 is missing.
        TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null)
        {
            return component.getVolumeRamp();
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
            return LevelRamp.INVALID;
        }    	
    }
    
    @Override
    public int getVolume() 

    {
    	// Falls back to Integer.MIN_VALUE when volume component 1 is missing.
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null)
        {
            return component.getVolume();
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    

    public void setVolume(int volume)
    {
    	// This method and the other single-value volume methods act only on volume component 1;
    	// components 2 to 8 are reached through getVolumeComponent.
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) 
        {
            component.setVolume(volume);
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
        }    	
    }

 
    @Override
    public void setVolumeMuteOn(boolean volume_mute)
    {
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) 
        {
            component.setVolumeMuteOn(volume_mute);
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
        }
    	
    }
    
    public void setVolumeRamp(LevelRamp ramp) 
    {
        TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null)
        {
            component.setVolumeRamp(ramp);
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
        }   	
    }    
    
    @Override
    public boolean isVolumeMuteOn() 
    {
    	// Returns false, not an error value, when volume component 1 is missing, so a missing
    	// component looks the same as mute off.
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null)
        {
            return component.isVolumeMuteOn();
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
            return false;
        }
    }
    
    public void cycleVolumeMute()
    {
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) 
        {
            component.cycleVolumeMute();
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
        }    	
    }
    
    public void adjustVolume(int volume) 
    {
    	// The step is passed to component 1 unchanged.
    	TightAVVolumeComponentImpl component = (TightAVVolumeComponentImpl) getVolumeComponent(1);
        if (component != null) 
        {
            component.adjustVolume(volume);
        }
        else
        {
            logger.error("VolumeComponent does not exist.");
        }    	
    }
    
    @Override
    public IPreAmpComponent getPreAmpComponent(int index)

    {
        // Every call is logged at info level; with the preamp list built empty this returns null.
        logger.info(new StringBuilder("getPreAmpComponent(").append(index).append(") called").toString());
        if((index > 0) && (index <= PreAmpComponents.size()))
            return (TightAVPreAmpComponentImpl) PreAmpComponents.get(index-1);
        else
            return null;
    }

    @Override
    public int getPreAmpComponentCount()
    {
        logger.info("getPreAmpComponentCount() called");
        return PreAmpComponents.size();
    }


    @Override
    public void adjustBalance(int balance) 
    {
    	// The preamp methods delegate to preamp component 1, so while the list is empty they only
    	// log an error.
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null) 
        {
            component.adjustBalance(balance);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    @Override
    public void adjustBass(int bass) 
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null) 
        {
            component.adjustBass(bass);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    

    @Override
    public void adjustEqualizer(int band, int level) 
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            component.adjustEqualizer(band, level);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    /**
     * The arrays are passed on unchanged; pairing bands with levels is left to the component.
     */
    @Override
    public void adjustEqualizer(int bands[], int levels[])
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null) 
        {
            component.adjustEqualizer(bands, levels);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    @Override
    public int getTreble() 
    {
    	// Falls back to Integer.MIN_VALUE when preamp component 1 is missing; the balance and bass
    	// getters do the same.
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            return component.getTreble();
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public int getBalance()
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            return component.getBalance();
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    
    @Override
    public int getBass()
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            return component.getBass();
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    
    @Override
    public void setTreble(int treble)
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            component.setTreble(treble);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    @Override
    public void setBalance(int balance) 
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            component.setBalance(balance);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    @Override
    public void setBass(int bass) 
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null) 
        {
            component.setBass(bass);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }
    
    @Override
    public boolean isLoudnessOn()
    {
    	// Returns false without asking any component.
    	return false;    	
    }
    
    @Override
    public void adjustTreble(int treble) 
    {
    	TightAVPreAmpComponentImpl component = (TightAVPreAmpComponentImpl) getPreAmpComponent(1);
        if (component != null)
        {
            component.adjustTreble(treble);
        }
        else
        {
            logger.error("PreAmpComponent does not exist.");
        }    	
    }

    public int getGain() 
    {
    	// Reads gain component 1 and falls back to Integer.MIN_VALUE when it is missing.
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null)
        {
            return component.getGain();
        }
        else
        {
            logger.error("GainComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    
    @Override
    public IGainComponent getGainComponent(int index)
    {
        // Every call is logged at info level, including calls from the delegating gain methods.
        logger.info(new StringBuilder("getGainComponent(").append(index).append(") called").toString());
        if((index > 0) && (index <= GainComponents.size()))
            return (TightAVGainComponentImpl) GainComponents.get(index-1);
        else
            return null;
    }

    @Override
    public int getGainComponentCount() 
    {
        logger.info("getGainComponentCount() called");
        return GainComponents.size();
    }
    
    public TightAVGainComponentImpl getGainComponentImpl(int index)

    {
        // A null from getGainComponent for an index out of range passes through the cast as null.
        return (TightAVGainComponentImpl) getGainComponent(index);
    }

    public int getGainComponentIndex()

    {
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null) 
        {
            return component.getGainComponentIndex();   
        }
        else
        {
            logger.error("GainComponent does not exist.");
            return Integer.MIN_VALUE;
        }
    }
    
    public LevelRamp getGainRamp()

    {
    	// Falls back to LevelRamp.INVALID when gain component 1 is missing.
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null)
        {
            return component.getGainRamp();
        }
        else
        {
            logger.error("GainComponent does not exist.");
            return LevelRamp.INVALID;
        }    	
    }
    
    @Override
    public Properties getModuleProperties()
    {
        // Returns the superclass properties, not the property manager's.
        return super.getProperties();
    }

    public void setGain(int gain)
    {
    	// This method and the other single-value gain methods act only on gain component 1;
    	// components 2 to 8 are reached through getGainComponent.
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null) 
        {
            component.setGain(gain);
        }
        else
        {
            logger.error("GainComponent does not exist.");
        }    	
    }
 
    public void setGainMuteOn(boolean gain_mute)
    {
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null) 
        {
            component.setGainMuteOn(gain_mute);
        }
        else
        {
            logger.error("GainComponent does not exist.");
        }
    }
    
    public void setGainRamp(LevelRamp ramp) 
    {
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null)
        {
            component.setGainRamp(ramp);
        }
        else
        {
            logger.error("GainComponent does not exist.");
        }   	
    }    
    
    public boolean isGainMuteOn() 
    {
    	// Returns false when gain component 1 is missing, the same value as mute off.
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null)
        {
            return component.isGainMuteOn();
        }
        else
        {
            logger.error("GainComponent does not exist.");
            return false;
        }
    }
    
    public void cycleGainMute()
    {
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null) {
            component.cycleGainMute();
        }
        else
        {
            logger.error("GainComponent does not exist.");
        }    	
    }
    
    public void adjustGain(int gain) 
    {
    	// The step is passed to gain component 1 unchanged.
    	TightAVGainComponentImpl component = (TightAVGainComponentImpl) getGainComponent(1);
        if (component != null)
        {
            component.adjustGain(gain);
        }
        else
        {
            logger.error("GainComponent does not exist.");
        }    	
    }

}
