/*
 * Keeps the server's token and password keys in static fields: two P-256 elliptic-curve JWKs, one
 * for signing and one for encryption, and an RSA key pair. All of them are persisted together as
 * one JSON string in a registry entry, along with a generation timestamp. initialize stores the
 * expected subject, issuer and audience claims. reinitialize clears the keys, restores whatever
 * read() can parse, lets the lazy getters and getRsaKeys create any that are missing, then saves
 * the full set back. Tokens are built by signing claims with getJWS and wrapping the result with
 * getJWE; getJWEClaim or validateJWE decrypt and verify incoming tokens in one pass against the
 * stored claims, while the RSA private key decrypts Base64 passwords for validateNxUser.
 */
package com.evvato.duet.webservices.server.auth.util;

import com.evvato.core.master.SystemConfig;
import com.evvato.duet.core.registry.Registry;
import com.evvato.duet.webservices.server.auth.jwt.JWTClaimKeysTSE;
import com.evvato.duet.webservices.server.auth.rsa.RSAUtil;
import com.evvato.duet.webservices.server.util.RegistryUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.Cookie;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.keys.EllipticCurves;
import org.jose4j.lang.JoseException;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthTool {
	
	/**
	 * Keys of the stored JSON document, which save() writes as {timestamp, jwk:{signing,
	 * encrypting}, rsa:{public, private}}; read() must use the same names or the stored keys
	 * cannot be restored.
	 */
	private static final String 	OBJ_JWK_KEY		= "jwk";
	private static final String		OBJ_JWK_SIGNING		= "signing";
	private static final String		OBJ_JWK_ENCRYPTING	= "encrypting";
	
	public static final String 		JWT_CLAIM_USERNAME = "name";
	public static final String 		JWT_CLAIM_CLIENTHOST = "clienthost";
	
	/**
	 * Current EC keys, null until read() restores them or the lazy getters generate them;
	 * reinitialize resets both to null first.
	 */
	private static PublicJsonWebKey encryptionJwk;
	private static PublicJsonWebKey signingJwk;

public enum AUTH_WARNING
{
	JWT_NOT_PERSISTENT, JWT_NOT_SUPPORTED
}

/**
 * Expected subject, issuer and audience for incoming tokens, filled by initialize and read each
 * time a token consumer is built; a missing entry gives null.
 */
private static final Map<JWTClaimKeysTSE, String> jwtClaims = new HashMap<>();


// RSA key generation
	private static final String 	OBJ_RSA_KEY		= "rsa";
	private static final String		OBJ_KEY_PRIVATE		= "private";
	private static final String		OBJ_KEY_PUBLIC		= "public";

	/**
	 * RSA pair used to decrypt passwords; getRsaKeys generates a new one only when either half is
	 * null.
	 */
	private static PrivateKey rsaPrivateKey;
private static PublicKey rsaPublicKey;






//Registry
	private static final String REG_KEY = "com.evvato.duet.webui.server.auth.AuthTool";
	/**
	 * All key material is stored in this registry under REG_KEY with value name REG_KEY_AUTH, as a
	 * single JSON string.
	 */
	private static final Registry registry = new Registry();
	private static final String REG_KEY_AUTH = "auth";
	private static final String OBJ_KEY_TIMESTAMP = "timestamp";
	/**
	 * Time the current RSA pair was generated, in Timestamp.toString form; restored from the
	 * registry by read().
	 */
	private static String timestamp;
	
	/**
	 * Serializes every key, private parts included, and overwrites the stored entry. Calling the
	 * EC getters here generates any missing JWK. Public RSA keys go out in their X.509 encoding
	 * and private ones in PKCS#8, both as Base64, which is the form read() hands to RSAUtil.
	 */
	private static void save()
	{
		try
		{
			JSONObject jwk = new JSONObject();
			jwk.put(OBJ_JWK_SIGNING, 		getSigningJwk().toJson(JsonWebKey.OutputControlLevel.INCLUDE_PRIVATE));
			jwk.put(OBJ_JWK_ENCRYPTING, 	getEncryptionJwk().toJson(JsonWebKey.OutputControlLevel.INCLUDE_PRIVATE));

			JSONObject rsa = new JSONObject();
			rsa.put(OBJ_KEY_PUBLIC, Base64.getEncoder().encodeToString(getRSAPublicKey().getEncoded()));
			rsa.put(OBJ_KEY_PRIVATE, Base64.getEncoder().encodeToString(getRSAPrivateKey().getEncoded()));
			
			JSONObject obj = new JSONObject();
			obj.put(OBJ_KEY_TIMESTAMP, getTimeStamp());
			obj.put(OBJ_JWK_KEY, jwk);
			obj.put(OBJ_RSA_KEY, rsa);
			RegistryUtil.writeKey(registry, REG_KEY, REG_KEY_AUTH, obj.toString());
		}
		catch (JSONException e)
		{
			System.out.println("AuthTool Failed to save json data to Registry.");
		}
	}
	
	/**
	 * Restores the timestamp, both JWKs and the RSA pair in that order. A parse failure stops at
	 * that step and leaves the later fields null, so reinitialize regenerates them. Errors are
	 * only logged, never thrown.
	 */
	private static void read()
	{
		try
		{
			JSONObject obj = new JSONObject (RegistryUtil.readKey(registry, REG_KEY, REG_KEY_AUTH));
			setTimeStamp(obj.getString(OBJ_KEY_TIMESTAMP));
			
			setSigningJwk(PublicJsonWebKey.Factory.newPublicJwk(obj.getJSONObject(OBJ_JWK_KEY).getString(OBJ_JWK_SIGNING)));
			setEncryptionJwk(PublicJsonWebKey.Factory.newPublicJwk(obj.getJSONObject(OBJ_JWK_KEY).getString(OBJ_JWK_ENCRYPTING)));

			String encodedPublicKey = obj.getJSONObject(OBJ_RSA_KEY).getString(OBJ_KEY_PUBLIC);
			setRSAPublicKey(RSAUtil.getPublicKey(encodedPublicKey));
			String encodedPrivateKey = obj.getJSONObject(OBJ_RSA_KEY).getString(OBJ_KEY_PRIVATE);
			setRSAPrivateKey(RSAUtil.getPrivateKey(encodedPrivateKey));
		}
		catch (JoseException e)
		{
			System.out.println("AuthTool Failed to restore keys from json data.");
		}
		catch (JSONException e)
		{
			System.out.println("AuthTool Failed to read json data from Registry.");
		}
	}
	
	/**
	 * Blanks the stored value and then removes the entry, so a following read() has no old keys to
	 * restore.
	 */
	private static void delete()
	{
		RegistryUtil.writeKey(registry, REG_KEY, REG_KEY_AUTH, "");
		RegistryUtil.removeKey(registry, REG_KEY, REG_KEY_AUTH);
	}
	
	public static String getTimeStamp()
	{
		return timestamp;
	}
	
	private static void setTimeStamp(String ts)
	{
		timestamp = ts;
	}

/**
 * Must run before getJWEClaim or validateJWE, because their expected claims come from jwtClaims.
 * The map is cleared before copying so that claims from an earlier call do not linger.
 */
public static void initialize(Map<JWTClaimKeysTSE, String> claims)
{
	registry.createKey(REG_KEY, false);
	jwtClaims.clear();
	claims.forEach((k,v) -> jwtClaims.put(k, v));
}

/**
 * Always returns true, even when reinitialize stopped early because a key could not be generated.
 */
public static boolean initialize(Map<JWTClaimKeysTSE, String> claims, int keysize)
{
	initialize(claims);
	reinitialize(keysize);
	return true;
}

private static String getJwtClaim(JWTClaimKeysTSE key)
{
	return jwtClaims.get(key);
}

/**
 * Keeps an existing pair; otherwise it generates both halves. Returns false only when no RSA
 * provider is available.
 */
private static boolean getRsaKeys(int keysize)
{
	if (getRSAPublicKey() == null || getRSAPrivateKey() == null)
	{
		try
		{
			// Generate a new pair if either key is missing.
			generateRSAKeys(keysize);
			// The timestamp is refreshed only when a new pair is made, so it records the age of
			// the keys rather than the startup time.
			setTimeStamp(new Timestamp(System.currentTimeMillis()).toString());
			System.out.println("AuthTool New Authentication and Authorization keys have been generated.  All clients required to login again.");
		}
		catch (NoSuchAlgorithmException e)
		{
			System.out.println("AuthTool Exception at generateRSAKeys(" + keysize + ") " + e.getLocalizedMessage());
			return false;
		}
	}
	return true;
}

/**
 * Rebuilds key state from the registry. Every field is cleared first so that nothing from a
 * previous run survives a failed read.
 */
public static void reinitialize(int keysize)
{
	setEncryptionJwk(null);
	setSigningJwk(null);
	setRSAPrivateKey(null);
	setRSAPublicKey(null);
	setTimeStamp(null);
	
	read();
	
	// The getters generate any JWK that read() did not restore, so this is true only if generation
	// itself failed. Returning here skips save() and leaves the registry as it was.
	if (getEncryptionJwk() == null || getSigningJwk() == null)
	{
		return;
	}
	
	if(!getRsaKeys(keysize))
	{
		return;
	}
	
	// Saving even when everything was restored writes any newly generated keys and the timestamp
	// back to the registry.
	save();
	printRSAPublicKey();
}

	/**
	 * Deleting the stored entry first means reinitialize finds nothing to restore, so a fresh set
	 * of keys is generated and saved.
	 */
	public static void regenerate(Map<JWTClaimKeysTSE, String> claims, int keysize)
	{
		delete();
		initialize(claims, keysize);
	}

// End Registy
	
	
	
	
	
	
// JWT Encryption
	private static PublicJsonWebKey getEncryptionJwk()
	{
		// Lazily creates a P-256 key with kid "encryption key" on first use. If generation throws,
		// the field stays null and null is returned instead of an exception.
		if (encryptionJwk == null)
		{
			try
			{
				encryptionJwk = EcJwkGenerator.generateJwk(EllipticCurves.P256);
				encryptionJwk.setKeyId("encryption key");
			}
			catch (JoseException e)
			{
				System.out.println("AuthTool Exception at getEncryptionJwk(): " + e.getLocalizedMessage());
			}
		}
		return encryptionJwk;
	}
	
	private static void setEncryptionJwk(PublicJsonWebKey jwk)
	{
		encryptionJwk = jwk;
	}

	/**
	 * Null when no encryption key exists or none could be generated.
	 */
	public static PublicKey getJWTEncryptionPublicKey()
	{
		return getEncryptionJwk() != null ? getEncryptionJwk().getPublicKey() : null;
	}
	
	private static PrivateKey getJWTEncryptionPrivateKey()
	{
		return getEncryptionJwk() != null ? getEncryptionJwk().getPrivateKey() : null;	
	}
// End Encryption
	

	
	
	
//JWT Signature
	private static PublicJsonWebKey getSigningJwk()
	{
		// Same lazy pattern as getEncryptionJwk, with kid "signing key".
		if (signingJwk == null)
		{
			try
			{
				PublicJsonWebKey jwk = EcJwkGenerator.generateJwk(EllipticCurves.P256);
				jwk.setKeyId("signing key");
				setSigningJwk(jwk);
			}
			catch (JoseException e)
			{
				System.out.println("AuthTool Exception at getSigningJwk(): " + e.getLocalizedMessage());
			}
		}
		return signingJwk;
	}

	private static void setSigningJwk(PublicJsonWebKey jwk)
	{
		signingJwk = jwk;
	}
	
	public static PublicKey getJWTSigningPublicKey()
	{
		return getSigningJwk() != null ? getSigningJwk().getPublicKey() : null;
	}

	/**
	 * Signs the claims JSON with the signing private key using ES256 and puts its kid in the
	 * header, so the result verifies only against getJWTSigningPublicKey. The output is the
	 * compact three-part form.
	 */
	public static String getJWS(JwtClaims claims) throws JoseException
	{
		// Create the JWS for the claims.
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setKey(getSigningJwk().getPrivateKey());
		jws.setKeyIdHeaderValue(getSigningJwk().getKeyId());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
		return jws.getCompactSerialization();
	}
	
	/**
	 * Encrypts a compact JWS for the server's own encryption key: ECDH-ES with A128KW wraps a
	 * per-token content key, and A128CBC-HS256 encrypts the payload. The cty header JWT tells the
	 * JwtConsumer in getJWEClaim and validateJWE to treat the decrypted payload as a nested token
	 * and verify its signature.
	 */
	public static String getJWE(String jwt) throws JoseException
	{
		// Create the JWE to encrypt the jwt
		JsonWebEncryption jwe = new JsonWebEncryption();
		jwe.setAlgorithmHeaderValue(KeyManagementAlgorithmIdentifiers.ECDH_ES_A128KW);
		jwe.setEncryptionMethodHeaderParameter(ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);
		jwe.setKey(getJWTEncryptionPublicKey());
		jwe.setContentTypeHeaderValue("JWT");
		jwe.setPayload(jwt);
		return jwe.getCompactSerialization();
	}
	
	/**
	 * Accepts only the two algorithms that getJWE sets. Any other algorithm, a wrong key or a
	 * malformed string raises JoseException, which is logged and yields the empty string.
	 */
	private static String decryptJWE(String jwe)
	{
		String jws = "";
		AlgorithmConstraints jweAlgConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				KeyManagementAlgorithmIdentifiers.ECDH_ES_A128KW);
		
		AlgorithmConstraints jweEncConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);
		
		JsonWebEncryption decrypted = new JsonWebEncryption();
		try
		{
			decrypted.setAlgorithmConstraints(jweAlgConstraints);
			decrypted.setContentEncryptionAlgorithmConstraints(jweEncConstraints);
			decrypted.setKey(getEncryptionJwk().getPrivateKey());
			decrypted.setCompactSerialization(jwe);
			jws = decrypted.getPayload();
		}
		catch (JoseException e)
		{
			System.out.println("AuthTool -> Exception at decryptJWE() " + e.getLocalizedMessage());
		}
		return jws;
	}
	
	/**
	 * Restricts the signature algorithm to ES256 and returns the inner claims JSON. The
	 * verification result is printed, and a JoseException yields the empty string.
	 */
	private static String unsignJWS(String jws)
	{
		String jwt = "";
		JsonWebSignature unsigned = new JsonWebSignature();
		unsigned.setAlgorithmConstraints(new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT, AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256));
		try 
		{
			unsigned.setCompactSerialization(jws);
			unsigned.setKey(getJWTSigningPublicKey());
			System.out.println("JWS Signature is valid: " + unsigned.verifySignature());
			jwt = unsigned.getPayload();
		} catch (JoseException e)
		{
			System.out.println("AuthTool -> Exception at decryptJWE() " + e.getLocalizedMessage());
		}
		return jwt;
	}
	
	/**
	 * Decrypts, verifies and validates in one call, then returns one claim as text. The token must
	 * carry an expiry, with 30 seconds of clock skew allowed, and a subject. Its subject, issuer
	 * and audience must equal the values stored by initialize. Any failed check throws
	 * InvalidJwtException, which getJwtExceptionMessage can turn into a label.
	 */
	public static String getJWEClaim(String jwe, String claim) throws InvalidJwtException
	{
		AlgorithmConstraints jwsAlgConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
		
		AlgorithmConstraints jweAlgConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				KeyManagementAlgorithmIdentifiers.ECDH_ES_A128KW);
		
		AlgorithmConstraints jweEncConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);

		// Each whitelist limits its layer to exactly the algorithm that getJWS or getJWE produces.
		JwtConsumer jwtConsumer = new JwtConsumerBuilder()
				.setRequireExpirationTime()
				.setAllowedClockSkewInSeconds(30)
				.setRequireSubject()
				.setExpectedSubject(getJwtClaim(JWTClaimKeysTSE.SUBJECT))
				.setExpectedIssuer(getJwtClaim(JWTClaimKeysTSE.ISSUER))
				.setExpectedAudience(getJwtClaim(JWTClaimKeysTSE.AUDIENCE))
				.setVerificationKey(getJWTSigningPublicKey())
				.setDecryptionKey(getJWTEncryptionPrivateKey())
				.setJwsAlgorithmConstraints(jwsAlgConstraints)
				.setJweAlgorithmConstraints(jweAlgConstraints)
				.setJweContentEncryptionAlgorithmConstraints(jweEncConstraints)
				.build();
			
		JwtClaims jwtClaims = jwtConsumer.processToClaims(jwe);
		return jwtClaims.getClaimValueAsString(claim);
	}
	
	/**
	 * Runs the same checks as getJWEClaim and never returns false: every failure surfaces as
	 * InvalidJwtException, so callers must catch it. Both methods build identical consumers, so
	 * any rule change must be made in both.
	 */
	public static Boolean validateJWE(String jwe) throws InvalidJwtException
	{
		AlgorithmConstraints jwsAlgConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
		
		AlgorithmConstraints jweAlgConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				KeyManagementAlgorithmIdentifiers.ECDH_ES_A128KW);
		
		AlgorithmConstraints jweEncConstraints = new AlgorithmConstraints(
				AlgorithmConstraints.ConstraintType.PERMIT,
				ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);

		JwtConsumer jwtConsumer = new JwtConsumerBuilder()
				.setRequireExpirationTime()
				.setAllowedClockSkewInSeconds(30)
				.setRequireSubject()
				.setExpectedSubject(getJwtClaim(JWTClaimKeysTSE.SUBJECT))
				.setExpectedIssuer(getJwtClaim(JWTClaimKeysTSE.ISSUER))
				.setExpectedAudience(getJwtClaim(JWTClaimKeysTSE.AUDIENCE))
				.setVerificationKey(getJWTSigningPublicKey())
				.setDecryptionKey(getJWTEncryptionPrivateKey())
				.setJwsAlgorithmConstraints(jwsAlgConstraints)
				.setJweAlgorithmConstraints(jweAlgConstraints)
				.setJweContentEncryptionAlgorithmConstraints(jweEncConstraints)
				.build();

		jwtConsumer.processToClaims(jwe);
		return true;
	}


	// End JWT Signature
	
	
	
	
