/*
 * Drives one DVX switcher through fourteen per-port NetLinx device handles and keeps a cache of
 * its settings for a web dashboard. The module callback builds the port handles and calls
 * reinitialize, which makes sure a redirect page exists under /user and queries the ports if the
 * device is already online. Each port that reports online is queried. handleDataEvent parses the
 * replies into properties, cached arrays and level values. When the name reply arrives for the
 * port whose number equals INPUT.COUNT, the HTML main page is written and the servlet is started.
 * Public setters send a command only when the new value differs from the cache, then store it.
 * Getters return the cache and send a query whose reply updates it later.
 */
package com.evvato.dvxswitcherdashboard.dr1_0_0;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IChannelListener;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.util.Timer;
import com.evvato.itgCommon.lang.fileio.JarFile.JarFileIO;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModule;
import com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback;
import com.evvato.itgCommon.moduleCommon.initializeModule.InitializeModule;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;
import com.evvato.itgCommon.moduleCommon.properties.PropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.web.WebServletServiceManager;
import com.evvato.web.interfaces.IWebServletConstants;
import com.evvato.web.interfaces.IWebServletParent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;

/**
 * The DvxSwitcherDashboard Module class.
 */
@SuppressWarnings("deprecation")
public class DvxSwitcherDashboard extends SuperUtility implements IInitializeModuleCallback, IDvxSwitcherDashboardConstants, IWebServletParent, IWebServletConstants, IChannelListener, ILevelListener, IDataListener {
    private final IPropertyManager _propertyManager;
    private final IInitializeModule _initializeModule;
    /**
     * Built lazily by getModuleCompiledVersion and reused while it is non-empty.
     */
    private String _moduleCompliedVersion = null;

    /**
     * Pending page-rewrite timer started by setInputLabel; null when no rewrite is pending.
     */
    private Timer tDebounceWriteHtmlPage = null;

    private final WebServletServiceManager servletManager;

    private final NetLinxDevice physicalDevice;
    /**
     * Index i addresses port i+1 of the physical device. Every public method that takes a 1-based
     * input, output or mic number subtracts one to reach its handle.
     */
    private NetLinxDevice[] switcher = new NetLinxDevice[14]; // one per port, for convenience
    /**
     * Filled from the STACK_INFO-vidout and STACK_INFO-vidin replies and held as 1-based
     * positions.
     */
    private int firstDxOutput;
    private int firstDxInput;
    private int lastHdmiOutput, firstHdmiInput;
    /**
     * Per-input caches are indexed by input number minus one, so they cover inputs 1 to 14.
     */
    private String[] videoInStatus = new String[14] ;
    /**
     * Per-output caches hold four entries, so only outputs 1 to 4 can be stored. refresh and
     * initializeSwitcherPort only send output queries to ports 1 to 4.
     */
    private String[] videoOutAspect = new String[4];
    private String[] videoOutResolution = new String[4];
    private String[] videoOutScale = new String[4];
    private boolean[] videoInHdcp = new boolean[14];
    private String[] videoInEdidPreferred = new String[14];
    private String[] videoInFormatSelect = new String[14];
    private boolean[] videoInDxEnet = new boolean[14];
    private boolean[] videoOutDxEnet = new boolean[4];
    /**
     * Entry 0 holds fan 1 and entry 1 holds fan 2, written from FAN_SPEED replies.
     */
    private String[] fanSpeed = new String[2];
    /**
     * Written both by level 8 events and by TEMP replies, so whichever arrives last wins.
     * getLevelValue parses it for level 8.
     */
    private String temperature = "";


    public DvxSwitcherDashboard( final BundleContext bctxt,
            final NetLinxDevice nd,
            final Properties props ) {
        super( bctxt, nd, props );
        logger = new ITGLogger( this );
        // The property manager must be assigned before the setProperty call below, because the
        // overridden setProperty writes through getPropertyManager().
        _propertyManager = new PropertyManager( this, bctxt );
        _initializeModule = new InitializeModule( this, 5000L, bctxt );
        servletManager = new WebServletServiceManager( this );

        physicalDevice = nd;

        // Goes through the overridden setProperty, so the value lands in both the property manager
        // and the superclass.
        setProperty("Has-microphones", "true");
    }

