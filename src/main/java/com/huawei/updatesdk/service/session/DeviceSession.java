/*
 * Keeps one shared per-device session for the store client. Its values are persisted in a single
 * named preference store and cached in fields after the first read. Salt, IV, sign key, encrypt
 * key and work key are each read from the store first, and are generated and persisted only when
 * missing or shorter than 32 characters. singletonLock guards the instance and salt. secretLock
 * guards the keys, IV and keyResetTime. resetEncryptKeys replaces both keys at most once per 120
 * seconds. Plain settings are written straight to the store with commit, while sessionId lives in
 * memory only.
 */
package com.huawei.updatesdk.service.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.codec.Base64;
import com.huawei.updatesdk.sdk.foundation.codec.crypto.AesCipher;
import com.huawei.updatesdk.sdk.foundation.codec.crypto.CryptoUtil;
import com.huawei.updatesdk.sdk.foundation.codec.crypto.RandomKeyGenerator;
import com.huawei.updatesdk.sdk.foundation.log.core.impl.Logger2;
import com.huawei.updatesdk.sdk.service.context.ServiceLocator;
import com.huawei.updatesdk.support.security.SecurityKeys;
import com.huawei.updatesdk.support.storage.PrefStore;
import com.huawei.updatesdk.support.storage.PrefStoreFactory;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;

/**
 * 应用市场的设备会话类
 */
@SuppressWarnings("squid:S2676")
public final class DeviceSession {

    /**
     * Serves two jobs: it guards lazy creation of the instance and the lazy load of the salt.
     */
    private static final Object singletonLock = new Object();

    /**
     * A zero-length array used only as a monitor for the key, IV and work-key fields and for
     * keyResetTime.
     */
    private static final byte[] secretLock = new byte[0];

    private String sessionId;

    private String salt;

    private String iv;

    private String encryptKey = null;

    private String signSecretKey = null;

    private String workKey = null;

    /**
     * Set in milliseconds whenever keys are regenerated. At 0, the first resetEncryptKeys call
     * always passes the 120000 ms check.
     */
    private long keyResetTime = 0;


    private static DeviceSession instance = null;
    private PrefStore store = null;


    private DeviceSession(Context context) {
        // Every persisted value in this class is read from and written to this one named store.
        store = PrefStoreFactory.getStore("DeviceSessionUpdateSDK_V1", context);
    }

    /**
     * 单例方法
     *
     * @return DeviceSession 单例对象
     */
    public static DeviceSession getInstance() {
        synchronized (singletonLock) {
            if (null == instance) {
                // The context comes from ServiceLocator on the first call only. Later calls return
                // the same instance.
                instance = new DeviceSession(ServiceLocator.getInstance().getContext());
            }

            return instance;
        }
    }


    /**
     * 处理事件通知，事件3时记录市场服务备用地址
     */
    public void handleEvent(int eventId, String param) {
        // Any other event id is ignored.
        if (3 == eventId) {
            saveStoreBackupUrl(param);
        }
    }


    public void setSignParam(String sign) {
        store.edit().putString("appstore.client.sign.param", sign).commit();
    }

    /**
     * 获取客户端请求的盐值。不存时生成盐值并存储，读取盐值时，直接将盐值的二进制格式进行Base64编码为String
     */
    public String getSalt() {
        synchronized (singletonLock) {
            if (null == salt) {
                salt = store.getString("appstore.seed.salt.param", null);
                // A salt is generated only when none is stored, so a stored salt is reused rather
                // than replaced.
                if (null == salt) {
                    byte[] tempSalt = SecurityKeys.generateSalt();
                    salt = Base64.encode(tempSalt);
                    store.putString("appstore.seed.salt.param", salt);
                }
            }
            return salt;
        }
    }

    public void setHcrId(String hcrId) {
        store.edit().putString("appstore.client.hcrId.param", hcrId).commit();
    }


    public String getSignParam() {
        return store.getString("appstore.client.sign.param", "");
    }


    public void setLanguage(String language) {
        store.edit().putString("updatesdk.language.key.param", language).commit();
    }

