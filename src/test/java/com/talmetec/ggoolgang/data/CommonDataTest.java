/*
 * Checks version comparison on the CommonData singleton. isForceUpdateVersion is expected to be
 * true only for versions strictly newer than the set app version, compared major, then minor, then
 * patch as numbers. So "1.1.10" beats "1.1.5", even though it sorts lower as text.
 * isNotLastAppVersion should be true only while the stored last version is newer than the app
 * version.
 */
package com.talmetec.ggoolgang.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {

    @Test
    public void versionsCompareByMajorThenMinorThenPatchAsNumbers() {
        CommonData data = CommonData.getInstance();
        data.setAppVersion("1.1.5", 48);

        assertTrue(data.isForceUpdateVersion("2.0.0"));
        assertTrue(data.isForceUpdateVersion("1.2.0"));
        assertTrue(data.isForceUpdateVersion("1.1.6"));
        assertTrue(data.isForceUpdateVersion("1.1.10"));
        assertFalse(data.isForceUpdateVersion("1.1.5"));
        assertFalse(data.isForceUpdateVersion("1.1.4"));
        assertFalse(data.isForceUpdateVersion("1.0.9"));
        assertFalse(data.isForceUpdateVersion("0.9.9"));

        data.setLastAppVersion("1.2.0");
        assertTrue(data.isNotLastAppVersion());
        data.setLastAppVersion("1.1.5");
        assertFalse(data.isNotLastAppVersion());
        data.setAppVersion("1.2.0", 49);
        assertFalse(data.isNotLastAppVersion());
        // Puts the shared instance back to its starting app version, so the test ends with the
        // state it began with.
        data.setAppVersion("1.1.5", 48);
    }
}
