/* Stand-in for the controller runtime's constants interface (the real runtime is not available); the parts only implement it. */
package com.evvato.duet.core.master;

public interface SystemConstants {
}
