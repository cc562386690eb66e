/*
 * Stand-in for the controller runtime's security session result (the real runtime is not
 * available): error 0 means the user was signed in.
 */
package com.evvato.core;

public class SecuritySessionInfo {
    public int error;

    public SecuritySessionInfo(int error) {
        this.error = error;
    }
}
