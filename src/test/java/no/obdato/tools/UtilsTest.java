/*
 * Checks Utils' number formatting: doubleToFixed rounds to the given count of decimals and pads
 * with zeros, so 9.96 gives "10.0" and 7.5 gives "8", and intToHex writes the given count of bytes
 * as two hex digits each.
 */
package no.obdato.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void doubleToFixedRoundsToItsPrecision() {
        assertEquals("1.2", Utils.doubleToFixed(1.2, 1)); // HDOP 1.2 is 1.1999.. in binary
        assertEquals("35.9", Utils.doubleToFixed(35.93, 1));
        assertEquals("10.0", Utils.doubleToFixed(9.96, 1));
        assertEquals("-45.50", Utils.doubleToFixed(-45.5, 2));
        assertEquals("8", Utils.doubleToFixed(7.5, 0));
        assertEquals("NaN", Utils.doubleToFixed(Double.NaN, 1));
    }

    @Test
    public void intToHexWritesTheMostSignificantByteFirst() {
        assertEquals("00012A3F", Utils.intToHex(0x12A3F, 4));
        assertEquals("00", Utils.intToHex(0, 1));
    }
}
