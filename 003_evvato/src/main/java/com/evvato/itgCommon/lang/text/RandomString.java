package com.evvato.itgCommon.lang.text;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString
{
    private static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final String lower = upper.toLowerCase();

    private static final String digits = "0123456789";

    private static final String alphanum = upper + lower + digits;

    /**
     * Random, symbols and buf are shared statics replaced on every call, so calls are synchronized
     * on the class.
     */
    private static Random random;

    private static char[] symbols;

    private static char[] buf;

    private static String nextString()
    {
        for (int idx = 0; idx < buf.length; ++idx)
        {
            // Each character is picked uniformly from the 62 letters and digits.
            buf[idx] = symbols[random.nextInt(symbols.length)];
        }

        return new String(buf);
    }

    public static synchronized String randomString(int length)
    {
        // Construct the buffer.

        random = new SecureRandom();

        symbols = alphanum.toCharArray();

        // A zero length gives an empty string; a negative length throws
        // NegativeArraySizeException.
        buf = new char[length];

        return nextString();
    }
}
