/*
 * Adds nothing to ModuleActivator; all behavior is inherited from it.
 */
package com.evvato.duet.impl.tightav.dsp_aec1010da.dr1_0_0;

import com.evvato.duet.devicesdk.base.ModuleActivator;

public class Activator extends ModuleActivator {
}
// end of file
