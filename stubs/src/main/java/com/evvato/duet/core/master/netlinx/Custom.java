/* Stand-in for the controller runtime's custom event payload (the real runtime is not available); only named by the parts. */
package com.evvato.duet.core.master.netlinx;

public class Custom {
}
