package com.evvato.itgCommon.moduleCommon.properties;

import com.evvato.duet.core.master.SystemConstants;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.lang.ValidateUtil;
import com.evvato.itgCommon.lang.fileio.JarFile.JarFileIO;
import com.evvato.itgCommon.lang.text.IOutputPageCreator;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.OutputPageCreator;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.compare.IgnoreCaseComparator;
import com.evvato.itgCommon.lang.time.ITimeConstants;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commManager.Interface.ICommManagerConstants;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.commandUtils.ICommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLoggerType;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.IITGNetLinxDevice;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.ISendCommand;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.NetLinxUtil;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.SendCommand;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.properties.handleMessages.PropertyManagerMessageHandler;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManager;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerConstants;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerHandleCallback;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyManagerInvokeOnSetPropertyEvent;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeNumericValues;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeStringValues;
import com.evvato.itgCommon.moduleCommon.properties.interfaces.IPropertyRangeValues;
import com.evvato.itgCommon.moduleCommon.properties.manifestProperties.ManifestPropertyImpl;
import com.evvato.itgCommon.moduleCommon.properties.rangeValues.PropertyRangeNumericValues;
import com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.handleCommandMessages.RuntimeDataGeneratorMessageHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Manifest;

import org.osgi.framework.BundleContext;

/**
 * Stores all the properties collected during initialization
 */
public class PropertyManager implements IPropertyManager, IPropertyManagerConstants, ICommManagerConstants, SystemConstants, IPropertyManagerHandleCallback, ITimeConstants {

    /**
     * Centralized and Standardized Logging system
     */
    private final IITGLogger logger;

    /**
     * house the Message Handler for Properties
     */
    private final PropertyManagerMessageHandler _propertyManagerMessageHandler;
    private boolean _propertyMessageHandlingEnabled;

    /**
     * resource to grab system properties for OSGI system
     */
    private final BundleContext _bctxt;

    /**
     * List of property key prefixes that should not be part of report
     */
    private final List<String> _ignoreProps = new ArrayList<String>(IGNOREPROPS);

    /**
     * reference to the overall module
     */
    private final IITG_Module _module;

    /**
     * storage map for mapping items from the manifest
     */
    private final Map<String, ManifestPropertyImpl> _moduleInitializationMapping = Collections.synchronizedMap(new TreeMap<String, ManifestPropertyImpl>(String.CASE_INSENSITIVE_ORDER));

    /**
     * device number of the netlinx dps used for reporting
     */
    private final String _ndDPSforReporting;

