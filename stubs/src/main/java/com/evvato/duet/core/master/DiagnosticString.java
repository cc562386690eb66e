/* Stand-in for the controller runtime's diagnostics output (the real runtime is not available): lines go to standard output. */
package com.evvato.duet.core.master;

public class DiagnosticString {
    public static void send(int severity, int flags, String text) {
        System.out.println("[diag " + severity + "] " + text);
    }
}
