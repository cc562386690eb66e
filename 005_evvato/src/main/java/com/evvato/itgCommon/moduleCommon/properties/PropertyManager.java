/*
 * Keeps a module's configuration as a case-insensitive map of named properties, filled from module
 * setup values, jar manifest attributes and built-in defaults, and changed later by setProperty
 * calls or by NetLinx messages passed to a message handler. Every write goes through
 * propertyUpdate, which stores the value, fires listeners registered for that key and mirrors
 * reportable keys into the module's own properties. A key with a companion "<key>_Valid_Values"
 * entry is checked on set, and a rejected value produces a PROPERTY_INVALID command on a virtual
 * NetLinx device built from the module's device number. A sub-device instance copies another
 * manager's map instead of loading anything. The report methods render the map as a padded, sorted
 * text table for the log.
 */
package com.evvato.itgCommon.moduleCommon.properties;

import com.evvato.duet.core.master.SystemConstants;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.itgCommon.lang.ValidateUtil;
import com.evvato.itgCommon.lang.callableInterfaces.VoidVoid;
import com.evvato.itgCommon.lang.fileio.JarFile.JarFileIO;
import com.evvato.itgCommon.lang.text.NumericUtil;
import com.evvato.itgCommon.lang.text.ObjectUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.text.compare.IgnoreCaseComparator;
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
import com.evvato.itgCommon.moduleCommon.timerUtils.ITGTimerImpl;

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

