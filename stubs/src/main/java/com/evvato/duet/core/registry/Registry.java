/*
 * Stand-in for the controller runtime's registry (the real runtime is not available):
 * a persistent store of keys (paths like "a/b/c") holding named string values, kept in
 * <data dir>/registry.properties (data dir: system property duet.data.dir, which the launcher
 * sets; default <java.io.tmpdir>/duet-controller). Results: 0 ok, -1 no such key or value.
 */
package com.evvato.duet.core.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Registry {
    private static final String KEY_MARK = "\u0000";
    private static Properties store;
    private String currentKey = "";

    public static File dataDir() {
        return new File(System.getProperty("duet.data.dir", new File(System.getProperty("java.io.tmpdir"), "duet-controller").getPath()));
    }

    private static synchronized Properties store() {
        if (store == null) {
            store = new Properties();
            File f = new File(dataDir(), "registry.properties");
            if (f.exists()) {
                try (InputStream in = new FileInputStream(f)) {
                    store.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
        }
        return store;
    }

    private static synchronized void save() {
        File f = new File(dataDir(), "registry.properties");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            store.store(out, "controller registry");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + f, e);
        }
    }

    /** Forgets the loaded store, so it is read again from the data directory. */
    public static synchronized void reload() {
        store = null;
    }

    private static String normalize(String key) {
        String k = key.replace('\\', '/');
        while (k.endsWith("/")) {
            k = k.substring(0, k.length() - 1);
        }
        return k;
    }

    public int createKey(String key, boolean isVolatile) {
        synchronized (Registry.class) {
            String k = normalize(key) + KEY_MARK;
            if (store().getProperty(k) == null) {
                store().setProperty(k, "");
                save();
            }
        }
        return 0;
    }

    public int setCurrentKey(String key, boolean create) {
        synchronized (Registry.class) {
            if (store().getProperty(normalize(key) + KEY_MARK) == null) {
                if (!create) {
                    return -1;
                }
                createKey(key, false);
            }
            currentKey = normalize(key);
        }
        return 0;
    }

    public int setValue(String name, String value) {
        synchronized (Registry.class) {
            store().setProperty(currentKey + KEY_MARK + name, value);
            save();
        }
        return 0;
    }

    /** The value under the current key; throws IllegalArgumentException when there is none. */
    public byte[] getValue(String name) {
        String v;
        synchronized (Registry.class) {
            v = store().getProperty(currentKey + KEY_MARK + name);
        }
        if (v == null) {
            throw new IllegalArgumentException("no value " + name + " under " + currentKey);
        }
        return v.getBytes();
    }

    /** Deletes the value name under the current key, or the subkey name (with its values when recursive). */
    public int deleteKey(String name, boolean recursive) {
        synchronized (Registry.class) {
            if (store().remove(currentKey + KEY_MARK + name) != null) {
                save();
                return 0;
            }
            String sub = normalize(currentKey + "/" + name);
            if (store().getProperty(sub + KEY_MARK) == null) {
                return -1;
            }
            List<Object> gone = new ArrayList<Object>();
            for (Object k : store().keySet()) {
                String s = (String) k;
                if (s.startsWith(sub + KEY_MARK) || (recursive && s.startsWith(sub + "/"))) {
                    gone.add(k);
                }
            }
            for (Object k : gone) {
                store().remove(k);
            }
            save();
        }
        return 0;
    }
}
