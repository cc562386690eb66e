/*
 * Base class that collects named runtime properties into one Runtimedata, named from the module's
 * "Duet-Module" property. Subclasses call the propsToRuntimeData overloads. Each call builds one
 * RuntimeProperties with the given name and a single value or an array of values, then appends it
 * to the shared object. getRuntimeData hands back the accumulated result. An
 * IndexOutOfBoundsException raised while a property is built is logged, not rethrown, so one bad
 * property does not stop later ones.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.propProcess;

import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.lang.time.DateFunctions;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;
import com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.xml.RuntimeProperties;
import com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.xml.Runtimedata;

public class PropsToRuntime extends DeviceTypeProcess {
	protected final IITGLogger logger;
	private final IITG_Module _module;
	/**
	 * Created once in the constructor and appended to by every propsToRuntimeData call; the
	 * reference is never replaced.
	 */
	private final Runtimedata _rtd;

	public PropsToRuntime(IITG_Module abstraction) {
		super(abstraction);
		_module = abstraction;
		logger = new ITGLogger(abstraction.rootlogger(), this);
		// The module name comes from getModuleProperties, a different source from the property
		// manager used for the device type.
		_rtd = new Runtimedata(	this.getModule().getModuleProperties().getProperty("Duet-Module")	);
	}

	protected IITG_Module getModule() {
		return this._module;
	}



	/**
	 * Converts the number to text and delegates, e.g. 16 is stored as the value "16"; a failure
	 * here goes to standard output instead of BannerLogger.
	 */
	protected void propsToRuntimeData(final String propName, final int propValue) {
		try {
			propsToRuntimeData(propName,Integer.toString(propValue));
		} catch (IndexOutOfBoundsException e) {
			System.out.println(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntime propsToRuntimeData(").append(propName).append(", ").append(propValue).append(")").append(" exception: ").append(e.getMessage())
					.toString()
					);
		}
	}



	/**
	 * Converts the property value to a Runtime Data property
	 * 
	 * @param propName - name of the property with the value set
	 * @param propValue - the value of the property
	 */
	protected void propsToRuntimeData(final String propName, final String propValue) {
		logger.debug("propsToRuntimeData(",propName,", final String propValues) called...");
		try {
			final RuntimeProperties rpty = new RuntimeProperties();
			
			rpty.setName(propName);
			// Only one value is added, so the resulting property carries just this string.
			rpty.addPropertyValue(propValue);

			// Properties are appended in call order, so the order the subclass calls these
			// overloads is the order they are added to the data.
			this.getRuntimeData().addRuntimeProperty(rpty);
			
		} catch (IndexOutOfBoundsException e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntime propsToRuntimeData(").append(propName).append(", ").append(propValue).append(")").append(" exception: ").append(e.getMessage())
					.toString()
					);

			}
	}

	
	/**
	 * Converts the properties values to Runtime Data properties
	 * 
	 * @param propName - name of the property with the values set
	 * @param propValues - the values of the property
	 */
	protected void propsToRuntimeData(final String propName, final String[] propValues) {
		logger.debug("propsToRuntimeData(",propName,", final String[] propValues) called...");
		try {
			final RuntimeProperties rpty = new RuntimeProperties();
			
			rpty.setName(propName);
			
			// The whole array is handed over in one call, so all values end up under the single
			// property name.
			rpty.addPropertyValueAddAll(propValues);
			
			this.getRuntimeData().addRuntimeProperty(rpty);
						
		} catch (IndexOutOfBoundsException e) {
			BannerLogger.logit(new StringBuffer(String.valueOf(DateFunctions.currentFormattedTimeAndMSecs()))
					.append(" -->-->-->-->--> PropsToRuntime propsToRuntimeData(").append(propName).append(",").append(StringUtils.join(propValues)).append(")").append(" exception: ").append(e.getMessage())
					.toString()
					);

		}
	}
	

	public Runtimedata getRuntimeData() {
		return _rtd;
	}
}
