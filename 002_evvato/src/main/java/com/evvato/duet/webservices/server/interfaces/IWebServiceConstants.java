/*
 * Holds property-name strings, plus an array that lists seven of them.
 */
package com.evvato.duet.webservices.server.interfaces;

public interface IWebServiceConstants {
    public static final String SERVER_PROPERTY      = "Server-";
    public static final String PROPERTY_PROTOCOL    = "Protocol";
    public static final String PROPERTY_JKS_FILEPATH = "JKS_Path";
    public static final String PROPERTY_JKS_PASSWORD = "JKS_Password";
    public static final String PROPERTY_JKS_KEYPASS  = "Key_Password";
    public static final String PROPERTY_RSA_KEYSIZE  = "rsa-keysize";

    /**
     * Its seven entries are "Duet-Device", "Port" and the five PROPERTY_ constants;
     * SERVER_PROPERTY is not among them.
     */
    public static final String[] SERVER_PROPERTIES = { "Duet-Device",
            "Port",
            PROPERTY_PROTOCOL,
            PROPERTY_RSA_KEYSIZE,
            PROPERTY_JKS_FILEPATH,
            PROPERTY_JKS_PASSWORD,
            PROPERTY_JKS_KEYPASS };

}
