package com.hjy.encryption;

/**
 * Stand-in for HexUtil of the com.hjy.encryption library, which is not served (see README): only
 * the member the app calls. toByte turns a hexadecimal text (two digits a byte, either case) into
 * its bytes.
 */
public class HexUtil {

    public static byte[] toByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex text of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
