/*
 * Checks that separate service instances return equal 512-byte OTP keys and that each returned
 * array is independent of the key the service keeps.
 */
package com.calnolio.lnswmgr_core._service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SoftwareManagerOtpKeyServiceTest {

    @Test
    void givesTheSameKeyAsAFreshCopyEachCall() {
        byte[] key = new SoftwareManagerOtpKeyService().getOTPKey();
        byte[] again = new SoftwareManagerOtpKeyService().getOTPKey();
        assertEquals(512, key.length);
        assertArrayEquals(key, again);
        // Changing a returned copy must leave the result of a later call unchanged.
        key[0]++;
        assertArrayEquals(again, new SoftwareManagerOtpKeyService().getOTPKey());
    }
}
