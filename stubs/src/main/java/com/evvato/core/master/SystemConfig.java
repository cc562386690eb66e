/*
 * Stand-in for the controller runtime's system facts (the real runtime is not available):
 * the clock, a unique id of this controller (made once, kept in the data directory), and the
 * DNS servers, which are a setting (system property duet.dns1, default 127.0.0.1: loopback only).
 */
package com.evvato.core.master;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import com.evvato.duet.core.registry.Registry;

public class SystemConfig {
    public static class DNSList {
        public String DNS1;
    }

    public static long getSystemMillis() {
        return System.currentTimeMillis();
    }

    public static synchronized byte[] getUniqueID() {
        File f = new File(Registry.dataDir(), "unique-id");
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep the unique id in " + f, e);
        }
    }

    public static DNSList getDNSList(int a, int b) {
        DNSList list = new DNSList();
        list.DNS1 = System.getProperty("duet.dns1", "127.0.0.1");
        return list;
    }
}