public class PropertyManager implements IPropertyManager, IPropertyManagerConstants, ICommManagerConstants, SystemConstants,
		IPropertyManagerHandleCallback
{
	/**
	 * Built by createHandler once the virtual device exists; the public handler entry points
	 * return false or do nothing while it is null.
	 */
	private PropertyManagerMessageHandler _propertyManagerMessageHandler = null;
	/**
	 * Read by queryProperty; setProperty(INetLinxMessage) does not consult it.
	 */
	private boolean						  _propertyMessageHandlingEnabled = true;
	private final BundleContext			  _bctxt;
	/**
	 * Key prefixes skipped when reading the manifest and when reporting; the sub-device
	 * constructor appends a second set.
	 */
	private final List					  _ignoreProps = new ArrayList(IGNOREPROPS);
	private final IITG_Module				_module;
	/**
	 * Scratch map from property key to its ManifestPropertyImpl, filled and emptied within each
	 * processManifestEntry call, so no entry survives from one manifest line to the next.
	 */
	private final Map						 _moduleInitializationMapping = Collections.synchronizedMap(new TreeMap(String.CASE_INSENSITIVE_ORDER));
	private String	_ndDPSforReporting = null;
	/**
	 * Values are Strings, or Lists of range objects for valid-values keys built by addRangeValues;
	 * lookups ignore case, so "poll_time" and "Poll_Time" are one key.
	 */
	private final Map<String, Object> _properties = Collections.synchronizedMap(new java.util.TreeMap<String, Object>(
																String.CASE_INSENSITIVE_ORDER));
	/**
	 * Listener lists per property key, matched ignoring case and invoked in registration order by
	 * handleSetPropertyEvent.
	 */
	private final Map<String, List<IPropertyManagerInvokeOnSetPropertyEvent>> _notifyListeners = new TreeMap<String, List<IPropertyManagerInvokeOnSetPropertyEvent>>(
																String.CASE_INSENSITIVE_ORDER);
	/**
	 * Virtual device at port 1 of the module's device number; PROPERTY and PROPERTY_INVALID
	 * commands are sent through it.
	 */
	private IITGNetLinxDevice																_sendCommandNetLinxDevice			= null;
	private final IITGLogger																 logger;
	/**
	 * Created on first use by getSendCommand, bound to the virtual device.
	 */
	private ISendCommand																	_sendCommand										= null;

	/**
	 * Leaves every final field null; no other constructor chains to it.
	 */
	private PropertyManager()
	{
		super();

		this.logger = null;
		this._module = null;
		this._bctxt = null;

	}

	public PropertyManager(IITG_Module abstraction, BundleContext bctxt)
	{
		this(abstraction, bctxt, false);
	}

	/**
	 * Order matters: the virtual device must exist before createHandler, which hands it to the
	 * handler. The device number comes from the module's "Duet-Device" setup property.
	 */
	public PropertyManager(IITG_Module abstraction, BundleContext bctxt, boolean disablePropertyMessageHandling)
	{
		this.logger = new ITGLogger(abstraction.rootlogger(), this);
		this._module = abstraction;
		this._bctxt = bctxt;

		// hard coded Device Property for standard logging and properties reporting
		this.createCommandNetLinxDevice(new DPS(getModule().getModuleProperties().getProperty("Duet-Device")));

		// Property Message Handling Enable
		setPropertyMessageHandling(!disablePropertyMessageHandling);
		// Property Message Handler
		createHandler();

		// Without a bundle context the manifest cannot be read, so nothing is loaded here and the
		// map starts empty.
		if (this._bctxt == null)
		{
			return;
		}

		// Loading runs from a timer callback rather than in the constructor. Module setup values
		// go in first, so manifest defaults only fill keys the setup left unset; missing standard
		// defaults come next and the unknown-command flag is forced last. An exception skips the
		// remaining steps, but the report still prints when info logging is on.
		new ITGTimerImpl(abstraction, "property manager", new VoidVoid()
		{

			public void invoke()
			{
				try
				{
					loadModuleProperties();
					initializeFromMF(new JarFileIO(getModule(), _bctxt));
					chkForMissingDefaultsProperties();

					// Goes through setProperty, so before module initialization the pair is handed
					// to the init module instead of being stored here.
					setProperty("IGNORE-UNKNOWN-NETLINX-COMMAND", Boolean.toString(true));
				}
				catch (Exception e)
				{
					logger.error("initializePropertyManager", e.getMessage());
				}
				if (logger.doInfo())
				{
					reportProperties();
				}

			}
		}, 50L, 0, true);
	}

	public PropertyManager(IITG_Module abstraction, IPropertyManager otherProps, DPS dps)
	{
		this(abstraction, otherProps, dps, true);
	}

	/**
	 * Sub-device manager: the manifest is never read; entries of otherProps are put into this
	 * manager's own map at construction, so later puts on either map do not reach the other.
	 */
	public PropertyManager(IITG_Module abstraction, IPropertyManager otherProps, DPS dps, boolean disablePropertyMessageHandling)
	{
		this.logger = new ITGLogger(abstraction.rootlogger(), this);
		this._module = abstraction;
		this._bctxt = null;
		// Replaced inside createCommandNetLinxDevice by the device number of the new virtual
		// device, which is the same number.
		this._ndDPSforReporting = NumericUtil.itoa(dps.getDevice());

		this._ignoreProps.addAll(IGNOREPROPSSUBDEVICE);

		// hard coded Device Property for standard logging and properties reporting
		this.createCommandNetLinxDevice(dps);
		// Property Message Handling Enable
		setPropertyMessageHandling(!disablePropertyMessageHandling);
		// Property Message Handler
		createHandler();

		// Casts otherProps to PropertyManager, so another IPropertyManager implementation throws
		// ClassCastException here.
		loadPropertiesFromAnother(otherProps);

	}

	private void addManifestProperty(List props)
	{
		addManifestProperty(StringUtils.listToStringArray(props));

	}

	/**
	 * Registers the key with its default key; an empty argument is logged and nothing is
	 * registered.
	 */
	private void addManifestProperty(String propKey, String defaultKey)
	{
		if (StringUtils.isEmpty(propKey))
		{
			this.logger.error("addManifestProperty failed propKey is empty");
			return;
		}
		if (StringUtils.isEmpty(defaultKey))
		{
			this.logger.error("addManifestProperty failed defaultKey is empty");
			return;
		}

		if (StringUtils.isEmpty(propKey) || StringUtils.isEmpty(defaultKey))
		{
			return;
		}
		putModuleInitMapping(propKey, new ManifestPropertyImpl(propKey, defaultKey));
	}

	/**
	 * Same as the two-key form, with the valid-values key also required to be non-empty.
	 */
	private void addManifestProperty(String propKey, String defaultKey, String validValuesKey)
	{
		if (StringUtils.isEmpty(propKey))
		{
			this.logger.error("addManifestProperty failed propKey is empty");
			return;
		}
		if (StringUtils.isEmpty(defaultKey))
		{
			this.logger.error("addManifestProperty failed defaultKey is empty");
			return;
		}
		if (StringUtils.isEmpty(validValuesKey))
		{
			this.logger.error("addManifestProperty failed validValuesKey is empty");
			return;
		}

		if (StringUtils.isEmpty(propKey) || StringUtils.isEmpty(defaultKey) || StringUtils.isEmpty(validValuesKey))
		{
			return;
		}
		putModuleInitMapping(propKey, new ManifestPropertyImpl(propKey, defaultKey, validValuesKey));
	}

	/**
	 * More than two elements selects the three-key form (key, default key, valid-values key) and
	 * elements past the third are ignored. A null array or one with fewer than two elements throws
	 * inside the try and is only logged.
	 */
	public void addManifestProperty(String[] props)
	{
		try
		{
			if (props.length > 2)
			{
				addManifestProperty(props[0], props[1], props[2]);
			}
			else
			{
				addManifestProperty(props[0], props[1]);
			}
		}
		catch (Exception e)
		{
			this.logger.error(new StringBuffer("addManifestProperty failed, ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Turns valid-values text into numeric range objects stored under the cleaned key. Example:
	 * ["0", "1000..60000"] becomes ranges 0..0 and 1000..60000. Returns false for a blank key, an
	 * empty list or when no element was usable; lst must not be null.
	 */
	private boolean addRangeValues(final String key, final List lst)
	{
		String sKey = cleanKey(key);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("addRangeValues requires a valid key, empty or null is invalid!");
			return false;
		}

		if (lst.isEmpty())
		{
			this.logger.error("addRangeValues failed for ", sKey, " no values were found! ");
			return false;
		}

		List propsList = new ArrayList();

		for (Iterator iterator = lst.iterator(); iterator.hasNext();)
		{
			Object obj = iterator.next();

			// Range objects that were already built pass through unchanged.
			if (obj instanceof PropertyRangeNumericValues)
			{
				propsList.add(obj);
				continue;
			}

			if (obj instanceof String)
			{
				String itemValue = ObjectUtils.toString(obj);
				if (StringUtils.isEmpty(itemValue))
				{
					continue;
				}

				String min = null;
				String max = null;
				// "1000..60000" splits into "1000" and "60000"; a missing or non-numeric half is
				// logged and the element dropped.
				if (StringUtils.contains(itemValue, ".."))
				{
					String[] mm = StringUtils.split(itemValue, "..");
					if (mm.length < 2)
					{
						this.logger.error("addRangeValues failed for ", sKey, " values list less then 2 in length", itemValue);
					}
					else if (StringUtils.isNumeric(mm[0]) && StringUtils.isNumeric(mm[1]))
					{
						min = mm[0];
						max = mm[1];
					}
					else
					{
						this.logger.error("addRangeValues failed for [", sKey, "] values are not numeric! ", itemValue);
					}

				}
				else if (StringUtils.isNumeric(itemValue))
				{
					min = itemValue;
					max = itemValue;
				}
				else
				{
					this.logger.error(new StringBuffer("addRangeValues failed for [").append(sKey).append("] value is not numeric! [")
							.append(itemValue).append("]").toString());
				}

				if (StringUtils.isNotEmpty(min) && StringUtils.isNotEmpty(max))
				{
					propsList.add(new PropertyRangeNumericValues(NumericUtil.atol(min), NumericUtil.atol(max)));
				}
			}
		}

		// Nothing usable, e.g. "ON,OFF": false lets loadModuleProperties store the raw text
		// instead.
		if (propsList.isEmpty())
		{
			return false;
		}

		// Replaces any earlier value for the key, so ranges do not accumulate across calls.
		propertyUpdate(sKey, propsList);

		return true;
	}

	/**
	 * Feeds three standard keys through processManifestEntry only when neither module setup nor
	 * the manifest supplied them. Timeout_Count is given no valid-values spec, so setProperty
	 * accepts any value for it unless a Timeout_Count_Valid_Values entry came from elsewhere.
	 */
	private void chkForMissingDefaultsProperties()
	{
		if (notInPropertyMap("Queue_Interval_MS"))
		{
			processManifestEntry(
					"Queue_Interval_MS",
					StringUtils.listToDelminatedString(new String[] { "Integer", DEFAULT_QUEUE_TIME.toString(), "0..600000" }));
		}
		if (notInPropertyMap("Timeout_Count"))
		{
			processManifestEntry("Timeout_Count", StringUtils.listToDelminatedString(new String[] { "Integer",
					DEFAULT_TIMEOUT_COUNT.toString() }));
		}
		if (notInPropertyMap("Poll_Time"))
		{
			processManifestEntry("Poll_Time",
					StringUtils.listToDelminatedString(new String[] { "Integer", DEFAULT_POLL_TIME.toString(), "0,1000..60000" }));
		}
	}

	private String cleanKey(final String key)
	{
		return StringUtils.trimToEmpty(key);
	}

	/**
	 * Builds the address "<device>:1:0" (NetLinx device:port:system) from only the device number
	 * of dps, initializes the device, and keeps the number as the report label.
	 */
	private void createCommandNetLinxDevice(DPS dps)
	{
		this._sendCommandNetLinxDevice = NetLinxUtil.createVirtualDevice(new StringBuffer(String.valueOf(NumericUtil.itoa(dps.getDevice()))).append(
				":1:0").toString());
		getSendCommandNetLinxDevice().initialize();
		this._ndDPSforReporting = NumericUtil.itoa(getSendCommandNetLinxDevice().getDPS().getDevice());
	}

	private void createHandler()
	{
		// The handler receives this instance, the logger and the virtual device, so
		// createCommandNetLinxDevice must run first.
		this._propertyManagerMessageHandler = new PropertyManagerMessageHandler(getModule(), this, getSendCommandNetLinxDevice(), this.logger);
	}

	private List extractPropertyRangeList(final Object data)
	{
		return extractPropertyRangeList(ObjectUtils.toString(data, ""));
	}

	/**
	 * With no comma, or empty or null input, the result is a one-element list holding the input as
	 * is; otherwise it is a fixed-size Arrays.asList view that callers cannot add to.
	 */
	private List extractPropertyRangeList(final String data)
	{
		List lst = new ArrayList();
		if (StringUtils.isEmpty(data) || (data.indexOf(",") < 0))
		{
			lst.add(data);
		}
		else
		{
			lst = Arrays.asList(StringUtils.split(data, ','));
		}

		return lst;
	}

	/**
	 * Registers the standard key set for propertyKey: the key, its "_Default" key and, when asked,
	 * its "_Valid_Values" key, so processManifestEntry then finds a mapping for it. A blank key is
	 * logged and skipped.
	 */
	private void generateStandardProperyKeyNames(final String propertyKey, final boolean includedValidValuesKey)
	{
		String sKey = StringUtils.trimToEmpty(propertyKey);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("genStandardProperyKeyNames requires a valid key, empty or null is invalid!");
			return;
		}

		List lst = new ArrayList();
		lst.add(sKey);
		lst.add(StringUtils.join(new String[] { sKey, "_Default" }));
		if (includedValidValuesKey)
		{
			lst.add(StringUtils.join(new String[] { sKey, "_Valid_Values" }));
		}
		addManifestProperty(StringUtils.listToStringArray(lst));

	}

	private void genStandardProperyKeyNames(final String propertyKey)
	{
		generateStandardProperyKeyNames(propertyKey, true);
	}

	private IITG_Module getModule()
	{
		return this._module;
	}

	private Map getModuleInitializationMapping()
	{
		return this._moduleInitializationMapping;
	}

	private String getNetLinxDPSforReporting()
	{
		return this._ndDPSforReporting;
	}

	private String getPropertyDefaultForBaseKey(final String key)
	{
		return getProperty(StringUtils.join(new String[] { key, "_Default" }), null);
	}

	/**
	 * Strips a trailing "_Default", then appends "_Valid_Values" and "_Default": both "Poll_Time"
	 * and "Poll_Time_Default" look up "Poll_Time_Valid_Values_Default".
	 */
	private String getPropertyValidValuesForBaseKey(final String key)
	{
		return getProperty(StringUtils.join(new String[] {
				StringUtils.join(new String[] { StringUtils.removeEndIgnoreCase(key, "_Default"), "_Valid_Values" }), "_Default" }), null);
	}

	private ISendCommand getSendCommand()
	{
		// Created lazily so the virtual device is in place before the sender binds to it.
		if (this._sendCommand == null)
		{
			this._sendCommand = new SendCommand(getSendCommandNetLinxDevice(), getModule());
		}
		return this._sendCommand;
	}

	private IITGNetLinxDevice getSendCommandNetLinxDevice()
	{
		return this._sendCommandNetLinxDevice;
	}

	/**
	 * Prefix match, ignoring case, against every entry of _ignoreProps.
	 */
	private boolean ignorePropertyKey(final String key)
	{
		return StringUtils.startsWithAnyIgnoreCase(key, this._ignoreProps);
	}

	/**
	 * Attributes are first gathered into a case-insensitive sorted map, so names differing only in
	 * case collapse to one entry and entries are processed in key order. A failed manifest read
	 * prints the stack trace and changes nothing.
	 */
	private void initializeFromMF(final JarFileIO jarfileIO)
	{

		Manifest mf;
		try
		{
			mf = jarfileIO.getManifest();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		String key = "";
		String value = "";
		Map mfdata = new TreeMap(String.CASE_INSENSITIVE_ORDER);

		for (Iterator iter = mf.getMainAttributes().entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			key = StringUtils.trimToEmpty(entry.getKey().toString());
			if (ignorePropertyKey(key))
			{
				continue;
			}

			value = StringUtils.trimToEmpty(entry.getValue().toString());

			if (StringUtils.isNotEmpty(key))
			{
				mfdata.put(key, value);
			}
		}

		for (Iterator iter = mfdata.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			key = StringUtils.trimToEmpty((String) entry.getKey());
			value = StringUtils.trimToEmpty((String) entry.getValue());

			processManifestEntry(key, value);
		}
	}

	private boolean isInPropertyMap(final String key)
	{
		return getPropertiesMap().containsKey(key);
	}

	private boolean isPropertyKeyInListener(final String propertyKey)
	{
		return this._notifyListeners.containsKey(propertyKey);
	}

	private boolean isReportableKey(String key)
	{
		return !notReportableKey(key);
	}

	/**
	 * No valid-values entry means any number is accepted. A String spec is matched against its
	 * split tokens. A List spec accepts the number when any element admits it: String elements by
	 * text, Integer elements by their min and max, and a Boolean element accepts every value.
	 * Other value types are logged and rejected.
	 */
	private boolean isValueInRange(final String key, final long value)
	{
		// Set Range checking
		String sKey = cleanKey(key);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("isValueInRange requires a valid key, empty or null is invalid!");
			return false;
		}

		if (notInPropertyMap(sKey))
		{
			// no valid values defined for the key, any value is accepted
			return true;
		}

		// check values
		if (getPropertiesMap().containsKey(sKey))
		{
			if (getPropertiesMap().get(sKey) instanceof String)
			{
				return StringUtils.contains(String.valueOf(value),
						StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey))));
			}
			else if (getPropertiesMap().get(sKey) instanceof List)
			{
				List lst = (List) getPropertiesMap().get(sKey);
				// An empty range list rejects every value rather than accepting all.
				if ((lst == null) || lst.isEmpty())
				{
					this.logger.error(new StringBuffer("No range of values found for ").append(sKey).toString());
					return false;
				}
				for (Iterator iterator = lst.iterator(); iterator.hasNext();)
				{
					IPropertyRangeValues prv = (IPropertyRangeValues) iterator.next();
					if (prv.getDataType() == "String")
					{
						IPropertyRangeStringValues prsv = (IPropertyRangeStringValues) prv;
						if (prsv.isValueInRange(NumericUtil.ltoa(value)))
						{
							return true;
						}
					}
					else if (prv.getDataType() == "Integer")
					{
						IPropertyRangeNumericValues priv = (IPropertyRangeNumericValues) prv;
						if (ValidateUtil.validateRangeValue(value, priv.getMinValue(), priv.getMaxValue()))
						{
							return true;
						}
					}
					else if (prv.getDataType() == "Boolean")
					{
						return true;
					}

				}
			}
			else
			{
				BannerLogger.logit(new StringBuffer("unhandled get isValueInRange for ").append(sKey).append(" of type ")
						.append(getPropertiesMap().get(sKey).getClass().getName()).toString());
			}
		}
		else
		{
			return false;
		}

		return false;
	}

	/**
	 * A numeric value is tried against numeric ranges first; when that fails, or the text is not
	 * numeric, it falls back to the comma-list check. Example: "ON" with spec "ON,OFF" skips the
	 * numeric test and is looked for among the tokens "ON" and "OFF".
	 */
	private boolean isValueInRange(final String key, final String value)
	{
		return ((StringUtils.isNumeric(value)) && (isValueInRange(key, NumericUtil.atol(value)))) || (isValueInRangeList(key, value));

	}

	private boolean isValueInRangeList(final String key, final String value)
	{
		// Set Range checking
		String sKey = cleanKey(key);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("isValueInRangeList requires a valid key, empty or null is invalid!");
			return false;
		}

		// A missing valid-values entry accepts any value, matching the numeric check.
		if (notInPropertyMap(sKey))
		{
			// no valid values defined for the key, any value is accepted
			return true;
		}

		// check values
		return StringUtils.contains(value, StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey)), ","));

	}

	/**
	 * Keys ending in _Valid_Values are first tried as numeric range lists; if that yields nothing,
	 * the raw value is stored like any other key. Every entry goes through propertyUpdate, so
	 * listeners fire and module properties are written back.
	 */
	private void loadModuleProperties()
	{
		// populate data from module setup props

		if ((getModule() != null) && (getModule().getModuleProperties() != null))
		{

			Map.Entry item = null;

			for (Iterator iter = getModule().getModuleProperties().entrySet().iterator(); iter.hasNext();)
			{
				item = (Map.Entry) iter.next();

				if (StringUtils.endsWithIgnoreCase(ObjectUtils.toString(item.getKey()), "_Valid_Values"))
				{
					if (addRangeValues(ObjectUtils.toString(item.getKey()), extractPropertyRangeList(item.getValue())))
					{
						continue;
					}
				}
				propertyUpdate(ObjectUtils.toString(item.getKey()), item.getValue());

			}
			// copy IP-Address into IP_Address unless it holds the default address
			try
			{

				// Acts only when both keys already exist; exceptions here are printed and loading
				// continues.
				if (isInPropertyMap("IP_Address") && isInPropertyMap("IP-Address")
						&& !StringUtils.equalsIgnoreCase(getPropertiesMap().get("IP-Address").toString(), "10.0.0.2"))
				{
					propertyUpdate("IP_Address", getPropertiesMap().get("IP-Address").toString());

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Entries go in with a direct put, bypassing propertyUpdate, so no listeners fire and nothing
	 * is written to module properties. Duet-Device is then set to this manager's own virtual
	 * device.
	 */
	private void loadPropertiesFromAnother(IPropertyManager otherProps)
	{
		for (Iterator iterator = ((PropertyManager) otherProps).getPropertiesMap().entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry item = (Map.Entry) iterator.next();
			getPropertiesMap().put(item.getKey(), item.getValue());

		}
		getPropertiesMap().put("Duet-Device", getSendCommandNetLinxDevice().getDPS().toString());

	}

	private boolean notInPropertyMap(final String key)
	{
		return !isInPropertyMap(key);
	}

	private boolean notPropertyKeyInListener(final String propertyKey)
	{
		return !isPropertyKeyInListener(propertyKey);
	}

	private boolean notReportableKey(String key)
	{
		return StringUtils.endsWithAnyIgnoreCase(key, NONREPORTABLESUFFIXES);
	}

	/**
	 * The value holds comma-separated tokens: data type, default, then valid-values tokens.
	 * Example "Integer,5000,0,1000..60000" gives type Integer, default 5000 and range tokens "0"
	 * and "1000..60000"; since the range text holds "..", it becomes ranges 0..0 and 1000..60000
	 * via addRangeValues. When the data type is not among the manifest data types, the whole raw
	 * text is stored under key.
	 */
	private void processManifestEntry(final String key, final String value)
	{
		String datatype = "";
		String defaultValue = "";
		List lstrange = new ArrayList();
		String rangearray = null;

		List lst = null;
		// Cleared first, so a mapping left from an earlier call cannot mark this key as known.
		getModuleInitializationMapping().clear();
		lst = Arrays.asList(StringUtils.trimToNull(StringUtils.split(value, ",")));

		for (int i = 0; i < lst.size(); i++)
		{
			switch (i)
			{
				case 0:
					datatype = (String) lst.get(i);
					break;
				case 1:
					defaultValue = (String) lst.get(i);
					break;
				default:
					lstrange.add(lst.get(i));
			}
		}
		if (!getModuleInitializationMapping().containsKey(key) && StringUtils.containsIgnoreCase(datatype, MANIFESTDATATYPES))
		{
			generateStandardProperyKeyNames(key, !lstrange.isEmpty());
		}

		if (getModuleInitializationMapping().containsKey(key))
		{
			ManifestPropertyImpl mp = (ManifestPropertyImpl) this._moduleInitializationMapping.get(key);

			// The default fills a key that module setup left unset or that still holds this
			// manifest entry's raw text.
			if (notInPropertyMap(mp.getPropKey())
					|| StringUtils.equals(value, StringUtils.trimToEmpty(ObjectUtils.toString(getPropertiesMap().get(mp.getPropKey())))))
			{
				propertyUpdate(mp.getPropKey(), defaultValue);
			}
			// Range tokens without "..", e.g. "ON,OFF", are stored as plain comma text that
			// isValueInRangeList later splits.
			if (StringUtils.isNotEmpty(mp.getValidValuesKey()))
			{
				rangearray = StringUtils.join(lstrange, ",");
				if (mp.hasValidValuesKeys() && !lstrange.isEmpty())
				{
					if (StringUtils.contains(rangearray, ".."))
					{
						addRangeValues(mp.getValidValuesKey(), lstrange);
					}
					else
					{
						propertyUpdate(mp.getValidValuesKey(), rangearray);
					}
				}
				else if (StringUtils.isNotEmpty(value))
				{
					propertyUpdate(key, StringUtils.isNotEmpty(defaultValue) ? defaultValue : value);
				}
				else
				{
					this.logger.error("add Values Keys failed no valid values supplied!, key:", key, " value:", value);
				}
			}
		}
		else
		{
			propertyUpdate(key, value);
		}
		// Cleared again, so the scratch mapping holds nothing between calls.
		getModuleInitializationMapping().clear();

	}

	/**
	 * Every store passes through here. Keys with a non-reportable suffix are only stored: no
	 * listeners fire and module properties are not written. Failures writing module properties are
	 * ignored, so the map and the module's own properties can then disagree.
	 */
	private void propertyUpdate(final String key, final Object value)
	{
		getPropertiesMap().put(key, value);
		if (StringUtils.notEndsWithAnyIgnoreCase(key, NONREPORTABLESUFFIXES))
		{
			handleSetPropertyEvent(key, ObjectUtils.toString(value));

			try
			{
				getModule().getModuleProperties().setProperty(key, ObjectUtils.toString(value));
			}
			catch (Exception e)
			{

			}
		}
	}

	private void putModuleInitMapping(final String propKey, final ManifestPropertyImpl mf)
	{
		this._moduleInitializationMapping.put(propKey, mf);
	}

	/**
	 * Returns the comma-joined text of a valid-values entry for reports and PROPERTY_INVALID
	 * messages; range objects add their own delimited text, strings are added as is. A blank or
	 * missing key yields "", and a failure yields whatever was built so far.
	 */
	private String rangeValuesAsString(final String key)
	{
		StringBuilder sb = new StringBuilder();

		String sKey = cleanKey(key);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("rangeValuesAsString requires a valid key, empty or null is invalid!");
			return sb.toString();
		}

		if (getPropertiesMap().containsKey(sKey))
		{
			try
			{
				List lstprv;
				if (getPropertiesMap().get(sKey) instanceof String)
				{
					lstprv = Arrays.asList(StringUtils.split(ObjectUtils.toString(getPropertiesMap().get(sKey))));
				}
				else if (getPropertiesMap().get(sKey) instanceof List)
				{
					lstprv = (List) getPropertiesMap().get(sKey);
				}
				else
				{
					this.logger.error("unhandled get rangeValuesAsString for ", sKey, " of type ", getPropertiesMap().get(sKey).getClass().getName());
					return sb.toString();
				}

				for (Iterator iterator = lstprv.iterator(); iterator.hasNext();)
				{
					if (sb.length() > 0)
					{
						sb.append(",");
					}

					Object obj = iterator.next();
					if (obj instanceof IPropertyRangeValues)
					{
						sb.append(((IPropertyRangeValues) obj).getValuesAsDemlimitedList());
					}
					else if (obj instanceof String)
					{
						sb.append(ObjectUtils.toString(obj));
					}
					else
					{
						this.logger.error("unhandled get rangeValuesAsString.lstprv for ", sKey, " of type ", obj.getClass().getName());

					}

				}

			}
			catch (Exception e)
			{

				this.logger.error(new StringBuffer("rangeValuesAsString failed for ").append(sKey).toString());
				if (this.logger.doDebug())
				{
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Sends PROPERTY_INVALID with three parameters: the key as the caller gave it (untrimmed), the
	 * rejected value and the valid-values text.
	 */
	private void sendInvalidPropertyMessage(final String key, final String value, final String validRangeValues)
	{
		this.logger.error("set property for ", key, " with value of [", value, "] is not valid, valid values are [", validRangeValues, "]");
		ICommandBuilder cb = new CommandBuilder("PROPERTY_INVALID");
		cb.addParameter(key);
		cb.addParameter(value);
		cb.addParameter(validRangeValues);
		getSendCommand().sendCommand(cb);
	}

	private boolean validPropertyKey(final String key)
	{
		return !ignorePropertyKey(key);
	}

	/**
	 * The first registration for a key creates its list; adding the same listener twice makes it
	 * run twice per change.
	 */
	public void addPropertyManagerSetPropertyOnEvent(final String propertyKey,
			final IPropertyManagerInvokeOnSetPropertyEvent invokeOnEvent)
	{
		if (notPropertyKeyInListener(propertyKey))
		{
			this._notifyListeners.put(propertyKey, new ArrayList<IPropertyManagerInvokeOnSetPropertyEvent>());
		}
		this.logger.info("addPropertyManagerSetPropertyOnEvent: ", getNetLinxDPSforReporting(), " ", propertyKey);

		this._notifyListeners.get(propertyKey).add(invokeOnEvent);

	}

	/**
	 * Two passes. The first, over the unsorted map, measures columns: keyLen is the longest
	 * reportable key, valueLen the longest value among keys that have a _Valid_Values companion
	 * and do not start with Device- or Duet-. Padding of 4 and 10 is then added; a longest key
	 * "IP_Address" (10 chars) gives a 14-char key column.
	 */
	public String generateReportProperties()
	{

		int keyLen = 0;
		int valueLen = 0;
		String key = "";
		String value = "";

		String[] ignore = new String[] { "Device-", "Duet-" };

		for (Iterator iterator = getPropertiesMap().entrySet().iterator(); iterator.hasNext();)
		{
			try
			{
				Map.Entry item = (Map.Entry) iterator.next();
				key = StringUtils.trimToEmpty((String) item.getKey());

				if (ignorePropertyKey(key) || notReportableKey(key))
				{
					continue;
				}

				if (StringUtils.length(key) > keyLen)
				{
					keyLen = StringUtils.length(key);
				}

				if (StringUtils.startsWithAnyIgnoreCase(key, ignore) || notInPropertyMap(key + "_Valid_Values"))
				{
					continue;
				}
				value = StringUtils.trimToEmpty(ObjectUtils.toString(getPropertiesMap().get(key)));
				if (StringUtils.length(value) > valueLen)
				{
					valueLen = StringUtils.length(value);
				}
			}
			catch (Exception e)
			{
				// An exception stops measuring; the widths found so far are used.
				break;
			}

		}

		keyLen += 4;
		valueLen += 10;

		List lines = new ArrayList();
		lines.add(StringUtils.leftPad("---- Properties for " + getNetLinxDPSforReporting() + " ----", 60));
		lines.add(BannerLogger.BLANKLINE);

		StringBuilder line = new StringBuilder();

		try
		{
			// Keys are copied and sorted ignoring case, so the table order does not depend on the
			// map's iteration.
			List sortedKeys = Arrays.asList(ObjectUtils.convertToStringArray(getPropertiesMap().keySet().toArray()));
			Collections.sort(sortedKeys, new IgnoreCaseComparator());

			for (java.util.Iterator iterator = sortedKeys.iterator(); iterator.hasNext();)
			{
				key = ObjectUtils.toString(iterator.next());

				if (ignorePropertyKey(key) || notReportableKey(key))
				{
					continue;
				}

				try
				{
					value = ObjectUtils.toString(getPropertiesMap().get(key));
				}
				catch (Exception e)
				{
					value = null;
				}
				// An empty value falls back to the key's range text.
				if (StringUtils.isEmpty(value))
				{
					value = rangeValuesAsString(key).toString();

				}

				if (validPropertyKey(key))
				{
					line.setLength(0);
					line.append("Key: ");
					line.append(StringUtils.rightPad(key, keyLen));
					line.append("Value: ");
					// Only keys with a valid-values companion get a padded value column followed
					// by their valid values.
					if (isInPropertyMap(key + "_Valid_Values"))
					{
						line.append(StringUtils.rightPad(value, valueLen));
						line.append("Valid values: ");
						line.append(rangeValuesAsString(key + "_Valid_Values"));
					}
					else
					{
						line.append(value);
					}
				}

				// Lines over 120 characters are cut into 120-character pieces and every piece
				// after the first is indented with a tab; a 250-character line becomes three
				// report lines.
				if (line.length() > 120)
				{
					String[] splines = StringUtils.splitEveryNCharacters(line.toString(), 120);

					for (int i = 0; i < splines.length; i++)
					{
						if (i == 0)
						{
							lines.add(splines[i]);
						}
						else
						{
							lines.add("\t" + splines[i]);
						}
					}
				}
				else
				{
					lines.add(line.toString());
				}

			}
		}
		catch (Exception e)
		{
			this.logger.error("generateReportProperties: key: [", key, "] ", e.getMessage());
			if (this.logger.doDebug())
			{
				e.printStackTrace();
			}
		}

		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = lines.iterator(); iterator.hasNext();)
		{
			sb.append((String) iterator.next()).append("\n");

		}

		return sb.toString();
	}

	public java.util.Map getPropertiesMap()
	{
		return this._properties;
	}

	public String getProperty(String key)
	{
		return getProperty(key, "");
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any case; any other stored text gives false.
	 */
	public boolean getProperty(String key, boolean default_value)
	{
		return Boolean.valueOf(getProperty(key, String.valueOf(default_value)));
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the stored text is not an integer, such
	 * as a range list.
	 */
	public int getProperty(String key, int default_value)
	{
		return Integer.parseInt(getProperty(key, String.valueOf(default_value)));
	}

	public long getProperty(String key, long default_value)
	{
		return Long.parseLong(getProperty(key, String.valueOf(default_value)));
	}

	/**
	 * The map is checked first, then the module's setup properties with the default as text; any
	 * exception returns the default as given. A blank key returns null, and a map value may be a
	 * List rather than a String.
	 */
	public Object getProperty(String key, Object default_value)
	{
		String sKey = cleanKey(key);
		if (StringUtils.isEmpty(sKey))
		{
			this.logger.error("getProperty requires a valid key, empty or null is invalid!");
			return null;
		}

		try
		{
			if (isInPropertyMap(sKey))
			{
				return getPropertiesMap().get(sKey);
			}

			return getModule().getModuleProperties().getProperty(sKey, ObjectUtils.toString(default_value));
		}
		catch (Exception e)
		{
			return default_value;

		}
	}

	public String getProperty(String key, String default_value)
	{
		return ObjectUtils.toString(getProperty(key, (Object) default_value));
	}

	public PropertyManagerMessageHandler getPropertyManagerMessageHandler()
	{
		return this._propertyManagerMessageHandler;
	}

	/**
	 * Listeners run on the caller's thread in registration order and get the value's text form; a
	 * listener that throws stops the rest and the exception reaches the caller, since
	 * propertyUpdate does not catch it.
	 */
	public void handleSetPropertyEvent(final String propertyKey, final String value)
	{
		this.logger.info("handleSetPropertyEvent: ", getNetLinxDPSforReporting(), " ", propertyKey, " isPropertyKeyInListener(propertyKey) : ",
					NumericUtil.btoa(isPropertyKeyInListener(propertyKey)), " propertyManagerMessageHandler != null : ", NumericUtil.btoa(this._propertyManagerMessageHandler != null));
		if (isPropertyKeyInListener(propertyKey))
		{
			// invoke all entries for the key.
			for (Iterator iterator = this._notifyListeners.get(propertyKey).iterator(); iterator.hasNext();)
			{
				((IPropertyManagerInvokeOnSetPropertyEvent) iterator.next()).invoke(propertyKey, value);
			}
		}

	}

	public boolean isKnownProperty(final String key)
	{
		return isInPropertyMap(key);
	}

	public boolean isPropertyMessageHandlingEnabled()
	{
		return this._propertyMessageHandlingEnabled;
	}

	/**
	 * Returns false when no handler exists; the negated form below does the same.
	 */
	public boolean isValidPropertyManagerHandledMessage(final INetLinxMessage msg)
	{
		if (getPropertyManagerMessageHandler() == null)
		{
			return false;
		}
		return getPropertyManagerMessageHandler().isValidPropertyManagerHandledMessage(msg);
	}

	public boolean notKnownProperty(final String key)
	{
		return !isInPropertyMap(key);
	}

	public boolean notPropertyMessageHandlingEnabled()
	{
		return !isPropertyMessageHandlingEnabled();
	}

	public boolean notValidPropertyManagerHandledMessage(final INetLinxMessage msg)
	{
		if (getPropertyManagerMessageHandler() == null)
		{
			return false;
		}
		return getPropertyManagerMessageHandler().notValidPropertyManagerHandledMessage(msg);

	}

	public void propertyManagerHandleDataEvent(final Event evt)
	{
		if (getPropertyManagerMessageHandler() == null)
		{
			return;
		}
		getPropertyManagerMessageHandler().handleDataEvent(evt);
	}

	public void queryProperties()
	{
		reportProperties();
	}

	/**
	 * Needs at least one parameter, else nothing happens; an unknown key is only logged. The reply
	 * is PROPERTY with the key and its current value text.
	 */
	public void queryProperty(final INetLinxMessage msg)
	{
		if (notPropertyMessageHandlingEnabled())
		{
			return;
		}

		if (msg.getParsedCommand().getParameterCount() > 0)
		{
			String pkey = msg.getParsedCommand().getParameter(0).toString();
			if (isInPropertyMap(pkey))
			{
				getSendCommand().sendCommand(new CommandBuilder("PROPERTY", new String[] { pkey, getProperty(pkey) }));
			}
			else
			{
				this.logger.error(msg.getOriginalCommand(), " is invalid no property requested.");
			}
		}
	}

	public void reportProperties()
	{
		BannerLogger.logit(generateReportProperties(), BannerLoggerType.DASHPLUSDASH);
		System.out.println(BannerLogger.BLANKLINE);
	}

	/**
	 * Only the first two parameters are used and extras are ignored; the message-handling flag is
	 * not checked here.
	 */
	public void setProperty(final INetLinxMessage msg)
	{
		if (msg.getParsedCommand().getParameterCount() >= 2)
		{
			setProperty(msg.getParsedCommand().getParameter(0).toString(), msg.getParsedCommand().getParameter(1).toString());
		}
		else
		{
			this.logger.error(msg.getOriginalCommand(), " is invalid missing parameters.");
		}
	}

	/**
	 * Before module initialization the pair is handed to the init module and true returned without
	 * validation; an exception while checking that falls through to the normal path.
	 */
	public boolean setProperty(final String key, final String value)
	{
		try
		{
			if (getModule().getInitalizeModule().isNotModuleInitalized())
			{
				getModule().getInitalizeModule().saveProperty(key, value);
				return true;
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			this.logger.debug("setProperty(", key, ",", value, ") called..");
			String sKey = cleanKey(key);
			if (StringUtils.isEmpty(sKey))
			{
				this.logger.error("setProperty requires a valid key, empty or null is invalid!");
				return false;
			}
			// A value equal ignoring case counts as unchanged, so listeners do not fire and true
			// is returned.
			if (isInPropertyMap(sKey) && StringUtils.equalsIgnoreCase(getProperty(sKey), value))
			{
				// no change required, already set.
				return true;
			}
			// Setting a _Valid_Values key itself validates the new value against that key's
			// current entry.
			String valValsKey = StringUtils.endsWithIgnoreCase(sKey, "_Valid_Values") ? sKey : sKey + "_Valid_Values";
			// Without a valid-values entry any value is stored unchecked.
			if (notInPropertyMap(valValsKey))
			{
				propertyUpdate(sKey, value);
				return true;
			}
			if (isValueInRange(valValsKey, value))
			{
				propertyUpdate(sKey, value);

				// The value is stored even when there is no comm manager to forward it to.
				if ((getModule() == null) || (getModule().getCommManager() == null))
				{
					return true;
				}
				getModule().getCommManager().setProperty(sKey, value);
				return true;
			}

			// Rejected values are left unstored; any exception is printed and also returns false.
			sendInvalidPropertyMessage(key, value, rangeValuesAsString(valValsKey));
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only queryProperty reads this flag.
	 */
	public void setPropertyMessageHandling(boolean enable)
	{
		this._propertyMessageHandlingEnabled = enable;
	}

}
