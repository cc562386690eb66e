package com.evvato.duet.impl.NEC.E905.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

/**
 * Entry point of the module; controls the module life cycle.
 */

public class Activator extends ModuleActivator
{

}