    /**
     * Writes a small HTML page whose meta refresh sends the browser to the module's dashboard
     * path. An IOException is swallowed. In that case reinitialize sees no index.html next time
     * and tries again.
     */
    private void createWebControlLink() {
        try {
            final FileOutputStream index = new FileOutputStream("/user/DVX-Switcher-Dashboard//index.html");
            final PrintStream writer = new PrintStream(index);

            writer.println("<html><head><title>DVX-Switcher-Dashboard</title>\r\n");
            writer.println("<switcherappconfig>\r\n");
            writer.println("    <meta http-equiv=\"REFRESH\" content = \"0; URL=/web/module/DVX-Switcher-Dashboard/com.evvato.dvx/switcher.dashboard\"/>\r\n");
            writer.println("</head><body></body></html>\r\n");

            writer.close();
            index.close();
        } catch (final IOException e) {
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback#callbackInitializeModule()
     */
    @Override
    public void callbackInitializeModule() {
        // Marks the module initialized first. reinitialize then runs before the port handles below
        // are created.
        logger.debug( "callbackInitializeModule()" );
        getInitializeModule().setModuleInitialized();

        reinitialize(); // make initialization happen from startup.

        // instantiate switcher devices
        // one per input, port num = index + 1
        for (int i=0; i<switcher.length; i++) {
            // Each handle keeps the physical device number, uses port i+1 and system 0. For
            // example, i = 3 addresses port 4.
            switcher[i] = new NetLinxDevice(new DPS(physicalDevice.getDPS().getDevice(), (i+1), 0), false);
            switcher[i].addChannelListener(this);
            // A level count of 63 covers the highest level id used by this class, which is 53.
            switcher[i].setLevelCount(63);
            // gain
            switcher[i].setLevelType(5, new int[]{33});
            // mic gain
            switcher[i].setLevelType(53, new int[]{33});

            // xpoint levels are one-byte signed ints
            // xpoint levels for hdmi
            switcher[i].setLevelType(41, new int[]{33});
            // Level 42 is the second HDMI crosspoint level. It gets the same one-byte type as 41
            // and 43, and getLevelValue reads all three back with byteValue.
            switcher[i].setLevelType(42, new int[]{33});
            // xpoint levels for dx
            switcher[i].setLevelType(43, new int[]{33});

            // Listeners are attached before initialize() so that no channel, level or data event
            // from the port is missed.
            switcher[i].addLevelListener(this);
            switcher[i].addDataListener(this);

            // set default property values, before the port's name reply can arrive
            setProperty("INPUT.NAME." + (i+1), "Input " + (i+1));

            // Called once per port. The online event each port then reports drives
            // initializeSwitcherPort through handleDataEvent.
            switcher[i].initialize();
        }
    }


    /**
     * INITIALIZE MODULE CODE
     * 
     * Below is required for the IInitializeModuleCallback interface.
     */
    /*
     * (non-Javadoc)
     * 
     * @see com.evvato.itgCommon.moduleCommon.initializeModule.IInitializeModuleCallback#getInitializeModule()
     */
    @Override
    public IInitializeModule getInitializeModule() {
        return _initializeModule;
    }

    /**
     * Returns the module Version.
     * 
     * @return String the version number
     */
    public String getModuleCompiledVersion() {
        // The string is the Bundle-Version property, then " compiled: " and the jar's modification
        // time in MM/dd/yy HH:mm form. It is computed again only if the cached string is empty.
        if ( StringUtils.isEmpty( _moduleCompliedVersion ) ) {
            _moduleCompliedVersion = getProperty( "Bundle-Version" ) + " compiled: " + new SimpleDateFormat( "MM/dd/yy HH:mm" ).format( new JarFileIO( this, bctxt ).dateJARLastModified() );
        }
        return _moduleCompliedVersion;
    }

    /**
     * Implementation of for the IPropertyManager interface
     * 
     * Operates on the backing property set
     */
    @Override
    public String getProperty( final String key ) {
        // All getProperty overloads read only from the property manager. This is why setProperty
        // must also write there.
        return getPropertyManager().getProperty( key );
    }

    @Override
    public int getProperty( final String key, final int default_value ) {
        return getPropertyManager().getProperty( key, default_value );
    }

    @Override
    public long getProperty( final String key, final long default_value ) {
        return getPropertyManager().getProperty( key, default_value );
    }

    @Override
    public String getProperty( final String key, final String default_value ) {
        return getPropertyManager().getProperty( key, default_value );
    }

    /**
     * @return the PropertyManager
     */
    public IPropertyManager getPropertyManager() {
        return _propertyManager;
    }

    /**
     * Returns the roots Logger
     * 
     * @return IITGLogger the root logger
     */
    public IITGLogger rootlogger() {
        return logger;
    }

    /**
     * Writes the manager first, then the superclass copy, so reads through getProperty see the new
     * value at once.
     */
    public void setProperty( final String key, final String value ) {
        getPropertyManager().setProperty( key, value );
        super.setProperty( key, value );
    }

    @Override
    public void reinitialize() {
        logger.info("reinitialize() called");

        // The superclass resets first. Data is then marked uninitialized until the AUDIN_NAME
        // handler starts the servlet again.
        super.reinitialize();

        setDataInitialized( false );

        // The servlet is stopped here. handleDataEvent only starts it again when the alias is null
        // and the main page writes successfully.
        servletManager.stop();

        // Cancels any pending name-change rewrite so it cannot fire after a reset.
        if ( tDebounceWriteHtmlPage != null ) {
            tDebounceWriteHtmlPage.cancel();
            tDebounceWriteHtmlPage = null;
        }

        final File directory = new File( "/user/DVX-Switcher-Dashboard/" );

        // On a fresh box the directory is created and then the redirect page is written. If the
        // directory exists but index.html is gone, only the page is written again. Exceptions from
        // mkdir are swallowed.
        if ( !directory.exists() ) {
            try {
                directory.mkdir();
                createWebControlLink();
            } catch (final Exception e) {
            }
        } else {
            final File f = new File( "/user/DVX-Switcher-Dashboard//index.html" );

            if ( !f.exists() )
                createWebControlLink();
        }

        logger.debug("isDeviceOnLine(): " + isDeviceOnLine());

        if ( isDeviceOnLine() ) {
            // INPUT.COUNT is set from the STACK_INFO-audin reply, which is itself requested by the
            // port 1 query. On a first start it may not hold a count yet.
            final int max = NumericUtil.atoi(getProperty("INPUT.COUNT"));
            // must initialize devices on each port
            for (int i=1; i<=max; i++) {
                initializeSwitcherPort(i);
            }
        }
    }

    public void refresh() {
        logger.info("refresh() called");

        // Every counted input gets the input queries. Only ports 1 to 4, which are i from 0 to 3,
        // also get the output queries that fill the four-entry output caches.
        final int max = NumericUtil.atoi(getProperty("INPUT.COUNT"));

        for (int i=0; i<max; i++) {
            switcher[i].sendCommand("?VIDIN_HDCP");
            switcher[i].sendCommand("?DXLINK_IN_ETH");
            switcher[i].sendCommand("?VIDIN_PREF_EDID");
            switcher[i].sendCommand("?VIDIN_FORMAT");
            if (i < 4) {
                switcher[i].sendCommand("?VIDOUT_ASPECT_RATIO");
                switcher[i].sendCommand("?DXLINK_ETH");
                switcher[i].sendCommand("?VIDOUT_SCALE");
                switcher[i].sendCommand("?VIDOUT_RES_REF");
            }
        }

        // The switcher queries go out before the superclass refresh runs.
        super.refresh();
    }

    @Override
    public void dispose() {
        // The servlet is stopped before the superclass disposes the module.
        servletManager.stop();

        super.dispose();
    }

    @Override
    public String getAlias() {
        return servletManager.getAlias();
    }

    /**
     * Handles Servlet requests and serve pages for this module.
     * 
     * @return true, if successful
     */
    @Override
    public boolean processServletRequest( final HttpServletRequest request, final HttpServletResponse response ) {
        // Returns false for every request without reading it.
        return false;
    }


    /**
     *  Initialize all port-specific levels, channels, properties, etc
     */
    private void initializeSwitcherPort(final int port) {

        logger.debug("initializeSwitcherPort(" + port + ")");

        // Box-wide queries go only to port 1: model, the four stack layouts, both fans and
        // temperature. This runs each time port 1 reports online.
        if (port == 1) {
            // query properties
            switcher[0].sendCommand("?MODEL");
            switcher[0].sendCommand("?STACK_INFO-vidin");
            switcher[0].sendCommand("?STACK_INFO-vidout");
            switcher[0].sendCommand("?STACK_INFO-audin");
            switcher[0].sendCommand("?STACK_INFO-audout");

            // Fan speed query
            switcher[0].sendCommand("?FAN_SPEED-1");
            switcher[0].sendCommand("?FAN_SPEED-2");

            // Temperature query
            switcher[0].sendCommand("?TEMP");
        }

        // query port names
        switcher[port-1].sendCommand("?AUDIN_NAME");

        // query video input status
        switcher[port-1].sendCommand("?VIDIN_STATUS");

        // query audio in gain
        switcher[port-1].sendCommand("?AUDIN_GAIN");

        // Only ports 1 and 2 are queried for mic gain and preamp gain. These match levels 53 and
        // 52.
        if (port <= 2) {
            // Get microphone input levels
            switcher[port-1].sendCommand("?AUDMIC_GAIN");
            switcher[port-1].sendCommand("?AUDMIC_PREAMP_GAIN");
        }

        // query audio out levels
        if (port <= 4) {
            // Ports 1 to 4 are treated as outputs. Crosspoint queries always go to port 1 with the
            // output number as the second argument. For port 3 they are ?XPOINT-1,3, ?XPOINT-2,3
            // and ?XPOINT-3,3. The XPOINT reply handler routes the value back by the output number
            // it carries.
            switcher[port-1].sendCommand("?AUDOUT_VOLUME");

            // query xpoints
            switcher[0].sendCommand("?XPOINT-1," + port);
            switcher[0].sendCommand("?XPOINT-2," + port);
            switcher[0].sendCommand("?XPOINT-3," + port);
        }
    }


    /**
     * Stores a matrix size only when the property is empty or parses to zero or less. A count
     * already stored, say "8", is kept even if a later reply lists 10 entries.
     */
    private void setDvxMatrixSizeProperty(final int size, final String property) {
        logger.info(new StringBuffer("setDvxMatrixSizeProperty(").append(size).append(", ").append(property).append(")").toString());

        // if size property is 0 or unset, set it.
        if (getProperty(property).length() == 0 || (getProperty(property).length() > 0 && NumericUtil.atoi(getProperty(property)) <= 0)) {
            setProperty(property, Integer.toString(size));
        }
        logger.warn(new StringBuffer("?").append(property).append(": ").append(getProperty(property)).toString());
    }


    @Override
    public void handleChannelEvent(final Event event) {
        // Channel events are only logged: type 4 as ON, type 8 as OFF. Mute, standby and alarm
        // state is read from DeviceMgr instead.
        if (event.type == 4) {
            logger.warn(new StringBuffer("handleChannelEvent(port:").append(event.getDPS().port).append(", channel:").append(event.getChannelID()).append(", ON)").toString());
        }
        else if (event.type == 8) {
            logger.warn(new StringBuffer("handleChannelEvent(port:").append(event.getDPS().port).append(", channel:").append(event.getChannelID()).append(", OFF)").toString());
        }
    }


    @Override
    public void handleLevelEvent(final Event event) {
        logger.warn(new StringBuffer("handleLevelEvent(port:").append(event.getDPS().port).append(", level:").append(event.getLevelID()).append(", ").append((Object) event.dataValue).append(")").toString());

        switch (event.getLevelID()) {
            // Only level 8 changes state. The level value is turned into a decimal string in
            // temperature, and every other level id is just logged.
            case 8:                     // temperature
                temperature = NumericUtil.itoa(((Level)event.dataValue).intValue());
                break;
            default:
        }
    }


    @Override
    public void handleDataEvent(final Event event) {
        // The event's port is 1-based. Handlers below use port-1 as the cache and handle index.
        final int port = event.getDPS().getPort();

        switch (event.type) {
            // Marks the device online and queries only the port that reported, so the full sweep
            // builds up as ports come online.
            case 512: // online
                logger.warn(new StringBuffer("handleDataEvent(port:").append(port).append(", online:)").toString());
                setDeviceOnLine(true);
                initializeSwitcherPort(port);

                break;
            case 64: // command
                final INetLinxMessage nlm = new NetLinxMessageImpl(event);
                logger.warn(new StringBuffer("handleDataEvent(port:").append(port).append(", command:").append(nlm.getOriginalCommand()).append(")").toString());
                logger.debug(new StringBuffer("header: ").append(nlm.getParsedCommand().getHeader()).toString());
                logger.debug(new StringBuffer("parameter(s): ").append(nlm.getParameterPayload()).toString());

                // MODEL is stored under a property named by the header itself.
                if (nlm.getParsedCommand().getHeader().equals("MODEL")) {
                    logger.info(new StringBuffer("setProperty(").append(nlm.getParsedCommand().getHeader()).append(", ").append(nlm.getParameterPayload()).append(")").toString());
                    setProperty(nlm.getParsedCommand().getHeader(), nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("AUDIN_NAME")) {
                    logger.info(new StringBuffer("setProperty(INPUT_NAME_").append(port).append(", ").append(nlm.getParameterPayload()).append(")").toString());
                    // The name is stored as INPUT.NAME.<port>, replacing the default set in
                    // callbackInitializeModule.
                    setProperty(new StringBuffer("INPUT.NAME.").append(port).toString(), nlm.getParameterPayload());

                    logger.debug(new StringBuffer("getProperty(PROPERTY_INPUTS): ").append(NumericUtil.atoi(getProperty("INPUT.COUNT"))).toString());

                    // The page is built only when the name for the port numbered INPUT.COUNT
                    // arrives. With INPUT.COUNT 6, only the reply from port 6 can start the
                    // servlet.
                    if (port == NumericUtil.atoi(getProperty("INPUT.COUNT"))) {
                        logger.info(new StringBuffer("servletManager.getAlias(): ").append(servletManager.getAlias()).toString());
                        logger.info(new StringBuffer("isDataInitialized(): ").append(isDataInitialized()).toString());
                        // inputs have been counted and named.  Make the web server go.
                        if (servletManager.getAlias() == null) {
                            if (servletManager.getHttpServlet().writeHtmlMainPage()) {
                            	servletManager.start(); // just once on startup
                                setDataInitialized(true);
                            }
                        }
                    }
                }
                // audio-only inputs are reported as ",MIC" entries in the stack info; remove them so they aren't counted as inputs.
                else if (nlm.getOriginalCommand().startsWith("STACK_INFO-audin")) {
                    String[] params = null;
                    // The header prefix is cut off after every ",MIC" is removed, and the rest is
                    // split on commas. For example, "STACK_INFO-audinA,B,MIC" becomes "A,B", which
                    // gives 2 inputs.
                    params = StringUtils.split(nlm.getOriginalCommand().replaceAll(",MIC", "").substring("STACK_INFO-audin".length()), ",");
                    setDvxMatrixSizeProperty(params.length, "INPUT.COUNT");
                }
                else if (nlm.getOriginalCommand().startsWith("STACK_INFO-vidout")) {
                    String[] params = null;
                    params = StringUtils.split(nlm.getOriginalCommand().substring("STACK_INFO-vidout".length()), ",");
                    setDvxMatrixSizeProperty(params.length, "OUTPUT.COUNT");

                    // 5 is the default, one past the four outputs, and stays set when no DX or HDX
                    // entry is found.
                    setFirstDxOutput(5);
                    // scan for the first DX or HDX output
                    for (int i=0; i<params.length; i++) {
                        if (params[i].equals("DX") || params[i].equals("HDX")) {
                            setFirstDxOutput(i+1);
                            break;
                        }
                    }

                    // 4 is the default. The reverse scan replaces it with the 1-based position of
                    // the last H or HDX token. For H,H,DX,DX it stops at index 1, which gives 2.
                    setLastHdmiOutput(4);
                    // scan in reverse order for the last H or HDX output
                    for (int i=params.length-1; i>0; i--) {
                        if (params[i].equals("H") || params[i].equals("HDX")) {
                            setLastHdmiOutput(i+1);
                            break;
                        }
                    }
                }
                else if (nlm.getOriginalCommand().startsWith("STACK_INFO-vidin")) {
                    String[] params = null;
                    // The video-input stack gives VIDEO.INPUT.COUNT, which getVideoOutputInput
                    // uses as its scan limit.
                    params = StringUtils.split(nlm.getOriginalCommand().substring("STACK_INFO-vidin".length()), ",");
                    setDvxMatrixSizeProperty(params.length, "VIDEO.INPUT.COUNT");

                    // scan for DX, set firstDxInput
                    setFirstDxInput(15);
                    for (int i=0; i<params.length; i++) {
                        if (params[i].equals("DX")) {
                            setFirstDxInput(i+1);
                            break;
                        }
                    }

                    // scan for H, set firstHdmiInput
                    setFirstHdmiInput(1);
                    for (int i=0; i<params.length; i++) {
                        if (params[i].equals("H")) {
                            setFirstHdmiInput(i+1);
                            break;
                        }
                    }
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDIN_STATUS")) {
                    // Status strings are cached by the port that replied. Ports 1 to 14 fit the
                    // fourteen-entry array.
                    setVideoInStatus(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDOUT_ASPECT_RATIO")) {
                    // Stored in the four-entry output cache. Only ports 1 to 4 are sent the aspect
                    // query.
                    setVideoOutAspectValue(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDIN_HDCP")) {
                    // Only the exact payload "ENABLE" counts as enabled. Any other payload is
                    // stored as false.
                    setVideoInHDCPValue(port, nlm.getParameterPayload().equals("ENABLE") ? true : false);
                }
                else if (nlm.getParsedCommand().getHeader().equals("DXLINK_ETH")) {
                    // Only the exact payload "AUTO" is stored as true, for outputs here and for
                    // inputs in the branch below.
                    setVideoOutDxEnetValue(port, nlm.getParameterPayload().equals("AUTO") ? true : false);
                }
                else if (nlm.getParsedCommand().getHeader().equals("DXLINK_IN_ETH")) {
                    setVideoInDxEnetValue(port, nlm.getParameterPayload().equals("AUTO") ? true : false);
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDIN_PREF_EDID")) {
                    setVideoInEdidPreferredValue(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDIN_FORMAT")) {
                    setVideoInFormatSelectValue(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDOUT_SCALE")) {
                    setVideoOutScaleValue(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("VIDOUT_RES_REF")) {
                    setVideoOutResolutionValue(port, nlm.getParameterPayload());
                }
                else if (nlm.getParsedCommand().getHeader().equals("FAN_SPEED")) {
                    // The first parsed parameter is the fan number and the second is its speed.
                    // Fan 2 writes fanSpeed[1], and a fan number of zero or less is ignored.
                    final int fan = NumericUtil.atoi(nlm.getParsedCommand().getParameter(0));
                    if (fan > 0)
                        fanSpeed[fan-1] = nlm.getParsedCommand().getParameter(1);
                }
                else if (nlm.getParsedCommand().getHeader().equals("TEMP")) {
                    // The raw payload is kept as a string. getLevelValue parses it when level 8 is
                    // read.
                    temperature = nlm.getParameterPayload();
                }
                else if (nlm.getParsedCommand().getHeader().equals("AUDOUT_VOLUME")) {
                    // Reported audio values are pushed back out as levels on the same port through
                    // setLevel. The mapping is AUDOUT_VOLUME to 1, AUDIN_GAIN to 5, AUDMIC_GAIN to
                    // 53 and AUDMIC_PREAMP_GAIN to 52, the same ids the getters read.
                    setLevel(port-1, 1, NumericUtil.atoi(nlm.getParameterPayload()));
                }
                else if (nlm.getParsedCommand().getHeader().equals("AUDIN_GAIN")) {
                    setLevel(port-1, 5, NumericUtil.atoi(nlm.getParameterPayload()));
                }
                else if (nlm.getParsedCommand().getHeader().equals("AUDMIC_GAIN")) {
                    setLevel(port-1, 53, NumericUtil.atoi(nlm.getParameterPayload()));
                }
                else if (nlm.getParsedCommand().getHeader().equals("AUDMIC_PREAMP_GAIN")) {
                    setLevel(port-1, 52, NumericUtil.atoi(nlm.getParameterPayload()));
                }
                else if (nlm.getParsedCommand().getHeader().equals("XPOINT")) {
                    // xpoint feedback: value, input, output
                    final int value = NumericUtil.atoi(nlm.getParsedCommand().getParameter(0));
                    // The output number is converted to a handle index. A reply carrying value 20,
                    // input 2 and output 3 becomes setLevel(2, 42, 20), which goes to port 3.
                    final int in = NumericUtil.atoi(nlm.getParsedCommand().getParameter(1));
                    final int outIndx = NumericUtil.atoi(nlm.getParsedCommand().getParameter(2)) - 1;

                    // Inputs 1, 2 and 3 map to levels 41, 42 and 43. Any other input number is
                    // dropped.
                    switch (in) {
                        case 1: // HDMI 1
                            setLevel(outIndx, 41, value);
                            break;
                        case 2: // HDMI 2
                            setLevel(outIndx, 42, value);
                            break;
                        case 3: // DX
                            setLevel(outIndx, 43, value);
                            break;
                        default:
                    }
                }
                // Event types other than online and command fall through without any action.
                break;
        }
    }


    /**
     * The caller supplies the complete command string, which is sent unchanged on port 1.
     */
    public void doSwitch(final String cmd) {
        logger.info(new StringBuffer("doSwitch(").append(cmd).append(")").toString());
        switcher[0].sendCommand(cmd);
    }


    // audio out is one-indexed, switcher is 0 indexed
    public void toggleAudioMute(final int out) {
        // Reads the output's channel 199 from DeviceMgr and drives the opposite state. If the
        // status read is stale, the toggle acts on the stale value.
        logger.warn(new StringBuffer("toggleMute(").append(out).append(")").toString());

        if (getAudioOutMuteStatus(out))
            switcher[out-1].off(199);
        else
            switcher[out-1].on(199);
    }

    /**
     * Uses the same read-then-invert pattern as the audio mute, on channel 210 of the output's
     * port.
     */
    public void toggleVideoMute(final int out) {
        logger.warn(new StringBuffer("toggleMute(").append(out).append(")").toString());

        if (getVideoOutMuteStatus(out))
            switcher[out-1].off(210);
        else
            switcher[out-1].on(210);
    }

    public boolean getAudioOutMuteStatus(final int out) {
        return getChannelStatus(switcher[out-1], 199);
    }

    public boolean getVideoOutMuteStatus(final int out) {
        return getChannelStatus(switcher[out-1], 210);
    }

    /**
     * Mic enable is channel 71 on the mic's own port. The toggle is based on getMicEnable's
     * reading.
     */
    public void toggleMicEnable(final int mic) {
        logger.warn(new StringBuffer("toggleMicEnable(").append(mic).append(")").toString());

        if (getMicEnable(mic))
            switcher[mic-1].off(71);
        else
            switcher[mic-1].on(71);
    }

    public boolean getMicEnable(final int mic) {
        final boolean enable = getChannelStatus(switcher[mic-1], 71);
        logger.info(new StringBuffer("getMicEnable(").append(mic).append("): ").append(enable).toString());

        return enable;
    }

    /**
     * Asks DeviceMgr for the output-channel state of the handle's system, device and port. Only a
     * result of exactly 1 counts as on.
     */
    private boolean getChannelStatus( final NetLinxDevice dv, final int chnl ) {
        final int d = dv.getDPS().getDevice();
        final int p = dv.getDPS().getPort();
        final int s = dv.getDPS().getSystem();

        if ( DeviceMgr.getOutputChannelStatus( s, d, p, chnl, false ) == 1 )
            return true;
        return false;
    }


    // audio out is one-indexed, switcher is 0 indexed
    public void setAudioOutLevel(final int out, final int value) {
        // The public level setters take 1-based numbers. Audio out uses level 1, audio in 5, mic
        // preamp 52 and mic gain 53.
        setLevel(out-1, 1, value);
    }

    public void setAudioInLevel(final int in, final int value) {
        setLevel(in-1, 5, value);
    }

    public void setMicPreampLevel(final int mic, final int value) {
        logger.info(new StringBuffer("setMicPreampLevel(").append(mic).append(", ").append(value).append(")").toString());
        setLevel(mic-1, 52, value);
    }

    public void setMicGainLevel(final int mic, final int value) {
        logger.info(new StringBuffer("setMicGainLevel(").append(mic).append(", ").append(value).append(")").toString());
        setLevel(mic-1, 53, value);
    }

    /**
     * ndx 0, 1 and 2 select levels 41, 42 and 43. Any other ndx leaves lvl at 0 and nothing is
     * sent. setOutputMix(2, 1, -10) becomes setLevel(1, 42, -10).
     */
    public void setOutputMix(final int out, final int ndx, final int value) {
        logger.info(new StringBuffer("setOutputMix(").append(out).append(", ").append(ndx).append(", ").append(value).append(")").toString());

        int lvl = 0;

        switch (ndx) {
            case 0: // HDMI 1
                lvl = 41;
                break;
            case 1: // HDMI 2
                lvl = 42;
                break;
            case 2: // DX
                lvl = 43;
                break;
            default:
        }

        if (lvl > 0)
            setLevel(out-1, lvl, value);
    }


    /**
     * indx is 0-based and picks the port handle, so indx 1 sends on port 2.
     */
    protected void setLevel(final int indx, final int level, final int value) {
        logger.info(new StringBuffer("setLevel(").append(indx).append(", ").append(level).append(", ").append(value).append(")").toString());
        String header = "";

        // levels are sent with device.sendLevel unless a command header is set
        if (header.length() > 0)
            switcher[indx].sendCommand(header + value);
        else {
            logger.info("switcher[" + indx + "].sendLevel(" + level + ", " + new Level(33, value).intValue() + ")");
            // Every value is wrapped as a type 33 Level. This is the same type registered at
            // startup for levels 5, 53, 41, 42 and 43.
            switcher[indx].sendLevel(level, new Level(33, value));
        }
    }


    // audio out is one-indexed, switcher is 0 indexed
    public int getAudioOutLevelValue(final int out) {
        return getLevelValue(out-1, 1);
    }

    public int getAudioInLevelValue(final int in) {
        return getLevelValue(in-1, 5);
    }

    public int getMicPreampValue(final int mic) {
        return getLevelValue(mic-1, 52);
    }

    public int getMicGainValue(final int mic) {
        return getLevelValue(mic-1, 53);
    }

    /**
     * An ndx outside 0 to 2 leaves lvl at 0. getLevelValue then falls to its default and returns
     * Integer.MIN_VALUE.
     */
    public int getOutMixLevelValue(final int out, final int ndx) { // out is 1-indexed
        logger.info(new StringBuffer("getOutMixLevelValue(").append(out).append(", ").append(ndx).append(")").toString());

        int lvl = 0;

        switch (ndx) {
            case 0: // HDMI 1
                lvl = 41;
                break;
            case 1: // HDMI 2
                lvl = 42;
                break;
            case 2: // DX
                lvl = 43;
                break;
            default:
        }

        return getLevelValue(out-1, lvl);
    }


    // ndx is 0-indexed, switcher is also 0-indexed
    private int getLevelValue(final int ndx, final int level) {
        // read the level straight out of the device levels;
        final int d = switcher[ndx].getDPS().getDevice();
        final int p = switcher[ndx].getDPS().getPort();
        final int s = switcher[ndx].getDPS().getSystem();

        // Integer.MIN_VALUE is returned for any level id the switch does not list.
        int returnLevel = Integer.MIN_VALUE;

        switch (level) {
            case 1:
            case 52:
                returnLevel = DeviceMgr.getLevel (s, d, p, level).intValue();
                break;
            // Gain and crosspoint levels are read through byteValue, matching the one-byte signed
            // level type set up in callbackInitializeModule.
            case 5:
            case 41:
            case 42:
            case 43:
            case 53:
                returnLevel = DeviceMgr.getLevel (s, d, p, level).byteValue();
                break;
            // Level 8 ignores the device and parses the cached temperature string.
            case 8: // temperature
                returnLevel = NumericUtil.atoi(temperature);
                break;
            default:
        }
        logger.info(new StringBuffer("getLevelValue(").append(ndx).append(", ").append(level).append("): ").append(returnLevel).toString());

        return returnLevel;
    }

    /*
     * Channels 41-54 show which audio input is routed to an output, channels 31-40 which video input.
     */
    public int getAudioOutputInput(final int out) {
        // channel method
        final int[] inputchannels = {41,42,43,44,45,46,47,48,49,50,51,52,53,54};
        // Checks channels 41, 42 and so on for the first INPUT.COUNT inputs on the output's port.
        // It returns the 1-based input whose channel is on, or 0 if none is. For example, channel
        // 43 on gives input 3.
        final int maxIn = NumericUtil.atoi(getProperty("INPUT.COUNT"));
        for (int i=0; i<maxIn; i++) {
            if (getChannelStatus(switcher[out-1], inputchannels[i]))
                return i+1;
        }

        return 0;
    }

    public int getVideoOutputInput(final int out) {        
        // channel method
        final int[] inputchannels = {31,32,33,34,35,36,37,38,39,40};
        // Checks channels 31 onward for up to VIDEO.INPUT.COUNT inputs and returns the first input
        // whose channel is on, or 0.
        final int maxIn = NumericUtil.atoi(getProperty("VIDEO.INPUT.COUNT"));
        for (int i=0; i<maxIn; i++) {
            if (getChannelStatus(switcher[out-1], inputchannels[i]))
                return i+1;
        }

        return 0;
    }

    /**
     * A 1-based output position. 5 means no DX or HDX output was listed.
     */
    public int getFirstDxOutput() {
        return firstDxOutput;
    }

    public void setFirstDxOutput(final int firstDxOutput) {
        logger.info(new StringBuffer("setFirstDxOutput(").append(firstDxOutput).append(")").toString());
        this.firstDxOutput = firstDxOutput;
    }

    /**
     * A 1-based output position, defaulting to 4.
     */
    public int getLastHdmiOutput() {
        return lastHdmiOutput;
    }

    public void setLastHdmiOutput(final int lastHdmiOutput) {
        logger.info(new StringBuffer("setLastHdmiOutput(").append(lastHdmiOutput).append(")").toString());
        this.lastHdmiOutput = lastHdmiOutput;
    }

    /**
     * A 1-based input position. 15 means no DX input was listed.
     */
    public int getFirstDxInput() {
        return firstDxInput;
    }

    public void setFirstDxInput(final int firstDxInput) {
        logger.info(new StringBuffer("setFirstDxInput(").append(firstDxInput).append(")").toString());
        this.firstDxInput = firstDxInput;
    }

    /**
     * A 1-based input position, defaulting to 1.
     */
    public int getFirstHdmiInput() {
        return firstHdmiInput;
    }

    public void setFirstHdmiInput(final int firstHdmiInput) {
        logger.info(new StringBuffer("setFirstHdmiInput(").append(firstHdmiInput).append(")").toString());
        this.firstHdmiInput = firstHdmiInput;
    }


    /**
     * videoInStatus[] getters/setters
     */
    public String[] getVideoInStatus() {
        // Returns the cache array itself, not a copy. Callers see later updates, and writes
        // through it change the cache.
        return videoInStatus;
    }

    /**
     * in is 1-based, from 1 to 14.
     */
    public String getVideoInStatus(final int in) {
        return videoInStatus[in-1];
    }

    public void setVideoInStatus(final int in, final String videoInStatus) {
        logger.info(new StringBuffer("setVideoInStatus(").append(in).append(", ").append(videoInStatus).append(")").toString());
        this.videoInStatus[in-1] = videoInStatus;
    }

    /**
     * Aspect
     */
    public String setVideoOutAspect(final int out, final String aspect) {
        logger.info(new StringBuffer("setVideoOutAspect(").append(out).append(", ").append(aspect).append(")").toString());

        // The comparison ignores case. A null cache never matches, so the first call always sends.
        // The command is uppercased, but the cache keeps the argument as given: "auto" against a
        // cached "AUTO" sends nothing and stores "auto".
        if (!aspect.equalsIgnoreCase(videoOutAspect[out-1]))
            switcher[out-1].sendCommand("VIDOUT_ASPECT_RATIO-" + aspect.toUpperCase());
        // update the aspect value on every call, so we stay in sync.
        setVideoOutAspectValue(out, aspect);

        return aspect;
    }

    private void setVideoOutAspectValue(final int out, final String aspect) {
        logger.info(new StringBuffer("setVideoOutAspectValue(").append(out).append(", ").append(aspect).append(")").toString());
        this.videoOutAspect[out-1] = aspect;
    }

    public String[] getVideoOutAspect() {
        return this.videoOutAspect;
    }

    /**
     * Returns the cached value at once. The query's reply updates the cache later through
     * handleDataEvent, so this call can return the value from before the reply.
     */
    public String getVideoOutAspect(final int out) {
        switcher[out-1].sendCommand("?VIDOUT_ASPECT_RATIO");

        return videoOutAspect[out-1];
    }

    /**
     * HDCP
     */
    public void setVideoInHDCP(final int in, final boolean hdcp) {
        logger.warn(new StringBuffer("setVideoInHDCP(").append(in).append(", ").append(hdcp).append(")").toString());

        // The command is sent only when the flag differs from the cache, as ENABLE or DISABLE.
        if (hdcp != videoInHdcp[in-1])
            switcher[in-1].sendCommand("VIDIN_HDCP-" + (hdcp ? "ENABLE" : "DISABLE"));
        setVideoInHDCPValue(in, hdcp);
    }

    public void toggleVideoInHDCP(final int in) {
        logger.warn(new StringBuffer("toggleVideoInHDCP(").append(in).append(")").toString());

        // Flips the cached flag, not a freshly read one, so the result follows whatever the cache
        // last held.
        setVideoInHDCP(in, !videoInHdcp[in-1]);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoInHDCPValue(final int in, final boolean hdcp) {
        logger.warn(new StringBuffer("setVideoInHDCPValue(").append(in).append(", ").append(hdcp).append(")").toString());
        this.videoInHdcp[in-1] = hdcp;
    }

    /**
     * This is the live cache array, updated by HDCP replies and setters.
     */
    public boolean[] getVideoInHDCP() {
        return videoInHdcp;
    }

    // refreshes
    public boolean getVideoInHDCP(final int in) {
        logger.debug(new StringBuffer("getVideoInHDCP(").append(in).append(") -> ").append(videoInHdcp[in-1]).toString());
        // The query refreshes the cache asynchronously. The value returned was read before it was
        // sent.
        switcher[in-1].sendCommand("?VIDIN_HDCP");

        return videoInHdcp[in-1];
    }

    /**
     * DX enet
     */
    public void setVideoInDxEnet(final int in, final boolean dx) {
        logger.warn(new StringBuffer("setVideoInDxEnet(").append(in).append(", ").append(dx).append(")").toString());

        // Sends AUTO for true and OFF for false, only when the flag changes.
        if (dx != videoInDxEnet[in-1])
            switcher[in-1].sendCommand("DXLINK_IN_ETH-" + (dx ? "AUTO" : "OFF"));
        setVideoInDxEnetValue(in, dx);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoInDxEnetValue(final int in, final boolean dx) {
        logger.info(new StringBuffer("setVideoInDxEnetValue(").append(in).append(", ").append(dx).append(")").toString());
        videoInDxEnet[in-1] = dx;
    }

    /**
     * Returns the current cache and asks the port to report again.
     */
    public boolean getVideoInDxEnet(final int in) {
        logger.debug(new StringBuffer("getVideoInDxEnet(").append(in).append(") -> ").append(videoInDxEnet[in-1]).toString());
        switcher[in-1].sendCommand("?DXLINK_IN_ETH");

        return videoInDxEnet[in-1];
    }

    public void setInputLabel(final int in, final String label) {
        logger.warn(new StringBuffer("setInputLabel(").append(in).append(", ").append(label).append(")").toString());
        // The current name comes from the INPUT.NAME property, not from the device.
        final String current = getProperty("INPUT.NAME." + in);

        logger.debug(new StringBuffer("current input ").append(in).append(" label: ").append(current).toString());

        if (StringUtils.notEquals(current, label)) {
            logger.warn(new StringBuffer("Setting new label ").append(label).append(" at input ").append(in).toString());

            // The device label is sent with AUDIN_NAME, the command the name is read back with.
            switcher[in-1].sendCommand("AUDIN_NAME-" + label);
            setProperty("INPUT.NAME." + in, label);

            // debounce rewriting the HTML page so it isn't updated on every name change.
            if (tDebounceWriteHtmlPage != null) {
                tDebounceWriteHtmlPage.cancel();
                tDebounceWriteHtmlPage = null;
            }
            tDebounceWriteHtmlPage = new Timer(this, 1000L);
            tDebounceWriteHtmlPage.start();
        }
    }


    @Override
    public void handleTimerEvent(Timer timer) {
        // Only the debounce timer triggers a rewrite. The result of writeHtmlMainPage is ignored,
        // and the timer is then cleared. Every timer, including this one, is still passed to the
        // superclass.
        if (timer.equals(tDebounceWriteHtmlPage)) {
            logger.warn("Updating HtmlPage new data after debounce...");
            servletManager.getHttpServlet().writeHtmlMainPage();
            tDebounceWriteHtmlPage.cancel();
            tDebounceWriteHtmlPage = null;
        }
        super.handleTimerEvent(timer);
    }


    /**
     * EDID
     */
    public void setVideoInEdidPreferred(final int in, final String edid) {
        logger.warn(new StringBuffer("setVideoInEdidPreferred(").append(in).append(", ").append(edid).append(")").toString());
        logger.debug(new StringBuffer("videoInEdidPreferred[").append(in - 1).append("]: ").append(videoInEdidPreferred[in - 1]).toString());

        // Sends VIDIN_PREF_EDID only when the value differs from the cache. The cache is then set
        // to the argument either way.
        if (StringUtils.notEquals(videoInEdidPreferred[in - 1], edid))
            switcher[in - 1].sendCommand("VIDIN_PREF_EDID-" + edid);
        setVideoInEdidPreferredValue(in, edid);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoInEdidPreferredValue(final int in, final String edid) {
        logger.info(new StringBuffer("setVideoInEdidPreferredValue(").append(in).append(", ").append(edid).append(")").toString());
        videoInEdidPreferred[in - 1] = edid;
    }

    public String getVideoInEdidPreferred(final int in) {
        logger.debug(new StringBuffer("getVideoInEdidPreferred(").append(in).append(") -> ").append(videoInEdidPreferred[in - 1]).toString());
        // Returns the cached EDID choice and queries it again. The reply is handled in the
        // VIDIN_PREF_EDID branch.
        switcher[in - 1].sendCommand("?VIDIN_PREF_EDID");

        return videoInEdidPreferred[in - 1];
    }

    /**
     * Format Select
     */
    public void setVideoInFormatSelect(final int in, final String format) {
        logger.warn(new StringBuffer("setVideoInFormatSelect(").append(in).append(", ").append(format).append(")").toString());
        logger.debug(new StringBuffer("videoInFormatSelect[").append(in - 1).append("]: ").append(videoInFormatSelect[in - 1]).toString());

        // Sends VIDIN_FORMAT only on a change and always stores the argument.
        if (StringUtils.notEquals(videoInFormatSelect[in - 1], format))
            switcher[in - 1].sendCommand("VIDIN_FORMAT-" + format);
        setVideoInFormatSelectValue(in, format);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoInFormatSelectValue(final int in, final String format) {
        logger.info(new StringBuffer("setVideoInFormatSelect(").append(in).append(", ").append(format).append(")").toString());
        videoInFormatSelect[in - 1] = format;
    }

    public String getVideoInFormatSelect(final int in) {
        logger.debug(new StringBuffer("getVideoInFormatSelect(").append(in).append(") -> ").append(videoInFormatSelect[in - 1]).toString());
        switcher[in - 1].sendCommand("?VIDIN_FORMAT");

        return videoInFormatSelect[in - 1];
    }

    /**
     * DX enet (outputs)
     */
    public void setVideoOutDxEnet(final int out, final boolean dx) {
        logger.warn(new StringBuffer("setVideoOutDxEnet(").append(out).append(", ").append(dx).append(")").toString());

        // Output DX Ethernet mirrors the input version, but uses DXLINK_ETH on output ports 1 to
        // 4.
        if (dx != videoOutDxEnet[out-1])
            switcher[out-1].sendCommand("DXLINK_ETH-" + (dx ? "AUTO" : "OFF"));
        setVideoOutDxEnetValue(out, dx);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoOutDxEnetValue(final int out, final boolean dx) {
        logger.info(new StringBuffer("setVideoOutDxEnetValue(").append(out).append(", ").append(dx).append(")").toString());
        videoOutDxEnet[out-1] = dx;
    }

    public boolean getVideoOutDxEnet(final int out) {
        logger.debug(new StringBuffer("getVideoOutDxEnet(").append(out).append(") -> ").append(videoOutDxEnet[out-1]).toString());
        switcher[out-1].sendCommand("?DXLINK_ETH");

        return videoOutDxEnet[out-1];
    }

    /**
     * RESOLUTION
     */
    public void setVideoOutResolution(final int out, final String res) {
        logger.warn(new StringBuffer("setVideoOutResolution(").append(out).append(", ").append(res).append(")").toString());

        // Sends VIDOUT_RES_REF only when the resolution string differs from the cache.
        if (StringUtils.notEquals(videoOutResolution[out-1], res))
            switcher[out-1].sendCommand("VIDOUT_RES_REF-" + res);
        setVideoOutResolutionValue(out, res);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoOutResolutionValue(final int out, final String res) {
        logger.info(new StringBuffer("setVideoOutResolutionValue(").append(out).append(", ").append(res).append(")").toString());
        videoOutResolution[out-1] = res;
    }

    public String getVideoOutResolution(final int out) {
        logger.debug(new StringBuffer("getVideoOutResolution(").append(out).append(") -> ").append(videoOutResolution[out-1]).toString());
        switcher[out-1].sendCommand("?VIDOUT_RES_REF");

        return videoOutResolution[out-1];
    }

    /**
     * SCALE
     */
    public void setVideoOutScale(final int out, final String scale) {
        logger.warn(new StringBuffer("setVideoOutScale(").append(out).append(", ").append(scale).append(")").toString());

        // Sends VIDOUT_SCALE only when the scale string differs from the cache, then stores it.
        if (StringUtils.notEquals(videoOutScale[out-1], scale))
            switcher[out-1].sendCommand("VIDOUT_SCALE-" + scale);
        setVideoOutScaleValue(out, scale);
    }

    // keep the value up-to-date, so we stay in sync.
    private void setVideoOutScaleValue(final int out, final String scale) {
        logger.info(new StringBuffer("setVideoOutScaleValue(").append(out).append(", ").append(scale).append(")").toString());
        videoOutScale[out-1] = scale;
    }

    public String getVideoOutScale(final int out) {
        logger.debug(new StringBuffer("getVideoOutScale(").append(out).append(") -> ").append(videoOutScale[out-1]).toString());
        switcher[out-1].sendCommand("?VIDOUT_SCALE");

        return videoOutScale[out-1];
    }

    /**
     * SYSTEM STUFF
     */
    public void toggleStandby() {
        // Standby is channel 100 on port 1. It is read from DeviceMgr and then driven to the
        // opposite state.
        logger.warn("toggleMute()");

        if (getStandyMode())
            switcher[0].off(100);
        else
            switcher[0].on(100);
    }

    public boolean getStandyMode() {
        return getChannelStatus(switcher[0], 100);
    }

    /**
     * "Fan" maps to channel 216 and "Temperature" to 217, without regard to case. Any other name
     * leaves the channel at 0, and channel 0 on port 1 is read.
     */
    public boolean getAlarm(final String alarm) {
        int chnl = 0;

        if (alarm.equalsIgnoreCase("Fan"))
            chnl = 216;
        else if (alarm.equalsIgnoreCase("Temperature"))
            chnl = 217;

        return getChannelStatus(switcher[0], chnl);
    }

    /**
     * Goes through getLevelValue's level 8 branch, so it returns the parsed cached temperature,
     * not a device level.
     */
    public int getTemperatureValue() {
        return getLevelValue(0, 8);
    }

    /**
     * Both fan queries go out before the cached array is returned.
     */
    public String[] getFanSpeed() {
        // auto-refresh the fanSpeed items
        switcher[0].sendCommand("?FAN_SPEED-1");
        switcher[0].sendCommand("?FAN_SPEED-2");

        // returns the last known values; the queries update them asynchronously.
        return fanSpeed;
    }
}
