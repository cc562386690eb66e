/*
 * Wraps the platform Registry around one application key, built from the module's class name and
 * DPS string, plus a movable current key kept under it. Every read, write, delete and existence
 * check takes the sync lock, points the registry at the current key and then works on the named
 * value, so these calls do not interleave on one instance. Failures are logged or swallowed and
 * come back as false or an empty string.
 */
package com.evvato.itgCommon.moduleCommon.properties.persistentProperties.util;

import com.evvato.duet.core.registry.Registry;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;

public class Reg{
	
	private final ITGLogger logger;
	private final IITG_Module module;
	private Registry registry;
	private String sAppKey = "";
	private String sCurrentKey = "";
	private Object sync = new Object();

	public Reg(final IITG_Module abstraction) {
		module = abstraction;
		logger = new ITGLogger(module.rootlogger(), this);
		registry = new Registry();
		String appKey = module.getClass().getName() + module.getVirtualDevice().getDPS().toOriginalString();
		setAppKey(appKey);
	}

	public void setAppKey( String key) {
		try {
			// Backslashes become slashes and one trailing slash is dropped, so "A\B/" is stored as
			// "A/B"; the current key is reset to the new app key.
			key = key.replace('\\', '/');

			if (key.endsWith("/")) {
				key = key.substring(0, key.length() - 1);
			}

			registry.createKey(key, false);
			sAppKey = key;
			sCurrentKey = key;
		} catch (Exception e) {
			logger.exception(e, "Exception in setAppKey:");
		}
	}

	public String getAppKey() {
		return sAppKey;
	}

	public int setCurrentKey( String key) {
		try {
			key = key.replace('\\', '/');

			if (key.endsWith("/")) {
				key = key.substring(0, key.length() - 1);
			}

			// With app key "A/B" and current "A/B": "A/B/C" descends to it; "A/B" then climbs back
			// because it is still under the app key; "A" is refused with -5; "X" is taken as
			// relative and becomes "A/B/X". Otherwise the result is createKey's return code.
			if (key.startsWith(sCurrentKey)) {
				sCurrentKey = key;
			} else if (sCurrentKey.startsWith(key)) {
				if (key.startsWith(sAppKey)) {
					sCurrentKey = key;
				} else {
					return -5;
				}
			} else if (key.startsWith(sAppKey)) {
				sCurrentKey = key;
			} else {
				if (!key.startsWith("/")) {
					key = "/" + key;
				}

				sCurrentKey = sAppKey + key;
			}
			return registry.createKey(sCurrentKey, false);
		} catch (Exception e) {
			logger.exception(e, "Exception in setCurrentKey:");
		}
		return -5;
	}
	
	public String getCurrentKey() {
		return sCurrentKey;
	}

	public boolean writeKey( final String regKey, final String value) {
		boolean bSuccess = false;

		try {
			if (registry != null) {
				synchronized (sync) {
					if (registry.setCurrentKey(sCurrentKey, false) == 0) {
						if (registry.setValue(regKey, value) == 0) {
							bSuccess = true;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.exception(e, "Exception in writeKey:");
		}

		return bSuccess;
	}

	public String readKey( final String regKey) {
		String value = "";
		try {
			if (registry != null) {
				synchronized (sync) {
					if (registry.setCurrentKey(sCurrentKey, false) == 0) {
						value = new String(registry.getValue( regKey));
						
					}
				}
			}
		} catch (Exception e) {
			logger.exception(e, "Exception in readKey:");
		}
		return value;
	}

	public boolean removeKey( final String regKey) {
		boolean bSuccess = false;
		try {
			if (registry != null) {
				synchronized (sync) {
					if (registry.setCurrentKey(sCurrentKey, false) == 0) {
						if (registry.deleteKey(regKey, true) == 0) {
							bSuccess = true;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.exception(e, "Exception in removeKey:");
		}

		return bSuccess;
	}

	public boolean isExist( final String regKey) {
		try {
			if (registry != null) {
				synchronized (sync) {
					if (registry.setCurrentKey(sCurrentKey, false) == 0) {
						// Existence means getValue ran without throwing; any exception yields
						// false and is not logged.
						new String(registry.getValue( regKey));
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	public boolean checkIfKeyIsSet(final String regKey) {
		if (isExist(regKey)) {
			// Read through readKey, which sets the registry's current key under the lock.
			return !StringUtils.isEmpty(readKey(regKey));
		}
		return false;
	}

	/**
	 * Blanks the value rather than removing it, so checkIfKeyIsSet then reports false while
	 * isExist can still report true.
	 */
	public void resetKey( final String regKey) {
		if (isExist( regKey)) {
			writeKey( regKey, "");
		}
	}
}
