/*
 * Empty subclass; all module activation comes from ModuleActivator.
 */
package com.evvato.duet.impl.EIKI.EK402U.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator
{

}
