/*
 * Checks SecureIntHolder round trips: 1234 - 34 = 1200 encoded under one key decodes back only
 * under that key, and a wrong key, a changed second slash-separated part or an unparsable string
 * fail.
 */
package io.github.teldenia.hexchains.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecureIntHolderTest {
    @Test
    public void encodedValueDecodesOnlyUnderItsKeyAndUntampered() {
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(1234);
        holder.increment(-34);
        String saved = holder.encode("KEY");

        SecureIntHolder read = new SecureIntHolder();
        assertTrue(read.decode(saved, "KEY"));
        assertEquals(1200, read.getValue());

        assertFalse(read.decode(saved, "OTHER"));
        assertEquals(0, read.getValue());

        // Set to 5 first, so the 0 after each failure shows a failed decode resets the value.
        read.set(5);
        String[] parts = saved.split("/");
        assertFalse(read.decode(parts[0] + "/" + (Integer.parseInt(parts[1]) + 1), "KEY"));
        assertEquals(0, read.getValue());
        assertFalse(read.decode("garbage", "KEY"));
        assertEquals(0, read.getValue());
    }
}
