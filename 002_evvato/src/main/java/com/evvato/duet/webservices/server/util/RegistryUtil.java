/*
 * Wraps select-then-act Registry calls. Each method first selects registryKey with setCurrentKey,
 * then writes, reads or deletes valueKey, and holds one static lock across both calls. A zero
 * return code means success. A null registry, a nonzero code or any exception gives false or an
 * empty string instead of an exception.
 */
package com.evvato.duet.webservices.server.util;

import com.evvato.duet.core.registry.Registry;

public class RegistryUtil
{
    // shared lock serializing each key selection with the read, write or delete that follows it
    private static final Object sync = new Object();

    public static boolean writeKey( Registry registry, String registryKey, String valueKey, String value )
    {
        // Stays false unless both the key selection and the write return 0.
        boolean bSuccess = false;
        try
        {
            if ( registry != null )
            {
                // The key is selected under the same lock as the write, so another thread can't
                // change the current key between the calls.
                synchronized (sync)
                {
                    // A nonzero return from the selection skips the write, so the value is not
                    // written under whatever key was current before.
                    if ( registry.setCurrentKey( registryKey, false ) == 0 )
                    {
                        if ( registry.setValue( valueKey, value ) == 0 )
                        {
                            bSuccess = true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return bSuccess;
    }

    public static String readKey( Registry registry, String registryKey, String valueKey )
    {
        // Returned unchanged when the registry is null, the key can't be selected or the read
        // throws.
        String value = "";
       
        try
        {
            if ( registry != null )
            {
                synchronized (sync)
                {
                    if ( registry.setCurrentKey( registryKey, false ) == 0 )
                    {
                        // Any exception from getValue or from building the String lands in the
                        // empty catch, so the caller gets "".
                        value = new String(registry.getValue( valueKey ));
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return value;
    }
    
    public static boolean removeKey( Registry registry, String registryKey, String valueKey )
    {
        boolean bSuccess = false;
        try
        {
            if ( registry != null )
            {
                synchronized (sync)
                {
                    if ( registry.setCurrentKey( registryKey, false ) == 0 )
                    {
                        // Only a zero return from deleteKey, called here with true, counts as
                        // success.
                        if ( registry.deleteKey( valueKey, true ) == 0 )
                        {
                            bSuccess = true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return bSuccess;
    }
}
