/*
 * Adds nothing of its own; activation behavior comes entirely from ModuleActivator.
 */
package com.evvato.duet.impl.webui.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator {
}
