/*
 * Builds a signature by joining three seven-character slices of the conversion data and hashing
 * them with SHA-1 into lowercase hex.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Map;

public class Sha1Signer {

    public String buildSignature(Map<String, String> conversionData) {
        String appsflyerKey = conversionData.get("appsflyerKey");
        String af_timestamp = conversionData.get("af_timestamp");
        String uid = conversionData.get("uid");

        // Takes the first seven characters of the key and the uid and the last seven of the
        // timestamp; for "123456789012" that last slice is "6789012". Each value must be present
        // with at least seven characters, or the call throws.
        String string1 = appsflyerKey.substring(0, 7);
        String string2 = uid.substring(0, 7);
        String string3 = af_timestamp.substring(af_timestamp.length()-7);

        String basic_sha_string = string1 + string2 + string3;
        return sha1(basic_sha_string);
    }

    public static String sha1(String input) {
        String sha1 = null;
        try {
            MessageDigest msdDigest = MessageDigest.getInstance("SHA-1");
            msdDigest.reset();
            msdDigest.update(input.getBytes("UTF-8"));
            sha1 = toHex(msdDigest.digest());
        } catch (Exception e) {
            AfLogger.log(e.toString());
        }
        // Null when hashing fails; the error is only logged.
        return sha1;
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x keeps leading zeros, so each byte gives two digits and a SHA-1 digest gives 40.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }


}
