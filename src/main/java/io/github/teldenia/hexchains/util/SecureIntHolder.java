/*
 * Holds an int only in XOR-masked form and turns it into a checksummed string for storage. set,
 * increment and getValue all use the same mask. encode writes "crc/stored", where stored is the
 * masked value plus 9 and crc is a CRC32 of that number's text followed by the key. decode
 * recomputes the CRC and takes the value only if it matches; otherwise it falls back to the reset
 * state.
 */
package io.github.teldenia.hexchains.util;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class SecureIntHolder {

    private CRC32 crc;
    /**
     * The initial and reset value is the mask itself, so getValue() returns 0 until a value is set
     * or decoded.
     */
    private int encryptedValue = 1977459372;

    public SecureIntHolder() {
        crc = new CRC32();
    }

    public void set(int value) {
        encryptedValue = 0x75dda2ac ^ value;
    }

    public void increment(int value) {
        // Unmasks, adds, then masks again. An overflow wraps the same way as plain int addition.
        encryptedValue = ((encryptedValue ^ 0x75dda2ac) + value) ^ 0x75dda2ac;
    }

    public int getValue() {
        return encryptedValue ^ 0x75dda2ac;
    }

    public String encode(String key) {
        String result = "";
        try {
            int secValue = encryptedValue + 9;
            // The key is part of the checksum, so a string saved under one key fails decode under
            // another key.
            byte[] saltWord = (secValue + key).getBytes("UTF-8");
            crc.reset();
            crc.update(saltWord);
            result = crc.getValue() + "/" + secValue;
        } catch (UnsupportedEncodingException e) {}
        return result;
    }

    public boolean decode(String value, String key) {
        boolean success = false;
        String[] secure = value.split("/");
        // A missing preference arrives as "", which splits into one part and so resets to 0.
        if (secure.length != 2) {
            encryptedValue = 1977459372;
        } else {
            try {
                long crcFromFile = Long.parseLong(secure[0]);
                crc.reset();
                crc.update((secure[1] + key).getBytes("UTF-8"));
                if (crcFromFile != crc.getValue()) {
                    encryptedValue = 1977459372;
                } else {
                    // Undoes the +9 added in encode.
                    encryptedValue = Integer.parseInt(secure[1]) - 9;
                    success = true;
                }
            } catch (Exception e) {
                encryptedValue = 1977459372;
            }
        }
        return success;
    }

}
