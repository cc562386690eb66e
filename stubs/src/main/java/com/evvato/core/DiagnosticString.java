/* Stand-in for the controller runtime's diagnostics log (the real runtime is not available): lines go to standard output. */
package com.evvato.core;

public class DiagnosticString {
    public static void sendLog(int severity, String text) {
        System.out.println("[diag " + severity + "] " + text);
    }
}
