/*
 * Module activator that adds nothing to the ModuleActivator it extends.
 */
package com.evvato.dvxswitcherdashboard.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator {

}
