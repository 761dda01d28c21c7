// Stands in for KJFrame's RC4 helper org.kymjs.kjframe.utils.CipherUtils.HloveyRC4 (KJFrame is not served):
// RC4 over the UTF-8 bytes of the data, output as lower-case hex.
package org.kymjs.kjframe.utils;

import java.nio.charset.StandardCharsets;

public final class CipherUtils {

    private CipherUtils() {
    }

    /** RC4-encrypts data with key (both as UTF-8 bytes) and returns the cipher bytes as lower-case hex. */
    public static String HloveyRC4(String data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // key-scheduling algorithm
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // pseudo-random generation, XORed into the data
        StringBuilder out = new StringBuilder(in.length * 2);
        for (int n = 0, i = 0, j = 0; n < in.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            int b = (in[n] ^ s[(s[i] + s[j]) & 0xff]) & 0xff;
            out.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
