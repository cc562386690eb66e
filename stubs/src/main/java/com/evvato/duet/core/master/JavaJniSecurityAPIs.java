/*
 * Stand-in for the controller's user sign-in check (the real runtime is not available), which
 * 002's AuthTool calls by name. The users are the lines "name=password" of a settings file:
 * system property duet.users.file, default stubs/users.properties (relative to the working
 * directory). getSession answers error 0 for a known user with the right password, else 1.
 */
package com.evvato.duet.core.master;

import com.evvato.core.SecuritySessionInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JavaJniSecurityAPIs {

    public SecuritySessionInfo getSession(String username, String password) {
        Properties users = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("duet.users.file", "stubs/users.properties"))) {
            users.load(in);
        } catch (IOException e) {
            return new SecuritySessionInfo(1);
        }
        String known = users.getProperty(username);
        return new SecuritySessionInfo(known != null && known.equals(password) ? 0 : 1);
    }
}
