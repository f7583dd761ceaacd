/*
 * Runs the license classes with no license issued. The static checks fail at once. Then, with a
 * local stub license server on port 8095, the synchronize, phone authentication and install checks
 * are all refused, and nothing is left that loadFile could read. A second test drives
 * LicenseFile.checkExpiryDate through several values of its first argument. It then sets fields on
 * the static LicenseFile store so that LicenseCheck.checkLicenseControl sees an expired
 * date-limited license.
 */
package com.bralador.pqandroid.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseCheck;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.security.LicenseSynchronize;
import com.bralador.pqandroid.license.platformlicense.service.PhoneAuthenticator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.LicenseServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Test
    public void withoutIssuedLicenceEverythingIsRefused() throws Exception {
        // Before any server call there is no license data, so the static check returns FAILED.
        assertEquals(LicenseState.FAILED, LicenseService.isEnableLicense("KCSSEAN", "Sample"));
        assertFalse(LicenseService.initLicenseEnvironment());
        // the license server (res/raw/license_properties: this machine, port 8095) refuses:
        // no license, no code, no install
        LicenseServer server = new LicenseServer();
        // The server must be up before the three calls below, and stopping it in finally frees the
        // port even when an assertion fails.
        server.start(8095);
        try {
            assertEquals(LicenseState.FAILED, new LicenseSynchronize().excuteSynchronize());
            // A refused phone authentication comes back as an empty string, not null.
            assertEquals("", new PhoneAuthenticator().executeAuthenticator("01012345678"));
            assertFalse(LicenseFile.checkInstallApplication());
        } finally {
            server.stop();
        }
        // nothing was written that a later start could load
        assertFalse(LicenseFile.loadFile("KCSSEAN"));
    }

    @Test
    public void expiryRules() {
        // today is formatted the same way as the expiry strings, so passing it with argument 1
        // shows that a date is still valid on its own day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Argument 0 accepts even an empty value. Argument 1 refuses a past date and an empty
        // string. An unrecognised 9 is refused even with a far-future date.
        assertTrue(LicenseFile.checkExpiryDate(0, ""));
        assertTrue(LicenseFile.checkExpiryDate(1, today));
        assertFalse(LicenseFile.checkExpiryDate(1, "20000101"));
        assertFalse(LicenseFile.checkExpiryDate(1, ""));
        assertFalse(LicenseFile.checkExpiryDate(9, "29991231"));

        // clear resets the static field store shared by all LicenseFile calls, so values from
        // earlier calls cannot leak into the count and control checks.
        LicenseFile.clear();
        // With a stored RUN_COUNT of 1 the limit "2" passes. After one updateRunTimeCount the same
        // limit is refused.
        LicenseFile.setFieldValue(LicenseStruct.RUN_COUNT, "1");
        assertTrue(LicenseFile.checkExpiryDate(2, "2"));
        LicenseFile.updateRunTimeCount();
        assertFalse(LicenseFile.checkExpiryDate(2, "2"));

        // an expired date-limited license is refused by the control check
        LicenseFile.setFieldValue(LicenseStruct.LICENSE_CONTROL, "");
        LicenseFile.setFieldValue(LicenseStruct.PURPOSE, "1");
        LicenseFile.setFieldValue(LicenseStruct.EXP_DATE, "20000101");
        assertEquals(LicenseState.FAILED, new LicenseCheck().checkLicenseControl());
    }
}
