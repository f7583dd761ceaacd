/*
 * Builds an OAuth 1.0a Authorization header value signed with HMAC-SHA1 from a consumer key/secret
 * and token/secret pair. generateHeader creates one nonce and one timestamp per call and uses them
 * in both the signature base string and the header, so the signature covers exactly the values
 * that are sent. The base string is made from percent-encoded, name-sorted parameters. It is
 * signed with a key made from the two secrets. Each oauth_ field is then appended as key="value"
 * after the "OAuth " prefix.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TwitterOauthHeaderGenerator {
    private static final String oauth_version = "oauth_version";
    private static final String oauth_timestamp = "oauth_timestamp";
    private static final String oauth_callback = "oauth_callback";
    private static final String oauth_nonce = "oauth_nonce";
    private static final String oauth_signature_method = "oauth_signature_method";
    private static final String oauth_consumer_key = "oauth_consumer_key";
    private static final String oauth_token = "oauth_token";
    private static final String oauth_signature = "oauth_signature";
    /**
     * JCA algorithm name passed to Mac.getInstance; the OAuth wire name "HMAC-SHA1" is kept
     * separately in signatureMethod.
     */
    private static final String HMAC_SHA1 = "HmacSHA1";
    private String consumerKey;
    private String consumerSecret;
    private String token;
    private String tokenSecret;
    private String signatureMethod;
    private String version;

    /**
     * The signature method and version are fixed here, so every header from this instance signs
     * with HMAC-SHA1 and declares version 1.0.
     */
    public TwitterOauthHeaderGenerator(String consumerKey, String consumerSecret, String token, String tokenSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.signatureMethod = "HMAC-SHA1";
        this.version = "1.0";
    }

    /**
     * The parameters map and oauth_callback are included in the signature base string together
     * with the other oauth_ values.
     */
    public String generateHeader(String httpMethod,
                                 String url,
                                 Map<String, String> parameters,
                                 String oauthCallback) {
        StringBuilder header = new StringBuilder();
        String nonce = getNonce();
        String timestamp = getTimestamp();
        // Copying into a fresh map keeps the caller's map untouched when the callback entry is
        // added.
        Map<String, String> signedParameters = new HashMap<>();
        if (parameters != null) {
            signedParameters.putAll(parameters);
        }
        // Put after putAll, so a caller-supplied oauth_callback entry is replaced by the
        // oauthCallback argument.
        signedParameters.put(oauth_callback, oauthCallback);
        String signatureBaseString = generateSignatureBaseString(httpMethod, url, signedParameters, nonce, timestamp);
        String signature = encryptUsingHmacSHA1(signatureBaseString);
        header.append("OAuth ");
        append(header, oauth_consumer_key, consumerKey);
        append(header, oauth_token, token);
        append(header, oauth_signature_method, signatureMethod);
        append(header, oauth_timestamp, timestamp);
        append(header, oauth_nonce, nonce);
        // The callback is percent-encoded once, inside append.
        append(header, oauth_callback, oauthCallback);
        append(header, oauth_version, version);
        append(header, oauth_signature, signature);
        header.deleteCharAt(header.length() - 1);
        return header.toString();
    }

    private String generateSignatureBaseString(String httpMethod,
                                               String url,
                                               Map<String, String> parameter,
                                               String nonce,
                                               String timestamp) {

        // Keys and values are encoded before sorting because OAuth sorts on the encoded names;
        // caller entries go in last and overwrite any oauth_ field of the same encoded name.
        Map<String, String> parameterMap = new HashMap<>();
        put(parameterMap, oauth_consumer_key, consumerKey);
        put(parameterMap, oauth_nonce, nonce);
        put(parameterMap, oauth_signature_method, signatureMethod);
        put(parameterMap, oauth_timestamp, timestamp);
        put(parameterMap, oauth_token, token);
        put(parameterMap, oauth_version, version);
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            put(parameterMap, entry.getKey(), entry.getValue());
        }

        // TreeMap orders by String comparison, which for these ASCII encoded keys matches byte
        // order; keys are unique because the source is a map.
        Map<String, String> sortedParameterMap = new TreeMap<>(parameterMap);
        StringBuilder parameterString = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParameterMap.entrySet()) {
            // Values are already encoded once here and the whole string is encoded again at the
            // return, so a space in a value becomes %20 and then %2520.
            parameterString.append(entry.getKey() + "=" + entry.getValue()).append("&");
        }
        parameterString.deleteCharAt(parameterString.length() - 1);   // delete last '&'
        return httpMethod.toUpperCase() + "&" + encode(url) + "&" + encode(parameterString.toString());
    }

    private String encryptUsingHmacSHA1(String signatureBaseString) {
        // The signing key joins the encoded consumer secret and encoded token secret with '&'.
        String oauthSignatureKey = encode(consumerSecret) + "&" + encode(tokenSecret);
        SecretKeySpec signingKey = new SecretKeySpec(oauthSignatureKey.getBytes(StandardCharsets.UTF_8), HMAC_SHA1);
        Mac mac;
        try {
            mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
        // HMAC-SHA1 gives 20 bytes, which Base64 turns into a 28-character signature.
        return new String(Base64.encodeBase64(mac.doFinal(signatureBaseString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }

    /**
     * URLEncoder does form encoding; the loop rewrites it toward RFC 3986, e.g. "a b*~" becomes
     * "a+b*%7E" from URLEncoder and then "a%20b%2A~".
     */
    private String encode(String data) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder buf = new StringBuilder(encoded.length());
        char focus;
        for (int i = 0; i < encoded.length(); i++) {
            focus = encoded.charAt(i);
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
                buf.append("%20");
            } else if (focus == '%' && (i + 1) < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        return buf.toString();
    }

    private void put(Map<String, String> parameterMap, String key, String value) {
        parameterMap.put(encode(key), encode(value));
    }

    private void append(StringBuilder builder, String key, String value) {
        builder.append(encode(key)).append("=\"").append(encode(value)).append("\", ");
    }

    /**
     * Builds a 42-character nonce from letters and digits only, so percent-encoding leaves it
     * unchanged.
     */
    private String getNonce() {
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        while (stringBuilder.length() < 42) {
            int index = (int) (random.nextFloat() * "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".length());
            stringBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".charAt(index));
        }
        return stringBuilder.toString();
    }

    private String getTimestamp() {
        // Seconds since the epoch, rounded to the nearest second, e.g. 1700000000600 ms gives
        // "1700000001".
        long unix_time = Math.round(new Date().getTime() / 1000.0);
        return unix_time + "";
    }
}