    /**
     * Storage map for all the property values
     */
    private final Map<String, Object> _properties = Collections.synchronizedMap(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));

    /**
     * stores the list of listeners of properties
     */
    private final Map<String, List<IPropertyManagerInvokeOnSetPropertyEvent>> _notifyListeners = new TreeMap<String, List<IPropertyManagerInvokeOnSetPropertyEvent>>(String.CASE_INSENSITIVE_ORDER);

    /**
     * object to create and send commands from
     */
    private ISendCommand _sendCommand;

    /**
     * virtual netlinx device for use with sending commands
     */
    private final IITGNetLinxDevice _sendCommandNetLinxDevice;

    /**
     * set once the initialization from the module properties and manifest has finished
     */
    @SuppressWarnings("unused")
    private boolean _initComplete = false;

    /**
     * Property Manager
     *
     * @param abstraction
     * @param bctxt
     */
    public PropertyManager(final IITG_Module abstraction, BundleContext bctxt) {

        // With this constructor property message handling is disabled, because the flag passed on
        // is stored as the enabled state.
        this(abstraction, bctxt, false);

    }

    /**
     * Property Manager
     *
     * @param abstraction
     * @param bctxt
     * @param disablePropertyMessageHandling
     */
    public PropertyManager(final IITG_Module abstraction, BundleContext bctxt, final boolean disablePropertyMessageHandling) {

        // The reporting DPS comes from the module's "Duet-Device" property; if it is missing, the
        // DPS is built from null.
        this(abstraction, bctxt, null, new DPS(abstraction.getModuleProperties().getProperty("Duet-Device")), disablePropertyMessageHandling);

    }

    /**
     * Property Manager
     *
     * @param abstraction
     * @param otherProps
     * @param dps
     */
    public PropertyManager(final IITG_Module abstraction, final IPropertyManager otherProps, final DPS dps) {

        // When copying from another manager there is no bundle context, and handling is enabled.
        // The manifest is never read on this path.
        this(abstraction, null, otherProps, dps, true);
    }

    /**
     * Property Manager
     *
     * @param abstraction
     * @param bctxt
     * @param otherProps
     * @param dps
     * @param disablePropertyMessageHandling
     */
    public PropertyManager(final IITG_Module abstraction, BundleContext bctxt, final IPropertyManager otherProps, final DPS dps, final boolean disablePropertyMessageHandling) {

        /* create the logger */
        logger = new ITGLogger(abstraction.rootlogger(), this);

        /* capture resource for later use */
        this._module = abstraction;
        this._bctxt = bctxt;

        // Only the device number of the DPS is kept for report headers and log lines.
        _ndDPSforReporting = NumericUtil.itoa(dps.getDevice());

        /* Makes sure some properties that are not for display are ignored */
        _ignoreProps.addAll(IGNOREPROPSSUBDEVICE);

        /* create the virtual netlinx device and start it */
        _sendCommandNetLinxDevice = NetLinxUtil.createVirtualDevice(new StringBuffer().append(NumericUtil.itoa(dps.getDevice())).append(":1:0").toString());
        // The virtual device is built as "<device>:1:0", port 1, system 0. It must be initialized
        // before the message handler and the send command use it.
        getSendCommandNetLinxDevice().initialize();

        /* set whether property messages are handled */
        setPropertyMessageHandling(disablePropertyMessageHandling);

        /* start the property manager message handler */
        _propertyManagerMessageHandler = new PropertyManagerMessageHandler(getModule(), this, getSendCommandNetLinxDevice(), logger);

        // Exactly one source fills the map: either module properties plus manifest, or a copy of
        // the other manager.
        if (otherProps == null) {
            /* load the properties from the system/overall props and the manifest */
            initializePropertiesFromManifest();
        } else {
            /* copy the data into a new property manager */
            loadPropertiesFromAnother(otherProps);
        }

    }

    /**
     * Add a new manifest item to property manager, allows for a define set of manifest entry to be added and maintained
     * like properties.
     *
     * @param propKey
     * @param defaultKey
     */
    private void addManifestProperty(final String propKey, final String defaultKey) {
        if (StringUtils.isEmpty(propKey)) {
            logger.error("addManifestProperty failed propKey is empty");
            return;
        }
        if (StringUtils.isEmpty(defaultKey)) {
            logger.error("addManifestProperty failed defaultKey is empty");
            return;
        }
        // Both values were checked above, so this test is always true when reached.
        if (!StringUtils.isEmpty(propKey) && !StringUtils.isEmpty(defaultKey)) {
            putModuleInitMapping(propKey, new ManifestPropertyImpl(propKey, defaultKey));
        }
    }

    /**
     * Adds the manifest data to the Property Manager
     *
     * @param propKey
     * @param defaultKey
     * @param validValuesKey
     */
    private void addManifestProperty(final String propKey, final String defaultKey, final String validValuesKey) {
        if (StringUtils.isEmpty(propKey)) {
            logger.error("addManifestProperty failed propKey is empty");
            return;
        }
        if (StringUtils.isEmpty(defaultKey)) {
            logger.error("addManifestProperty failed defaultKey is empty");
            return;
        }
        if (StringUtils.isEmpty(validValuesKey)) {
            logger.error("addManifestProperty failed validValuesKey is empty");
            return;
        }

        if (!StringUtils.isEmpty(propKey) && !StringUtils.isEmpty(defaultKey) && !StringUtils.isEmpty(validValuesKey)) {
            putModuleInitMapping(propKey, new ManifestPropertyImpl(propKey, defaultKey, validValuesKey));
        }
    }

    /**
     * Add the items that are designated as manifest properties to a mapping to process them later after initial config
     * is loaded, allows the PropertyList to be initialized with some basic info if none exist
     *
     * @param props key names
     */
    private void addManifestProperty(final String[] props) {
        try {
            // Three or more names give a property with a valid values key; two give one without.
            // Fewer than two names throw ArrayIndexOutOfBoundsException, which is caught and only
            // logged.
            if (props.length > 2) {
                addManifestProperty(props[0], props[1], props[2]); // three items in list
            } else {
                addManifestProperty(props[0], props[1]); // two items in list
            }
        } catch (Exception e) {
            logger.error(new StringBuffer().append("addManifestProperty failed, ").append(e.getMessage()).toString());
        }
    }

    /**
     * Adds a range of values for the same Property Key and store them
     *
     * @param key
     * @param lst
     * @return
     */
    private boolean addRangeValues(final String key, final List lst) {
        final String sKey = cleanKey(key);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("addRangeValues requires a valid key, empty or null is invalid!");
            return false;
        }

        if (lst.isEmpty()) {
            logger.error("addRangeValues failed for ", sKey, " no values were found! ");
            return false;
        }

        final List propsList = new ArrayList();

        for (final Iterator iterator = lst.iterator(); iterator.hasNext();) {
            final Object obj = iterator.next();
            if (obj instanceof PropertyRangeNumericValues) {
                propsList.add(obj);
            } else if (obj instanceof String) {
                final String itemValue = ObjectUtils.toString(obj);
                if (!StringUtils.isEmpty(itemValue)) {
                    String min = null;
                    String max = null;
                    // The ".." separator marks an inclusive numeric range, for example "5..10"
                    // gives min 5 and max 10. A single number N becomes the range N..N. Items that
                    // are not numeric are logged and dropped, and list entries of any other type
                    // are skipped silently.
                    if (StringUtils.contains(itemValue, "..")) {
                        final String[] mm = StringUtils.split(itemValue, "..");
                        if (mm.length < 2) {
                            logger.error("addRangeValues failed for ", sKey, " values list less then 2 in length", itemValue);
                        } else {
                            if (StringUtils.isNumeric(mm[0]) && StringUtils.isNumeric(mm[1])) {
                                min = mm[0];
                                max = mm[1];
                            } else {
                                logger.error("addRangeValues failed for [", sKey, "] values are not numeric! ", itemValue);
                            }
                        }
                    } else if (StringUtils.isNumeric(itemValue)) {
                        min = itemValue;
                        max = itemValue;
                    } else {
                        logger.error(new StringBuffer().append("addRangeValues failed for [").append(sKey).append("] value is not numeric! [").append(itemValue).append("]").toString());
                    }
                    if (StringUtils.isNotEmpty(min) && StringUtils.isNotEmpty(max)) {
                        propsList.add(new PropertyRangeNumericValues(NumericUtil.atol(min), NumericUtil.atol(max)));
                    }
                }
            }
        }

        // If every item was rejected, nothing is stored and any earlier range for the key stays in
        // place.
        if (propsList.isEmpty()) {
            return false;
        }

        propertyUpdate(sKey, propsList);

        return true;
    }

    /**
     * ensures that key properties exist after initialization
     */
    private void chkForMissingDefaultsProperties() {

        if (notInPropertyMap("Queue_Interval_MS")) {
            // Each default is built in the same "datatype,default,valid values" form as a manifest
            // entry. "0,1000..60000" allows exactly 0, or any value from 1000 to 60000.
            processManifestEntry("Queue_Interval_MS", StringUtils.listToDelminatedString(new String[] { "Integer", DEFAULT_QUEUE_TIME.toString(), "0..600000" }));
        }

        // No valid values are given here, so Timeout_Count is not range checked by setProperty.
        if (notInPropertyMap("Timeout_Count")) {
            processManifestEntry("Timeout_Count", StringUtils.listToDelminatedString(new String[] { "Integer", DEFAULT_TIMEOUT_COUNT.toString() }));
        }

        if (notInPropertyMap("Poll_Time")) {
            processManifestEntry("Poll_Time", StringUtils.listToDelminatedString(new String[] { "Integer", DEFAULT_POLL_TIME.toString(), "0,1000..60000" }));
        }

    }

    /**
     * cleans up the incoming key for processing
     *
     * @param key
     * @return
     */
    private String cleanKey(final String key) {
        /* allows for a clean string to be produced */
        return StringUtils.trimToEmpty(key);
    }

    /**
     * Take a list and translates the items to a list of property range values, mainly deals with the possibility of
     * comparing property values
     *
     * @param data
     * @return
     */
    private List extractPropertyRangeList(final Object data) {

        return extractPropertyRangeList(ObjectUtils.toString(data, ""));
    }

    /**
     * Take a string that should be a list of string and translates the items to a list of property range values,
     * mainly deals with the possibility of comparing property values
     *
     * @param data
     * @return
     */
    private List extractPropertyRangeList(final String data) {

        /* create the return list */
        List lst = new ArrayList();

        // Without a comma the whole string, even an empty one, becomes a single list item.
        // Arrays.asList returns a fixed-size list, so callers must not add to it.
        if (!StringUtils.isEmpty(data) && (data.indexOf(",") >= 0)) {
            /* convert array to list */
            lst = Arrays.asList(StringUtils.split(data, ','));
        } else {
            /* create a list item and add the data to it */
            lst.add(data);
        }

        return lst;
    }

    /**
     * create the list of normal property keys based on what is passed in, it is pre and post fix with standard value
     *
     * @param propertyKey
     */
    private void generateStandardProperyKeyNames(final String propertyKey, final boolean includedValidValuesKey) {
        final String sKey = StringUtils.trimToEmpty(propertyKey);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("genStandardProperyKeyNames requires a valid key, empty or null is invalid!");
            return;
        }

        final List lst = new ArrayList();
        /* store this incoming key */
        lst.add(sKey);
        /* create the default key */
        lst.add(StringUtils.join(new String[] { sKey, "_Default" }));
        // This produces the names key, key_Default and optionally key_Valid_Values, in the order
        // addManifestProperty(String[]) expects.
        if (includedValidValuesKey) {
            lst.add(StringUtils.join(new String[] { sKey, "_Valid_Values" }));
        }
        /* process this and add them to the system */
        addManifestProperty(StringUtils.listToStringArray(lst));
    }

    /**
     * returns the module reference
     *
     * @return
     */
    private IITG_Module getModule() { return _module; }

    /**
     * gets the property map that holds information rerlated to the initial startup for this module.
     *
     * @return
     */
    private Map getModuleInitializationMapping() { return _moduleInitializationMapping; }

    /**
     * gets the DPS we to be used for reporing
     *
     * @return
     */
    private String getNetLinxDPSforReporting() {
        return _ndDPSforReporting;
    }

    /**
     * Return the Generator Utility for Send Command commands
     *
     * @return
     */
    private ISendCommand getSendCommand() {
        if (_sendCommand == null) {
            _sendCommand = new SendCommand(getSendCommandNetLinxDevice(), getModule());
        }
        return _sendCommand;
    }

    /**
     * returns the netlinx for sending netlinx commands
     *
     * @return
     */
    private IITGNetLinxDevice getSendCommandNetLinxDevice() {
        /* return the netlinx device for sndcmd's */
        return _sendCommandNetLinxDevice;
    }

    /**
     * checks if the key should not be reportable
     *
     * @param key
     * @return
     */
    private boolean ignorePropertyKey(final String key) {
        /* check if the incoming key starts with any *known* ignore values */
        return (StringUtils.startsWithAnyIgnoreCase(key, _ignoreProps));
    }

    /**
     * loads the properties from the manifest and the properties files that are part of the module.
     *
     * @param jarfileIO
     */
    private void initializeFromMF(final JarFileIO jarfileIO) {

        /* create references */
        String key = "";
        String value = "";
        Map.Entry item;
        // Entries are gathered into a case-insensitive sorted map first, so they are processed in
        // key order with case-duplicates collapsed, and later attributes win.
        final Map mfdata = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        Manifest mf;
        try {
            mf = jarfileIO.getManifest();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        /* loop through each item and create a list for processing properly */
        for (final Iterator iter = mf.getMainAttributes().entrySet().iterator(); iter.hasNext();) {
            item = (Map.Entry) iter.next();
            key = StringUtils.trimToEmpty(item.getKey().toString());
            // Ignored prefixes are filtered out before the value is read, so those manifest
            // attributes never reach processManifestEntry.
            if (ignorePropertyKey(key)) {
                continue; /* ignore entries we do not want stored */
            }
            value = StringUtils.trimToEmpty(item.getValue().toString());
            /* we don't bother adding things that do not contain a key */
            if (StringUtils.isNotEmpty(key)) {
                mfdata.put(key, value);
            }
        }

        /* process the items */
        for (final Iterator iter = mfdata.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();

            key = StringUtils.trimToEmpty((String) entry.getKey());
            value = StringUtils.trimToEmpty((String) entry.getValue());

            /* process this message */
            processManifestEntry(key, value);

        }

    }

    /**
     * check to see if the incoming key exist and is valid
     *
     * @param key
     * @return
     */
    private boolean isInPropertyMap(final String key) { return getPropertiesMap().containsKey(key); }

    /**
     * Check to see if the property key is stored for listener
     *
     * @param propertyKey
     * @return
     */
    private boolean isPropertyKeyInListener(final String propertyKey) {
        return _notifyListeners.containsKey(propertyKey);
    }

    /**
     * checks to see if the range supplied as valid parameters
     *
     * @param key
     * @param value
     * @return
     */
    private boolean isValueInRange(final String key, final long value) {
        final String sKey = cleanKey(key);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("isValueInRange requires a valid key, empty or null is invalid!");
            return false;
        }
        // A key that has no valid values stored counts as in range, so absent ranges never reject
        // a value.
        if (notInPropertyMap(sKey)) {
            return true;
        }
        if ((getPropertiesMap().containsKey(sKey))) {
            if (getPropertiesMap().get(sKey) instanceof String) {
                // A string range is split with the default separator and matched against the
                // decimal text of the value.
                return (StringUtils.contains(String.valueOf(value), StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey)))));
            } else if (getPropertiesMap().get(sKey) instanceof List) {
                final List lst = (List) getPropertiesMap().get(sKey);
                if ((lst != null) && (!lst.isEmpty())) {
                    for (final Iterator iterator = lst.iterator(); iterator.hasNext();) {
                        final IPropertyRangeValues prv = (IPropertyRangeValues) iterator.next();
                        // Data types are compared with ==, so a match depends on the range object
                        // returning these exact String instances.
                        if (prv.getDataType() == "String") {
                            final IPropertyRangeStringValues prsv = (IPropertyRangeStringValues) prv;
                            if (prsv.isValueInRange(NumericUtil.ltoa(value))) {
                                return true;
                            }
                        } else if (prv.getDataType() == "Integer") {
                            final IPropertyRangeNumericValues priv = (IPropertyRangeNumericValues) prv;
                            if (ValidateUtil.validateRangeValue(value, priv.getMinValue(), priv.getMaxValue())) {
                                return true;
                            }
                        } else if (prv.getDataType() == "Boolean") {
                            /* always return true for boolean data types */
                            return true;
                        }
                    }
                    /* if not in List return false */
                    return false;
                } else {
                    logger.error(new StringBuffer().append("No range of values found for ").append(sKey).toString());
                    return false;
                }
            } else {
                BannerLogger.logit(new StringBuffer().append("unhandled get isValueInRange for ").append(sKey).append(" of type ").append(getPropertiesMap().get(sKey).getClass().getName()).toString());
                return false;
            }
        }
        return false;
    }

    /**
     * checks to see if the range supplied as valid parameters
     *
     * @param key
     * @param value
     * @return
     */
    private boolean isValueInRange(final String key, final String value) {
        /* check if we can let range check handle first */
        if (StringUtils.isNumeric(value)) if (isValueInRange(key, NumericUtil.atol(value))) { return true; }
        /* otherwise check the value against the list of valid values */
        return isValueInRangeList(key, value);
    }

    /**
     * checks to see if the value is one of the list supplied as valid parameters
     *
     * @param key
     * @param value
     * @return
     */
    private boolean isValueInRangeList(final String key, final String value) {
        final String sKey = cleanKey(key);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("isValueInRangeList requires a valid key, empty or null is invalid!");
            return false;
        }

        if (notInPropertyMap(sKey)) {
            return true;
        }
        // The value must match one element of the stored valid-values text after splitting on
        // commas.
        return (StringUtils.contains(value, StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey)), ",")));
    }

    /**
     * Load the basic properties for standardization
     */
    private void loadModuleProperties() {

        /* nothing to load without the module properties */
        if ((getModule() == null) || (getModule().getModuleProperties() == null)) {
            return;
        }

        /* items used to copy data over from our properties to use */
        Map.Entry item = null;

        /* load the key/values from the system properties and store them */
        for (final Iterator iter = getModule().getModuleProperties().entrySet().iterator(); iter.hasNext();) {
            item = (Map.Entry) iter.next();
            /* valid values keys are also stored as a range list */
            if (StringUtils.endsWithIgnoreCase(ObjectUtils.toString(item.getKey()), "_Valid_Values")) {
                /* process this as a list */
                addRangeValues(ObjectUtils.toString(item.getKey()), extractPropertyRangeList(item.getValue()));
            }
            propertyUpdate(ObjectUtils.toString(item.getKey()), item.getValue());

        }

        /* copy IP-Address into IP_Address unless it holds the default address */
        try {
            // The hyphenated IP-Address overrides IP_Address only when both keys exist and the
            // address is not 10.0.0.2.
            if (isInPropertyMap("IP_Address") && isInPropertyMap("IP-Address")) {
                if (!StringUtils.equalsIgnoreCase(getPropertiesMap().get("IP-Address").toString(), "10.0.0.2")) {
                    propertyUpdate("IP_Address", getPropertiesMap().get("IP-Address").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the properties from the passed in Property Manager
     *
     * @param otherProps prop manager
     */
    private void loadPropertiesFromAnother(final IPropertyManager otherProps) {

        Map.Entry item;
        // The cast requires otherProps to be a PropertyManager; any other implementation throws
        // ClassCastException. Copying goes straight into the map, so no listeners are notified.
        for (final Iterator iter = ((PropertyManager) otherProps).getPropertiesMap().entrySet().iterator(); iter.hasNext();) {
            item = (Map.Entry) iter.next();
            getPropertiesMap().put(item.getKey(), item.getValue());
        }

        /* set the duet-device manually since we know we need it */
        getPropertiesMap().put("Duet-Device", getSendCommandNetLinxDevice().getDPS().toString());

    }

    /**
     * returns true if the key does not exist
     *
     * @param key
     * @return
     */
    private boolean notInPropertyMap(final String key) { return !isInPropertyMap(key); }

    /**
     * Check to see if the property key is not stored for listener
     *
     * @param propertyKey
     * @return
     */
    private boolean notPropertyKeyInListener(final String propertyKey) {
        return !isPropertyKeyInListener(propertyKey);
    }

    /**
     * Checks that the key is not a reportable entry
     *
     * @param key
     * @return
     */
    private boolean notReportableKey(final String key) {
        return (StringUtils.endsWithAnyIgnoreCase(key, NONREPORTABLESUFFIXES));
    }

    /**
     * Process the supplied data to setup and validate and store the data for later use, creates defaults and validvalues
     * for later processing
     */
    private void processManifestEntry(final String key, final String value) {

        String datatype = "";
        String defaultValue = "";
        final List lstrange = new ArrayList();
        String rangearray = null;
        List lst = null;

        /* clear the mapper as we reuse it */
        getModuleInitializationMapping().clear();

        /* load the MF attributes into mapping */
        lst = Arrays.asList(StringUtils.trimToNull(StringUtils.split(value, ",")));
        /* first item is the data type, second the default value, the rest are the valid values */
        for (int i = 0; (i < lst.size()); i++) {
            switch (i) {
            case 0:
                datatype = (String) lst.get(i);
                break;
            case 1:
                defaultValue = (String) lst.get(i);
                break;
            default:
                lstrange.add(lst.get(i));
                break;
            }
        }

        /* entries with a known manifest data type get their standard key names and valid values */
        {
            // The mapper was cleared above, so a known data type creates the standard key names
            // here before the mapping is processed.
            if (!getModuleInitializationMapping().containsKey(key) && StringUtils.containsIgnoreCase(datatype, MANIFESTDATATYPES)) {
                generateStandardProperyKeyNames(key, !lstrange.isEmpty());
            }

            if (getModuleInitializationMapping().containsKey(key)) {
                final ManifestPropertyImpl mp = (ManifestPropertyImpl) _moduleInitializationMapping.get(key);
                /* ensure we add the default property */
                propertyUpdate(mp.getPropKey(), defaultValue);
                if (StringUtils.isNotEmpty(mp.getValidValuesKey())) {
                    rangearray = StringUtils.join(lstrange, ",");
                    if (mp.hasValidValuesKeys() && !lstrange.isEmpty()) {
                        /* now add the new valid values for this parameter storage */
                        if (StringUtils.contains(rangearray, "..")) {
                            addRangeValues(mp.getValidValuesKey(), lstrange);
                        } else {
                            propertyUpdate(mp.getValidValuesKey(), rangearray);
                        }
                    } else if (StringUtils.isNotEmpty(value)) {
                        propertyUpdate(key, StringUtils.isNotEmpty(defaultValue) ? defaultValue : value);
                    } else {
                        logger.error("add Values Keys failed no valid values supplied!, key:", key, " value:", value);
                    }
                }
            } else {
                // Entries that did not map to a manifest property are stored with their raw,
                // unsplit value.
                propertyUpdate(key, value);
            }
        }

        /* clear the mapper as we reuse it */
        getModuleInitializationMapping().clear();

    }

    /**
     * update or create and update the property and call the message handler
     *
     * @param key
     * @param value
     */
    private void propertyUpdate(final String key, final Object value) {
        getPropertiesMap().put(key, value);
        // Keys with a non-reportable suffix are only stored in the map; they neither notify
        // listeners nor get mirrored into module properties.
        if (StringUtils.notEndsWithAnyIgnoreCase(key, NONREPORTABLESUFFIXES)) {
            /* notify the listeners of this property */
            handleSetPropertyEvent(key, ObjectUtils.toString(value));
            try {
                getModule().getModuleProperties().setProperty(key, ObjectUtils.toString(value));
            } catch (Exception e) {
                /* skipping errors here for now */
            }
        }
    }

    /**
     * place the PropertyManagerProperty # into the correct mapping
     */
    private void putModuleInitMapping(final String propKey, final ManifestPropertyImpl mf) {
        _moduleInitializationMapping.put(propKey, mf);
    }

    /**
     * returns the range values as a comma delimited string for use with conversion
     *
     * @param key
     * @return
     */
    private String rangeValuesAsString(final String key) {
        final StringBuilder sb = new StringBuilder();

        final String sKey = cleanKey(key);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("rangeValuesAsString requires a valid key, empty or null is invalid!");
            return sb.toString();
        }

        if (getPropertiesMap().containsKey(sKey)) {
            try {
                final List lstprv;
                if ((getPropertiesMap().get(sKey) instanceof String)) {
                    /* build a temp list of Strings for this one value */
                    lstprv = Arrays.asList(StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey))));
                } else if ((getPropertiesMap().get(sKey) instanceof List)) {
                    /* grab our list from the property */
                    lstprv = (List) getPropertiesMap().get(sKey);
                } else {
                    logger.error("unhandled get rangeValuesAsString for ", sKey, " of type ", getPropertiesMap().get(sKey).getClass().getName());
                    return sb.toString();
                }
                /* process the list building the values list */
                for (final Iterator iterator = lstprv.iterator(); iterator.hasNext();) {
                    // The comma is appended before the next element is read, so an unhandled
                    // element type still leaves its separator behind.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    final Object obj = iterator.next();
                    if (obj instanceof IPropertyRangeValues) {
                        sb.append(((IPropertyRangeValues) obj).getValuesAsDemlimitedList());
                    } else if (obj instanceof String) {
                        sb.append(ObjectUtils.toString(obj));
                    } else {
                        logger.error("unhandled get rangeValuesAsString.lstprv for ", sKey, " of type ", obj.getClass().getName());
                    }
                }
            } catch (final Exception e) {
                logger.error(new StringBuffer().append("rangeValuesAsString failed for ").append(sKey).toString());
                if (logger.doDebug()) {
                    e.printStackTrace();
                }
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * send PROPERTY_INVALID message
     *
     * @param key
     * @param value
     * @param validRangeValues
     */
    private void sendInvalidPropertyMessage(final String key, final String value, final String validRangeValues) {
        logger.error("set property for ", key, " with value of [", value, "] is not valid, valid values are [", validRangeValues, "]");
        final ICommandBuilder cb = new CommandBuilder("PROPERTY_INVALID");
        cb.addParameter(key);
        cb.addParameter(value);
        cb.addParameter(validRangeValues);
        getSendCommand().sendCommand(cb);
    }

    /**
     * check if this key is right for report
     *
     * @param key
     * @return
     */
    private boolean validPropertyKey(final String key) {
        /* return the invert of the reporting for better readability */
        return (!ignorePropertyKey(key));
    }

    /**
     * Adds a listener to be called when the property is set
     */
    public void addPropertyManagerSetPropertyOnEvent(final String propertyKey, final IPropertyManagerInvokeOnSetPropertyEvent invokeOnEvent) {
        // The listener map is not synchronized, unlike the property maps. Keys match ignoring
        // case, and registering the same listener twice calls it twice.
        if (notPropertyKeyInListener(propertyKey)) {
            _notifyListeners.put(propertyKey, new ArrayList<IPropertyManagerInvokeOnSetPropertyEvent>());
        }
        logger.info("addPropertyManagerSetPropertyOnEvent: ", getNetLinxDPSforReporting(), " ", propertyKey);

        /* add the item to the array list of listeners */
        _notifyListeners.get(propertyKey).add(invokeOnEvent);
    }

    /**
     * generate the report text for the module
     *
     * @return
     */
    public String generateReportProperties() {
        int keyLen = 0;
        int valueLen = 0;
        String key = "";
        String value = "";
        final String[] ignore = { "Device-", "Duet-" };

        /* determine your sizing for formatting the output data */
        for (final Iterator iterator = getPropertiesMap().entrySet().iterator(); iterator.hasNext();) {
            try {
                final Map.Entry item = (Map.Entry) iterator.next();
                key = StringUtils.trimToEmpty((String) item.getKey());

                if (ignorePropertyKey(key) || notReportableKey(key)) {
                    continue; /* ignore entries we do not want reported */
                }

                /* check sizing of the properties for displaying */
                if (StringUtils.length(key) > keyLen) {
                    keyLen = StringUtils.length(key);
                }

                /* measure the values of keys that have a _Valid_Values key */
                if (!StringUtils.startsWithAnyIgnoreCase(key, ignore) && !notInPropertyMap(key.concat("_Valid_Values"))) {
                    value = StringUtils.trimToEmpty(ObjectUtils.toString(getPropertiesMap().get(key)));
                    /* check sizing of the value for displaying */
                    if (StringUtils.length(value) > valueLen) {
                        valueLen = StringUtils.length(value);
                    }
                }
            } catch (final Exception e) {
                continue;
            }
        }

        keyLen += 4; /* add four more spaces for laying left justified */
        valueLen += 4; /* add four more spaces for laying left justified */

        final IOutputPageCreator opc = new OutputPageCreator();

        opc.addLine(StringUtils.leftPad("---- Properties for ".concat(getNetLinxDPSforReporting()).concat(" ----"), 60));
        opc.addLine(BannerLogger.BLANKLINE);

        try {
            final List sortedKeys = Arrays.asList(ObjectUtils.convertToStringArray(getPropertiesMap().keySet().toArray()));

            Collections.sort(sortedKeys, new IgnoreCaseComparator());
            for (final Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
                key = ObjectUtils.toString(iterator.next());
                if (ignorePropertyKey(key) || notReportableKey(key)) {
                    continue; /* ignore entries we do not want reported */
                }
                try {
                    value = ObjectUtils.toString(getPropertiesMap().get(key));
                } catch (final Exception e) {
                    value = null;
                }
                // An empty value is shown as its range list, which is mainly useful for
                // _Valid_Values entries that hold range objects.
                if (StringUtils.isEmpty(value)) {
                    value = rangeValuesAsString(key).toString();
                }
                /* check and see if we report this key at all */
                if (validPropertyKey(key)) {
                    /* add the property line to the opc report formatter */
                    if (isInPropertyMap(key.concat("_Valid_Values"))) {
                        opc.addLine(key, new StringBuffer().append(StringUtils.rightPad(value, valueLen)).append(" {").append(key.concat("_Valid_Values")).append("}").toString());
                    } else {
                        opc.addLine(key, value);
                    }
                }
            }
        } catch (final Exception e) {
            logger.error("generateReportProperties: key: [", key, "] ", e.getMessage());
            if (logger.doDebug()) {
                e.printStackTrace();
            }
        }

        opc.addLine(BannerLogger.BLANKLINE);

        return opc.generatePage(true, 1, false);

    }

    /**
     * returns internal property map
     *
     * @return
     */
    public Map getPropertiesMap() { return _properties; }

    /**
     * Return the property value for the passed in key
     *
     * @param key
     * @return
     */
    public String getProperty(final String key) {

        try {
            return getProperty(key, "");
        } catch (final Exception e) {
            logger.exception(e, new StringBuffer().append("String getProperty(final String key) Error:").append(e.getMessage()).toString());
            return "";
        }
    }

    /**
     * returns the property for a boolean value or supplies a default value
     *
     * @param key
     * @param default_value
     * @return
     */
    public boolean getProperty(final String key, final boolean default_value) {

        try {
            // Any text other than "true", ignoring case, reads as false, so a bad value never
            // falls back to the default.
            return Boolean.valueOf(getProperty(key, String.valueOf(default_value)));
        } catch (final Exception e) {
            logger.exception(e, new StringBuffer().append("boolean getProperty(final String key, final boolean default_value) for Key:[").append(key).append("] Value:[").append(getProperty(key)).append("] Error: ").append(e.getMessage()).toString());
            return default_value;
        }

    }

    /**
     * returns the property for a integer value or supplies a default value
     *
     * @param key
     * @param default_value
     * @return
     */
    public int getProperty(final String key, final int default_value) {

        try {
            // Only parse failures fall back to the default. A stored value outside int range, such
            // as "3000000000", also fails to parse and gives the default.
            return Integer.parseInt(getProperty(key, String.valueOf(default_value)));
        } catch (final NumberFormatException e) {
            logger.exception(e, new StringBuffer().append("int getProperty(final String key, final int default_value) for Key:[").append(key).append("] Value:[").append(getProperty(key)).append("] Error: ").append(e.getMessage()).toString());
            return default_value;
        }

    }

    /**
     * returns the property for a long value or supplies a default value
     *
     * @param key
     * @param default_value
     * @return
     */
    public long getProperty(final String key, final long default_value) {

        try {
            return Long.parseLong(getProperty(key, String.valueOf(default_value)));
        } catch (final NumberFormatException e) {
            logger.exception(e, new StringBuffer().append("long getProperty(final String key, final long default_value) for Key:[").append(key).append("] Value:[").append(getProperty(key)).append("] Error: ").append(e.getMessage()).toString());
            return default_value;
        }
    }

    /**
     * return the property for the key, use the default value if not found
     */
    public Object getProperty(final String key, final Object default_value) {

        final String sKey = cleanKey(key);
        if (StringUtils.isEmpty(sKey)) {
            logger.error("getProperty requires a valid key, empty or null is invalid!");
            return null;
        }

        /* this is basically the as using getModuleProperties().getProperty(sKey, default_value); in java */
        try {
            // Keys held in the map win. Otherwise the module properties are consulted with the
            // default converted to text, so for example a default of 5 comes back as "5", a String
            // rather than an Integer.
            return (isInPropertyMap(sKey)) ? getPropertiesMap().get(sKey) : getModule().getModuleProperties().getProperty(sKey, ObjectUtils.toString(default_value));
        } catch (final Exception e) {
            return default_value;
        }

    }

    /**
     * returns the property for a string value or supplies a default value
     *
     * @param key
     * @param default_value
     * @return
     */
    public String getProperty(final String key, final String default_value) {

        try {
            return ObjectUtils.toString(getProperty(key, (Object) default_value));
        } catch (final Exception e) {
            logger.exception(e, new StringBuffer().append("String getProperty(final String key, final String default_value) for Key:[").append(key).append("] Value:[").append(getProperty(key)).append("] Error: ").append(e.getMessage()).toString());
            return default_value;
        }
    }

    /**
     * return the message handler related to managing properties
     *
     * @return
     */
    public PropertyManagerMessageHandler getPropertyManagerMessageHandler() {
        return _propertyManagerMessageHandler;
    }

    /**
     * Handled the Event when a propertyKey changes and has been stored
     *
     * @param propertyKey
     */
    public void handleSetPropertyEvent(final String propertyKey, final String value) {
        logger.debug("handleSetPropertyEvent: ", getNetLinxDPSforReporting(), " ", propertyKey, " isPropertyKeyInListener(propertyKey) : ", NumericUtil.btoa(isPropertyKeyInListener(propertyKey)), " propertyManagerMessageHandler != null : ", NumericUtil.btoa(_propertyManagerMessageHandler != null));

        if ((isPropertyKeyInListener(propertyKey))) {
            /* notify each listener of this property */
            for (final IPropertyManagerInvokeOnSetPropertyEvent item : _notifyListeners.get(propertyKey)) {
                item.invoke(propertyKey, value);
            }
        }

    }

    /**
     * load the properties from the module properties and the manifest for processing by the classes
     */
    private void initializePropertiesFromManifest() {

        try {
            loadModuleProperties();
            initializeFromMF(new JarFileIO(getModule(), getBundleContect()));
            chkForMissingDefaultsProperties();
            // setProperty is called here after initialization has finished, so it is subject to
            // the "not initialized" cache path in setProperty.
            setProperty("IGNORE-UNKNOWN-NETLINX-COMMAND", Boolean.toString(true));

            if (isKnownProperty("IP_Address")) {
                if (StringUtils.notEquals(getProperty("IP_Address"), "0.0.0.0")) {
                    setProperty("IP_Address", "0.0.0.0");
                }
            }

            /* setup the runtime data handler */
            @SuppressWarnings("unused")
            final RuntimeDataGeneratorMessageHandler shandler = new RuntimeDataGeneratorMessageHandler(getModule(), getSendCommandNetLinxDevice());

        } catch (final Exception e) {
            logger.error("initializePropertyManager", e.getMessage());
        } finally {
            /* configuration of the core elements is now done */
            _initComplete = true;
        }

        if (logger.doInfo()) {
            reportProperties();
        }

    }

    /**
     * Is the property key found in the property management list
     */
    public boolean isKnownProperty(final String key) {
        return isInPropertyMap(key);
    }

    /**
     * returns true if messages should be handled
     *
     * @return
     */
    public boolean isPropertyMessageHandlingEnabled() { return _propertyMessageHandlingEnabled; }

    /**
     * returns true if the message should be handled by this system
     *
     * @return
     */
    public boolean isValidPropertyManagerHandledMessage(final INetLinxMessage msg) {
        if (getPropertyManagerMessageHandler() == null) { return false; }
        return getPropertyManagerMessageHandler().isValidPropertyManagerHandledMessage(msg);
    }

    /**
     * Is the property key NOT found in the property management list
     */
    public boolean notKnownProperty(final String key) { return !isInPropertyMap(key); }

    /**
     * returns true if messages should not be handled
     *
     * @return
     */
    public boolean notPropertyMessageHandlingEnabled() { return !isPropertyMessageHandlingEnabled(); }

    /**
     * returns true if the message should not be handled by this system
     *
     * @return
     */
    public boolean notValidPropertyManagerHandledMessage(final INetLinxMessage msg) {
        if (getPropertyManagerMessageHandler() == null) { return false; }
        return getPropertyManagerMessageHandler().notValidPropertyManagerHandledMessage(msg);
    }

    /**
     * Handle a event object that has arrived that is meant for the property manager
     */
    public void propertyManagerHandleDataEvent(final Event evt) {
        if (getPropertyManagerMessageHandler() == null) { return; }
        getPropertyManagerMessageHandler().handleDataEvent(evt);
    }

    /**
     * Queries all properties for this module
     */
    public void queryProperties() {
        reportProperties();
    }

    /**
     * Query a property as requested and report it back to the requesting resource
     */
    public void queryProperty(final INetLinxMessage msg) {
        /* only answer when property message handling is enabled */
        if (notPropertyMessageHandlingEnabled()) {
            return;
        }

        // A request without parameters is ignored silently, and an unknown key is only logged,
        // with no reply sent.
        if (msg.getParsedCommand().getParameterCount() > 0) {
            final String pkey = msg.getParsedCommand().getParameter(0).toString();
            if (isInPropertyMap(pkey)) {
                getSendCommand().sendCommand(new CommandBuilder("PROPERTY", new String[] { pkey, getProperty(pkey) }));
            } else {
                logger.error(msg.getOriginalCommand(), " is invalid no property requested.");
            }
        }

    }

    /**
     * generate and send a message to the *normal* BannerLogger system for reporting
     */
    public void reportProperties() {
        BannerLogger.logitImportant(generateReportProperties(), BannerLoggerType.DASHPLUSDASH);
    }

    /**
     * Set a property as requested by the incoming message
     */
    public void setProperty(final INetLinxMessage msg) {
        // Parameters beyond the first two are ignored.
        if (msg.getParsedCommand().getParameterCount() >= 2) {
            /* set the property based on the incoming data */
            setProperty(msg.getParsedCommand().getParameter(0).toString(), msg.getParsedCommand().getParameter(1).toString());
        } else {
            logger.error(msg.getOriginalCommand(), " is invalid missing parameters.");
        }

    }

    /**
     * determine if the property should be set or not based on property value and store the data
     */
    public boolean setProperty(final String key, final String value) {

        /* check if our module is initialized, otherwise save the property to a local cache until *after* module init */
        try {
            // While the module is still initializing, the key and value are handed to the
            // initializer's cache and reported as accepted; no range check, listener call or comm
            // manager update happens until the value is set again later. Any failure while asking
            // about initialization state falls through to the normal set path below.
            if (getModule().getInitializeModule().isNotModuleInitialized()) {
                getModule().getInitializeModule().saveProperty(key, value);
                return true;
            }
        } catch (final Exception e) {
            /* ignore errors as we just need to continue on and just set the property normally anyway ? */
        }

        try {

            logger.debug("setProperty(", key, ",", value, ") called..");

            /* allows for a clean string to be produced */
            final String sKey = cleanKey(key);
            if (StringUtils.isEmpty(sKey)) {
                logger.error("setProperty requires a valid key, empty or null is invalid!");
                return false;
            }
            // Re-setting an existing key to the same text, compared ignoring case, returns true
            // without notifying listeners or the comm manager.
            if (isInPropertyMap(sKey)) {
                /* check if the value is the same as the original property and return true */
                if (StringUtils.equalsIgnoreCase(getProperty(sKey), value)) {
                    return true;
                }
            }
            /* determine if we are already a valid values property or we need to append it to the property? */
            final String valValsKey = StringUtils.endsWithIgnoreCase(sKey, "_Valid_Values") ? sKey : sKey + "_Valid_Values";
            // Keys without a companion _Valid_Values entry accept any value, and the comm manager
            // is not told about them.
            if (notInPropertyMap(valValsKey)) {
                /* no valid values for this item, we just add it and let it be */
                propertyUpdate(sKey, value);
                return true;
            } else if (isValueInRange(valValsKey, value)) {
                /* value is valid and stored... */
                propertyUpdate(sKey, value);
                /* pass the value on to the comm manager */
                if (getModule() != null && getModule().getCommManager() != null) {
                    getModule().getCommManager().setProperty(sKey, value);
                }

                return true;
            } else {
                // The original, untrimmed key is reported back with the PROPERTY_INVALID message,
                // together with the valid values flattened to a comma list.
                sendInvalidPropertyMessage(key, value, rangeValuesAsString(valValsKey));
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * sets the value if *request* message should be handled
     *
     * @param enable
     */
    public void setPropertyMessageHandling(final boolean enable) {
        _propertyMessageHandlingEnabled = enable;
    }

    private BundleContext getBundleContect() {
        return _bctxt;
    }

}
