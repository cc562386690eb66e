/*
 * Module activator that declares nothing of its own and inherits everything from ModuleActivator.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

@SuppressWarnings("unused")
public class Activator extends ModuleActivator {

}
