/*
 * Checks PfcGlobal's stored login through the raw SharedPreferences entry it writes: the value
 * must not contain the open id or display name in clear, a fresh PfcGlobal must read it back, a
 * value cut in half must read as null, and after clearLoginInfo nothing is left to read. Each read
 * uses a new PfcGlobal, standing in for a new process.
 */
package com.solberia.wisecamera.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.common.preferences.PfcGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The login is kept encrypted: it reads back in a new process, never in clear, and a damaged value reads as none. */
@RunWith(RobolectricTestRunner.class)
public class PfcGlobalLoginTest {
    @Test
    public void loginRoundTripsEncrypted() {
        new PfcGlobal().saveLoginInfo(new SignInHuaweiId("open-42", "9001", "Ann", "http://p/1.jpg", "tok"));
        SharedPreferences raw = RuntimeEnvironment.getApplication().getSharedPreferences(
                "spf_" + FoundEnvironment.environmentName() + "PfcGlobal", Context.MODE_PRIVATE);
        String stored = raw.getString("key_login_object", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("open-42"));
        assertFalse(stored.contains("Ann"));

        SignInHuaweiId back = new PfcGlobal().getLoginInfo();
        assertEquals("open-42", back.getOpenId());
        assertEquals("Ann", back.getDisplayName());
        assertEquals("http://p/1.jpg", back.getPhotoUrl());

        // Keeping half the value and adding one character damages it; the read is expected to give
        // null rather than throw.
        raw.edit().putString("key_login_object", stored.substring(0, stored.length() / 2) + "x").commit();
        assertNull(new PfcGlobal().getLoginInfo());

        PfcGlobal pfc = new PfcGlobal();
        pfc.saveLoginInfo(back);
        pfc.clearLoginInfo();
        assertNull(new PfcGlobal().getLoginInfo());
    }
}