// RSA Encryption
	private static void generateRSAKeys(int size) throws NoSuchAlgorithmException
	{
		// size is the modulus length in bits. Both halves are replaced together, so getRsaKeys
		// never sees a mixed pair.
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
		System.out.println("AuthTool Generating " + keyGen.getAlgorithm() + " KeyPair with size " + size + ".  This will take a few minutes...");
		keyGen.initialize(size);
		KeyPair pair = keyGen.generateKeyPair();
		setRSAPrivateKey(pair.getPrivate());
		setRSAPublicKey(pair.getPublic());
	}

	private static PrivateKey getRSAPrivateKey()
	{
		return rsaPrivateKey;
	}
	
	private static void setRSAPrivateKey(PrivateKey key)
	{
		rsaPrivateKey = key;
	}

	private static PublicKey getRSAPublicKey()
	{
		return rsaPublicKey;
	}
	
	private static void setRSAPublicKey(PublicKey key)
	{
		rsaPublicKey = key;
	}
	
	public static String getRSAPublicKeyString()
	{
		// Base64 of the X.509 encoding, or the empty string when no pair exists.
		return getRSAPublicKey() == null ? "" : Base64.getEncoder().encodeToString(getRSAPublicKey().getEncoded());
	}
	
	/**
	 * Prints the public key as a quoted string-concatenation expression between PEM markers.
	 */
	private static void printRSAPublicKey()
	{
		System.out.println("\"-----BEGIN PUBLIC KEY-----\\n\"+");		
		// The lookbehind on \G splits after every 65 characters counted from the previous split. A
		// 392-character key gives six 65-character segments and one of 2. With no key, splitting
		// the empty string yields a single empty segment.
		String[] split = getRSAPublicKeyString().split("(?<=\\G.{65})");
		for (String segment : split)
		{
			System.out.println(String.format("\"%s\"+", segment));
		}
		System.out.println("\"\\n-----END PUBLIC KEY-----\";");
	}

	/**
	 * Any of the listed crypto failures is logged and returns the empty string, which
	 * validateNxUser treats as a rejection.
	 */
	public static String decryptRSA(byte[] data)
	{
		try 
		{
			return RSAUtil.decrypt(data, getRSAPrivateKey());
		} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException e)
		{
			System.out.println("AuthTool Exception at decrypt(<byte[]>): " + e.getLocalizedMessage());
		}
		return "";
	}

	/**
	 * The password arrives as Base64 of ciphertext for the public half of the RSA pair; it is
	 * decoded and decrypted before the check. Null inputs or an empty decryption are rejected at
	 * once.
	 */
	public static boolean validateNxUser(String username, String password)
	{
		if (username == null || password == null)
		{
			return false;
		}
		
		String decryptedPassword = AuthTool.decryptRSA(Base64.getDecoder().decode(password.getBytes()));
		
		if (decryptedPassword == null || decryptedPassword.isEmpty())
		{
			return false;
		}
		
		try
		{
			// The security API is reached by reflection. The class is loaded by name and created
			// through its no-argument constructor, then its getSession(String, String) is called
			// with the user name and the decrypted password.
			String javaJniSecurityClassName = "com.evvato.duet.core.master.JavaJniSecurityAPIs";
			Class<?> javaJniSecurityClass = Class.forName(javaJniSecurityClassName);
			Object javaJniSecurity = javaJniSecurityClass.newInstance();
			String methodName = "getSession";
			Class[] paramTypes = {String.class, String.class};
			Method getSessionMethod = javaJniSecurity.getClass().getMethod(methodName, paramTypes);

			String securitySessionInfoName = "com.evvato.core.SecuritySessionInfo";
			Class<?> securitySessionInfoClass = Class.forName(securitySessionInfoName );
			Object securitySessionInfo = getSessionMethod.invoke(javaJniSecurity, username, decryptedPassword);
			// Success means the result's public error field is an Integer equal to 0. Field.get
			// boxes an int field, so any other type or value returns false.
			Field errorField = securitySessionInfoClass.getField("error");
			
			return errorField.get(securitySessionInfo).equals(0);
		}
		catch (Exception e)
		{
			// Any failure, including a missing class, a failed invoke or a null session result, is
			// logged and treated as a rejection.
			System.out.println("AuthTool Exception at validateNxUser for username(" + username + "): " + e.getMessage());
		}
		
		return false;
	}
