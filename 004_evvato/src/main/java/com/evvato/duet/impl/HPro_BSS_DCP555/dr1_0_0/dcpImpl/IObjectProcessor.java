/*
 * Declares what a processor for one configured object must offer: handling device responses and
 * NetLinx events, telling whether its current value is still initial, and refreshing.
 */
package com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.dcpImpl;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.impl.HPro_BSS_DCP555.dr1_0_0.commands.json.HResponse;

public interface IObjectProcessor
{

    void processResponseFromDevice (final HResponse hResponse);
    void processNetLinxEvent (final Event event);
    boolean notCurrentValueInitial ();
    boolean isCurrentValueInitial ();
    void refresh ();
}
