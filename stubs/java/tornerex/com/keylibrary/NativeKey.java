/*
 * Stand-in for the maker's native key library, which can't be had here. It decrypts the reply
 * bodies of the shop API's stand-in (stubs/ShopServer.java): Base64 of AES under the key that
 * the two stand-ins share.
 */
package tornerex.com.keylibrary;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeKey {
    private static final byte[] KEY = "shop-stub-key-16".getBytes(StandardCharsets.UTF_8);

    /** The decrypted body, or "" for a body that doesn't decrypt. */
    public String decryptFromNative(String body) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
