/*
 * Fixed set of three claim-key constants built on TypeSafeEnumBase, with a read-only VALUES list
 * that fromString searches by name.
 */
package com.evvato.duet.webservices.server.auth.jwt;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JWTClaimKeysTSE extends TypeSafeEnumBase {
    
    protected JWTClaimKeysTSE(final String name) {
        super(name);
    }
    
    /**
     * Instance method that delegates to the base lookup over VALUES and casts the element it
     * returns.
     */
    public JWTClaimKeysTSE fromString(final String data) {
        return (JWTClaimKeysTSE)fromString(data, VALUES);
    }
    
    public static final JWTClaimKeysTSE SUBJECT    = new JWTClaimKeysTSE("jwt-subject");
    public static final JWTClaimKeysTSE ISSUER     = new JWTClaimKeysTSE("jwt-issuer");
    public static final JWTClaimKeysTSE AUDIENCE   = new JWTClaimKeysTSE("jwt-audience");
    
    private final static JWTClaimKeysTSE[] PRIVATE_VALUES = {SUBJECT, ISSUER, AUDIENCE};
    @SuppressWarnings("rawtypes")
    public final static List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));

}
