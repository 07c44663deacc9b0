/*
 * Checks that the device session singleton stores its keys, salt, IV and request parameters so
 * that a rebuilt instance reads them back. It also checks that the session makes new keys when the
 * stored ones are too short or no longer usable, limits how often keys are reset, and ignores
 * backup URLs it cannot use. Each test rebuilds the singleton through restart, after setUp has
 * given the service locator the test application and fixed the store URL list.
 */
package com.huawei.updatesdk.service.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.updatesdk.sdk.foundation.codec.Base64;
import com.huawei.updatesdk.sdk.service.context.ServiceLocator;
import com.huawei.updatesdk.support.storage.PrefStoreFactory;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSessionTest {
    private static final String STORE = "https://store.example/hwmarket/api/storeApi2";

    /** A new process: the singleton made afresh over the same device storage. */
    private static DeviceSession restart() throws Exception {
        // Clearing the static field by reflection makes the next getInstance build a new object,
        // which has to load its state from storage rather than from memory; the field name must
        // stay "instance".
        Field f = DeviceSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return DeviceSession.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        // The locator gets the application context before any session is built. The URL list holds
        // only STORE, so the backup URLs checked below take its path.
        ServiceLocator.getInstance().init(RuntimeEnvironment.getApplication());
        ConfigConstants.urls = new String[]{STORE};
        // Rebuilding here keeps a session made by an earlier test from carrying into this one.
        restart();
    }

    @Test
    public void sessionKeepsItsKeysAndParamsAcrossARestart() throws Exception {
        DeviceSession s = DeviceSession.getInstance();
        String salt = s.getSalt(), sign = s.getSignSecretKey(), secret = s.getSecretKey(), iv = s.getAesIv(),
                work = s.getWorkSecretKey();
        // Salt and IV are each Base64 of 16 bytes, the three keys are at least 32 characters long,
        // and the sign key differs from the secret key.
        assertEquals(16, Base64.decode(salt).length);
        assertEquals(16, Base64.decode(iv).length);
        assertTrue(sign.length() >= 32 && secret.length() >= 32 && work.length() >= 32);
        assertNotEquals(sign, secret);
        s.setSignParam("sig-1");
        s.setHcrId("hcr-1");
        s.setLanguage("zh_CN");
        s.handleEvent(3, "http://backup.example:8443/other/path?x=1");

        DeviceSession again = restart();
        assertNotSame(s, again);
        assertEquals(salt, again.getSalt());
        assertEquals(sign, again.getSignSecretKey());
        assertEquals(secret, again.getSecretKey());
        assertEquals(iv, again.getAesIv());
        assertEquals(work, again.getWorkSecretKey());
        assertEquals("sig-1", again.getSignParam());
        assertEquals("hcr-1", again.getHcrId());
        assertEquals("zh_CN", again.getLanguage());
        assertEquals("http://backup.example:8443/hwmarket/api/storeApi2", again.getStoreBackupUrl());
        // Saving a backup URL leaves the server config's store URL at STORE and isOnline false.
        assertEquals(STORE, ServerConfig.getInstance().getStoreUrl());
        assertFalse(ServerConfig.isOnline());
    }

    @Test
    public void shortOrUnreadableKeysAreMadeAnew() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DeviceSession s = DeviceSession.getInstance();
        String secret = s.getSecretKey(), work = s.getWorkSecretKey();
        // A five-character sign key is written straight into the session's preference store and
        // the stored IV is replaced. The next instance then has a sign key of at least 32
        // characters again and new secret and work keys, and the new work key survives one more
        // rebuild.
        PrefStoreFactory.getStore("DeviceSessionUpdateSDK_V1", app).putSecret("appstore.sign.secret.key.param", "short");
        PrefStoreFactory.getStore("DeviceSessionUpdateSDK_V1", app).putString("appstore.work.iv.key.param", Base64.encode(new byte[16]));

        DeviceSession again = restart();
        String sign = again.getSignSecretKey();
        assertTrue(sign.length() >= 32);
        assertNotEquals(secret, again.getSecretKey());
        String newWork = again.getWorkSecretKey();
        assertNotEquals(work, newWork);
        assertEquals(newWork, restart().getWorkSecretKey());
    }

    @Test
    public void keysResetAtMostOnceInTwoMinutes() throws Exception {
        DeviceSession s = DeviceSession.getInstance();
        String sign = s.getSignSecretKey(), secret = s.getSecretKey();
        // On the instance that made the keys, an immediate reset leaves them unchanged.
        s.resetEncryptKeys();
        assertEquals(sign, s.getSignSecretKey());

        DeviceSession again = restart();
        // On a rebuilt instance, the first reset makes and saves a new sign key and secret key,
        // but a second reset straight after changes nothing.
        again.resetEncryptKeys();
        String sign2 = again.getSignSecretKey(), secret2 = again.getSecretKey();
        assertNotEquals(sign, sign2);
        assertNotEquals(secret, secret2);
        again.resetEncryptKeys();
        assertEquals(sign2, again.getSignSecretKey());
        assertEquals(secret2, restart().getSecretKey());
    }

    @Test
    public void unusableInputsLeaveTheStoreAsItWas() {
        DeviceSession s = DeviceSession.getInstance();
        // The encrypted form of each key decodes to at least one byte and differs from the plain
        // key.
        for (String[] key : new String[][]{{s.getEncryptedKey(), s.getSecretKey()}, {s.getEncryptedSignKey(), s.getSignSecretKey()}}) {
            assertTrue(Base64.decode(key[0]).length > 0);
            assertNotEquals(key[1], key[0]);
        }
        s.saveStoreBackupUrl("https://backup.example/a");
        s.saveStoreBackupUrl("");
        s.saveStoreBackupUrl("not a url");
        s.handleEvent(2, "https://other.example/b");
        assertEquals("https://backup.example/hwmarket/api/storeApi2", s.getStoreBackupUrl());
    }
}