    public String getHcrId() {
        return store.getString("appstore.client.hcrId.param", "");
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLanguage() {
        return store.getString("updatesdk.language.key.param", "");
    }


    /**
     * 记录市场服务备用地址：取传入地址的协议、主机和端口，加上配置地址的路径
     */
    public void saveStoreBackupUrl(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return;
        }

        try {
            // Protocol, host and port are taken from strUrl, and the path from the configured URL.
            // Any path or query in strUrl is dropped.
            URL url = new URL(ServerUrls.UrlConfig.getUrl());
            String strPath = url.getPath();
            URL newUrl = new URL(strUrl);
            StringBuilder storeUrl = new StringBuilder();
            storeUrl.append(newUrl.getProtocol());
            storeUrl.append("://");
            storeUrl.append(newUrl.getHost());
            int nPort = newUrl.getPort();
            // getPort returns -1 when the URL has no explicit port, so no ":port" is appended in
            // that case.
            if (nPort >= 0) {
                storeUrl.append(':');
                storeUrl.append(nPort);
            }
            storeUrl.append(strPath);
            store.edit().putString("appstore.client.storeBackupUrl.param", storeUrl.toString()).commit();
        } catch (Exception e) {
            Logger2.d("DeviceSession", "setStoreUrl error:" + e.toString());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 签名秘钥
     * 这里判断如果秘钥为空，则重新生成秘钥，否直接返回秘钥
     *
     * @return String 秘钥
     */
    @SuppressLint("TrulyRandom")
    public String getSignSecretKey() {
        synchronized (secretLock) {
            if (signSecretKey == null) {
                signSecretKey = store.getSecret("appstore.sign.secret.key.param", "");
                // The store default "" fails the length check, so a first run generates keys. Both
                // the sign and encrypt keys are replaced together, and the 120 s reset window
                // starts.
                if (null == signSecretKey || signSecretKey.length() < 32) {
                    signSecretKey = generateAndStoreKey("appstore.sign.secret.key.param");
                    encryptKey = generateAndStoreKey("appstore.secret.key.param");
                    keyResetTime = System.currentTimeMillis();
                }
            }
            return signSecretKey;
        }
    }


    @SuppressLint("TrulyRandom")
    private String generateAndStoreKey(String keyName) {
        String key = RandomKeyGenerator.generateKey();
        store.putSecret(keyName, key);
        return key;
    }


    /**
     * 获取密钥，为空或不满足32个字符时重新生成
     *
     * @return String 密钥
     */
    @SuppressLint("TrulyRandom")
    public String getSecretKey() {
        synchronized (secretLock) {
            if (encryptKey == null) {
                encryptKey = store.getSecret("appstore.secret.key.param", "");
                // Unlike the sign-key path, this regenerates only the encrypt key and leaves the
                // sign key as it is.
                if (null == encryptKey || encryptKey.length() < 32) {
                    encryptKey = generateAndStoreKey("appstore.secret.key.param");
                    keyResetTime = System.currentTimeMillis();
                }
            }
            return encryptKey;
        }
    }

    /**
     * 重新生成秘钥,2分钟内只调用一次
     */
    public void resetEncryptKeys() {
        try {
            synchronized (secretLock) {
                long currentTime = System.currentTimeMillis();
                // Example: after a reset at 0 ms, a call at 90000 ms returns with the keys
                // unchanged, while a call at 130000 ms regenerates both.
                if ((currentTime - keyResetTime) < 120000L) {
                    return;
                }
                keyResetTime = currentTime;
                encryptKey = generateAndStoreKey("appstore.secret.key.param");
                signSecretKey = generateAndStoreKey("appstore.sign.secret.key.param");
            }
        } catch (Exception e) {
            Logger2.d("DeviceSession", "resetEncryptKey error: ");
        }
    }

    /**
     * 获取签名秘钥的加密串
     *
     * @return String 签名秘钥
     */
    public String getEncryptedSignKey() {
        try {
            // Calling getSignSecretKey loads or creates the key first. Any failure returns null,
            // so callers must handle null.
            byte[] enKey = AesCipher.encrypt(getSignSecretKey().getBytes("UTF-8"), "");
            return Base64.encode(enKey);
        } catch (Exception e) {
            Logger2.d("DeviceSession", "getSignEncryptKey() ");
        }
        return null;
    }

    /**
     * 获取秘钥的加密串
     *
     * @return String 秘钥
     */
    public String getEncryptedKey() {
        try {
            // Calling getSecretKey loads or creates the key first. Any failure returns null, so
            // callers must handle null.
            byte[] enKey = AesCipher.encrypt(getSecretKey().getBytes("UTF-8"), "");
            return Base64.encode(enKey);
        } catch (Exception e) {
            Logger2.d("DeviceSession", "getEncryptKey() " + e.toString());
        }
        return null;
    }


    public String getAesIv() {
        synchronized (secretLock) {
            if (null == iv) {
                // The IV is stored as Base64 text and, like the salt, is generated only once when
                // absent.
                iv = store.getString("appstore.aes.iv.param", null);
                if (null == iv) {
                    byte[] tempIv = SecurityKeys.generateIv();
                    iv = Base64.encode(tempIv);
                    store.putString("appstore.aes.iv.param", iv);
                }
            }
            return iv;
        }
    }


    /**
     * 获取工作密钥，明文
     */
    public String getWorkSecretKey() {
        synchronized (secretLock) {
            if (workKey == null) {
                String encryptedWorkKey = store.getString("appstore.work.secret.key.param", null);
                String workKeyIv = store.getString("appstore.work.iv.key.param", null);
                // Decryption is tried only when both the ciphertext and its IV are stored. The IV
                // is decoded from Base64 back to bytes.
                if (encryptedWorkKey != null && workKeyIv != null) {
                    workKey = CryptoUtil
                            .decrypt(encryptedWorkKey, SecurityKeys.getRootKey(), Base64.decode(workKeyIv));
                }
                // A null or short result leads to a new random key, encrypted under the root key
                // with a fresh IV. The ciphertext and IV are then persisted together.
                if (workKey == null || workKey.length() < 32) {
                    workKey = RandomKeyGenerator.generateKey();
                    byte[] tempIv = SecurityKeys.generateIv();
                    try {
                        encryptedWorkKey = CryptoUtil
                                .encrypt(workKey, SecurityKeys.getRootKey(), tempIv);
                    } catch (GeneralSecurityException e) {
                        Logger2.d("DeviceSession", "getWorkSecretKey AESBaseEncrypt GeneralSecurityException error.");
                    } catch (UnsupportedEncodingException e) {
                        Logger2.d("DeviceSession", "getWorkSecretKey AESBaseEncrypt UnsupportedEncodingException error.");
                    }
                    store.putString("appstore.work.secret.key.param", encryptedWorkKey);
                    // 编码为string保存。
                    store.putString("appstore.work.iv.key.param", Base64.encode(tempIv));
                }
            }
            // Returns the cached plaintext. Later calls skip the store entirely.
            return workKey;
        }
    }


    /**
     * 获取市场服务地址
     *
     * @return String 市场服务地址
     */
    public String getStoreBackupUrl() {
        // Empty when saveStoreBackupUrl has never stored a value.
        return store.getString("appstore.client.storeBackupUrl.param", "");
    }
}