// End RSA Encryption
	

//Helper Methods
	public static String getJwtExceptionMessage(InvalidJwtException e)
	{
		// Expiry is tested first, then the codes in this fixed order, and the first match wins. An
		// exception carrying both code 8 and code 9 is reported as "Audience Invalid". Unmatched
		// cases fall back to the cause's message, and every result is prefixed with
		// "InvalidJwtException: ".
		String error = "";
		if (e.hasExpired())
		{
			error = "JWT expired";
		}
		else if(e.hasErrorCode(8))
		{
			error = "Audience Invalid";
		}
		else if(e.hasErrorCode(7))
		{
			error = "Audience Missing";
		}
		else if(e.hasErrorCode(19))
		{
			error = "Encryption Missing";
		}
		else if(e.hasErrorCode(2))
		{
			error = "Expiration Missing";
		}
		else if(e.hasErrorCode(5))
		{
			error = "Expiration Too Far In The Future";
		}
		else if(e.hasErrorCode(20))
		{
			error = "Integrity Missing";
		}
		else if(e.hasErrorCode(23))
		{
			error = "Issued At Invalid Future";
		}
		else if(e.hasErrorCode(24))
		{
			error = "Issued At Invalid Past";
		}
		else if (e.hasErrorCode(3))
		{
			error = "Issued At Missing";
		}
		else if (e.hasErrorCode(12))
		{
			error = "Issuer Invalid";
		}
		else if (e.hasErrorCode(11))
		{
			error = "Issuer Missing";
		}
		else if (e.hasErrorCode(16))
		{
			error = "JSON Invalid";
		}
		else if (e.hasErrorCode(13))
		{
			System.out.println("ID Missing");
		}
		else if (e.hasErrorCode(18))
		{
			error = "Malformed Claim";
		}
		else if (e.hasErrorCode(4))
		{
			error = "Not Before Missing";
		}
		else if (e.hasErrorCode(6))
		{
			error = "Not Yet Valid";
		}
		else if (e.hasErrorCode(9))
		{
			error = "Signature Invalid";
		}
		else if (e.hasErrorCode(15))
		{
			error = "Subject Invalid";
		}
		else if (e.hasErrorCode(14))
		{
			error = "Subject Missing";
		}
		else if (e.hasErrorCode(22))
		{
			error = "Type Inalid";
		}
		else if (e.hasErrorCode(21))
		{
			error = "Type Missing";
		}
		else
		{
			error = e.getCause().getLocalizedMessage();
		}

		return "InvalidJwtException: " + error;
	}

	public static final String JWT_AUTH_ATTRIBUTE = "ATTR_JWT_AUTH";
	public static final String PRE_AUTH_ATTRIBUTE = "ATTR_PRE_AUTH";
	
	public static final String PROP_ICMP_ENABLED = "ICMP-Enabled";
	public static final String PROP_AUTH_ALL = "Authenticate-All-Requests";

	/**
	 * Returns the value of the first cookie named jwt, or null when none matches. A null array,
	 * which the servlet API gives for a request without cookies, throws inside the loop and is
	 * caught, so it also yields null.
	 */
	public static String getJwt(Cookie[] cookies)
	{
		try
		{
			for (Cookie cookie : cookies)
			{
				if ("jwt".equals(cookie.getName()))
				{
					return cookie.getValue();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("AuthTool::  Exception at getJwt(): " + e.getLocalizedMessage());
		}
		
		return null;
	}

	/**
	 * Return the host name base on string value of ip.  Value returned will be ip if no name is matched.
	 * A reverse DNS lookup through a naming context (CTX) is tried first.
	 *
	 * @param ip the address to resolve
	 * @param ping whether to check that the DNS server is reachable first
	 * @return the host name, or the ip
	 */
	public static String getHostName(String ip, boolean ping)
	{
		String[] bytes;

		// With ping set, the first configured DNS server must answer within 100 ms; otherwise the
		// ip is returned without any lookup.
		if (!isReachable(SystemConfig.getDNSList(0, 0).DNS1, 100, ping))
		{
			return ip;
		}
		else
		{
			// Only a dotted four-part address can use the reverse-DNS context; any other shape
			// makes getCTXHostName return null.
			bytes = ip.split("\\.");
			// Use context first, if nulls use InetAdress
			String retVal = getCTXHostName(bytes);
			return retVal == null ? getIAHostName(ip) : retVal;
		}
	}

	/**
	 * Without ping the check is skipped and true is returned. Otherwise InetAddress.isReachable
	 * waits up to timeout milliseconds, and an unresolvable host or any other exception counts as
	 * unreachable.
	 */
	public static boolean isReachable(String host, int timeout, boolean ping)
	{
		if (!ping)
		{
			return true;
		}

		try
		{
			InetAddress dns = InetAddress.getByName(host);
			boolean reachable = dns.isReachable(timeout);
			if (!reachable)
			{
				return false;
			}
		}
		catch(Exception e)
		{
			System.out.println("AuthToool.isReachable() Result ==> " + "Exception for host: " + host + " " + e.getLocalizedMessage());
			return false;
		}
		
		return true;
	}

	private static String getCTXHostName(String[] bytes)
	{
		String retVal = null;

		if (bytes.length == 4)
		{
			try
			{
				Hashtable env = new Hashtable();
				env.put("java.naming.factory.initial","com.sun.jndi.dns.DnsContextFactory");
				DirContext ctx = new InitialDirContext(env);
				String reverseDnsDomain = bytes[3] + "." + bytes[2] + "." + bytes[1] + "." + bytes[0] + ".in-addr.arpa";
				Attributes attrs = ctx.getAttributes(reverseDnsDomain, new String[] { "PTR" } );
				NamingEnumeration ae = attrs.getAll();
				while ( ae.hasMoreElements() )
				{
					Attribute attr = (Attribute)ae.next();
					String attrId = attr.getID();
					for (Enumeration vals = attr.getAll(); vals.hasMoreElements();)
					{
						String value = vals.nextElement().toString();
						if ( "PTR".equals(attrId))
						{
							retVal = trimValue(value);
						}
					}
				}
				ctx.close();
			}
			catch (NamingException e)
			{
			}
		}
		return retVal;
	}

	/**
	 * Drops one trailing root dot from a DNS name, so "host.example.com." becomes
	 * "host.example.com". The value must be non-empty.
	 */
	private static String trimValue(String value)
	{
		String retVal = value;
		int len = retVal.length();
		if (retVal.charAt(len-1) == '.')
		{
			retVal = retVal.substring(0, len-1);
		}
		return retVal;
	}

	/**
	 * getCanonicalHostName returns the address text itself when no name is found. An ip that
	 * throws UnknownHostException is returned unchanged.
	 */
	private static String getIAHostName(String ip)
	{
		String retVal = null;
		try
		{
			//Convert it to hostname
			retVal = InetAddress.getByName(ip).getCanonicalHostName();
		}
		catch (UnknownHostException e)
		{
			retVal = ip;
		}
		return retVal;
	}
	
	
	
}
