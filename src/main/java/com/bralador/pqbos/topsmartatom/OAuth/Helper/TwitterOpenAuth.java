/*
 * Runs the Twitter OAuth 1.0a flow as a BaseOpenAuth subclass. GetAuthorizationURL asks
 * TwitterOauthHeaderGenerator for a signed Authorization header aimed at the request_token
 * endpoint, built from the client ID, client secret and redirect URL held by the base class.
 * GetAccessToken makes two HTTP calls. The first goes to the authorize endpoint and yields
 * oauth_token and oauth_verifier from a JSON reply. The second sends those values with the
 * consumer key to the access_token endpoint and returns the oauth_token it gets back. hmacSha1 and
 * bytesToHex produce a lowercase hex digest for the hand-built header path.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class TwitterOpenAuth extends BaseOpenAuth
{
    private String m_strVerifierCode = "";
    private static final char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * Seconds since the epoch, taken once when the object is built, so every later use in this
     * instance shares that value.
     */
    long timemilis = System.currentTimeMillis() / 1000;
    String signature_method = "";
    String nounce = "";
    String signature = "";
    public TwitterOpenAuth()
    {
        m_nOAuthKind = OAuthKind.Twitter;
    }

        @Override
        public String GetAuthorizationURL(){
            // The request token is asked for before there is any token, so the token and its
            // secret are empty.
            TwitterOauthHeaderGenerator generator = new TwitterOauthHeaderGenerator(m_strClientID, m_strClientSecret, "", "");
            String header = generator.generateHeader("POST", "https://api.twitter.com/oauth/request_token", new HashMap<String, String>(), getRedirectURL());
            // A non-empty header from the generator is returned as is; only an empty one falls
            // through to the manual build below.
            if(header.isEmpty() == false) return header;

            nounce = getSaltString();
            signature  = "";
            signature_method = "HMAC-SHA1";

            try {
                // These fields are overwritten with their encoded forms, so m_strRedirectURL and
                // m_strClientID stay encoded on the object after this call.
                m_strRedirectURL = URLEncoder.encode(m_strRedirectURL, StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }

            try {
                m_strClientID = URLEncoder.encode(m_strClientID, StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }

            try {
                nounce = URLEncoder.encode(nounce, StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }

            try {
                signature_method = URLEncoder.encode(signature_method, StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }

            String strtimemilis = String.valueOf(timemilis);
            try {
                strtimemilis = URLEncoder.encode(String.valueOf(timemilis), StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }

            String strversion = "1.0";
            // Parameters are listed in alphabetical order by name, as the base string needs.
            signature = String.format("oauth_callback=%s&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature_method=%s&oauth_timestamp=%s&oauth_version=%s",m_strRedirectURL,m_strClientID,nounce,signature_method,strtimemilis,strversion);
            try {
                signature = URLEncoder.encode(signature, StandardCharsets.UTF_8.name());
            }catch (Exception e){

            }


            signature = "POST&https://api.twitter.com/oauth/request_token&"+signature;

            try {
                signature = hmacSha1(signature, m_strClientID);
                signature_method = "HMAC-SHA1";
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
                signature = nounce;
                signature_method = "PLAIN_TEXT";
                e.printStackTrace();
            }

            return String.format("OAuth oauth_callback=%s&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature=%s&oauth_signature_method=%s&oauth_timestamp=%s&oauth_version=%s",m_strRedirectURL, m_strClientID,nounce,signature,signature_method,timemilis,strversion);
        }

        @Override
        public String GetAccessToken(String strVerifierCode)
        {
            // The first request sends whatever the base class's getAccessToken() returns as
            // oauth_token.
            String strResponse = HttpLib.executeHttp(GetAuthorizeURL(), String.format("oauth_token=%s", getAccessToken()));
            String verifierToken = "", accessToken = "";
            // Only a reply mentioning oauth_verifier is parsed; otherwise both values stay empty
            // and the second request still goes out with empty values.
            if(strResponse.contains("oauth_verifier")) {
                JSONObject jsonObject = null;
                String strJsonString;
                try {
                    // A parse error or missing key is printed; if oauth_token was read but
                    // oauth_verifier was not, accessToken keeps the new value and verifierToken
                    // stays empty.
                    jsonObject = new JSONObject(strResponse);

                    String tag ="";
                    tag = "oauth_token";
                    strJsonString = jsonObject.get(tag).toString();
                    accessToken = strJsonString;

                    tag = "oauth_verifier";
                    strJsonString = jsonObject.get(tag).toString();
                    verifierToken = strJsonString;
                }
                catch (Exception e)    {
                    e.printStackTrace();
                }
            }
            strResponse = HttpLib.executeHttp(GetAccessTokenURL(), String.format("oauth_consumer_key=%s&oauth_token=%s&oauth_verifier=%s", m_strClientID, accessToken, verifierToken));
            JSONObject jsonObject = null;
            String strJsonString;
            // The check looks for "oauth_token", the value read afterwards;
            // the secret is fetched and then discarded.
            if(strResponse.contains("oauth_token")) {
                try {
                    jsonObject = new JSONObject(strResponse);
                    String tag = "oauth_token";
                    strJsonString = jsonObject.get(tag).toString();
                    accessToken = strJsonString;

                    tag = "oauth_token_secret";
                    jsonObject.getString(tag);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Returns the token from the second reply if it was read, otherwise the one from the
            // first reply, otherwise "".
            return accessToken;
        }

        /**
         * Returns 32 random characters drawn from letters and digits.
         */
        protected String getSaltString() {
            StringBuilder salt = new StringBuilder();
            Random rnd = new Random();
            while (salt.length() < 32) { // length of the random string.
                int index = (int) (rnd.nextFloat() * "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".length());
                salt.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".charAt(index));
            }
            return salt.toString();

        }

    /**
     * The key and value bytes use the platform default charset, not a fixed UTF-8.
     */
    private static String hmacSha1(String value, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        // Get an hmac_sha1 key from the raw key bytes
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        // Get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(value.getBytes());
        // hex-encode the hmac
        return bytesToHex(rawHmac);
    }

    /**
     * Each byte is masked to 0..255 and split into high and low nibbles, e.g. byte -1 gives 0xFF
     * and "ff", and 0x0A gives "0a"; the output is twice as long as the input.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

        /**
         * The trailing '?' is kept in the URL passed to executeHttp.
         */
        private String GetAuthorizeURL(){
            return "https://api.twitter.com/oauth/authorize?";
        }
        @Override
        public String GetAccessTokenURL(){
            return "https://api.twitter.com/oauth/access_token";
        }
    }
