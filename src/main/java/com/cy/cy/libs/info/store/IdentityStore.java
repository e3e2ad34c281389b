/*
 * Keeps app identity values (several ids, build numbers and the app version) in static memory
 * caches backed by SecurePrefs, where each value is written under its own key together with a salt
 * key. Getters return the cached value and read from SecurePrefs only when the cache is missing;
 * setters validate their input, update the cache, then write through. The id getters and every
 * setter except setEnabled synchronize on the storeName string as one shared lock; getBuildNumber,
 * the version lookups and the enabled flag do not. Failures are logged through InfoLog and
 * swallowed, so callers see null, -1 or an unchanged value.
 */
package com.cy.cy.libs.info.store;

import android.content.Context;

import com.cy.cy.libs.core.system.SecurePrefs;
import com.cy.cy.libs.core.util.StringUtils;
import com.cy.cy.libs.info.KeyStrings;
import com.cy.cy.libs.info.log.InfoLog;

public class IdentityStore {
    /**
     * Null, and for some ids an empty string, means the value is not yet loaded; each getter
     * states which case triggers a reread.
     */
    private static String cachedId;
    private static String cachedSecondaryId;
    private static String cachedVersionName;
    private static String cachedThirdId;
    private static String cachedFourthId;

    private static final String storeName = com.cy.cy.libs.info.KeyStrings.getStoreName();
    private static final String idKey = com.cy.cy.libs.info.KeyStrings.getIdKey();
    private static final String idSaltKey = com.cy.cy.libs.info.KeyStrings.getIdSaltKey();
    private static final String secondaryIdKey = com.cy.cy.libs.info.KeyStrings.getSecondaryIdKey();
    private static final String secondaryIdSaltKey = com.cy.cy.libs.info.KeyStrings.getSecondaryIdSaltKey();
    private static final String thirdIdKey = com.cy.cy.libs.info.KeyStrings.getThirdIdKey();
    private static final String thirdIdSaltKey = com.cy.cy.libs.info.KeyStrings.getThirdIdSaltKey();
    private static final String buildNumberKey = com.cy.cy.libs.info.KeyStrings.getBuildNumberKey();
    private static final String buildNumberSaltKey = com.cy.cy.libs.info.KeyStrings.getBuildNumberSaltKey();
    private static final String lastBuildNumberKey = com.cy.cy.libs.info.KeyStrings.getLastBuildNumberKey();
    private static final String versionKey = com.cy.cy.libs.info.KeyStrings.getVersionKey();
    private static final String fourthIdKey = com.cy.cy.libs.info.KeyStrings.getFourthIdKey();
    private static final String fourthIdSaltKey = com.cy.cy.libs.info.KeyStrings.getFourthIdSaltKey();


    /**
     * -1 means not yet known, and getVersionCode keeps retrying while the value stays negative.
     */
    private static int cachedVersionCode = -1;

    /**
     * -1 means not yet loaded, and getBuildNumber keeps rereading SecurePrefs while the value
     * stays negative.
     */
    private static int cachedBuildNumber = -1;

    /**
     * Only setLastBuildNumber assigns this field, and it writes the same value to SecurePrefs.
     */
    private static int lastBuildNumber = -1;

    private static boolean enabled = false;

    public static String getStoreFileName() {
        return KeyStrings.getStoreFileName();
    }

    /**
     * Rereads SecurePrefs when the cache is null or empty. A read that returns null leaves the
     * cache null, so the next call tries again.
     */
    public static String getId(Context context) {
        try {
            synchronized (storeName) {
                if (cachedId == null) {
                    cachedId = SecurePrefs.read(context, storeName, idKey, idSaltKey, null);
                } else if (cachedId.length() <= 0) {
                    cachedId = SecurePrefs.read(context, storeName, idKey, idSaltKey, null);
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

        return cachedId;
    }

    /**
     * Accepts only 0 to 65535. For example, 70000 logs the too-large message and changes nothing.
     * A valid number is cached first and then stored as its decimal text.
     */
    public static void setBuildNumber(Context context, int buildNumber) {
        try {
            synchronized (storeName) {
                if (buildNumber < 0) {
                    InfoLog.warn(KeyStrings.getNegativeBuildNumberMessage());
                } else if (buildNumber > 65535) {
                    InfoLog.warn(KeyStrings.getBuildNumberTooLargeMessage());
                } else {
                    cachedBuildNumber = buildNumber;
                    SecurePrefs.write(context, storeName, buildNumberKey, cachedBuildNumber + "", buildNumberSaltKey);
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

    }

    /**
     * Null or blank ids are ignored, keeping whatever was already cached or stored. The value is
     * trimmed before caching and writing, so " abc " is stored as "abc".
     */
    public static void setId(Context context, String id) {
        try {
            synchronized (storeName) {
                if (id != null) {
                    String trimmed = id.trim();
                    if (trimmed.length() > 0) {
                        cachedId = trimmed;
                        SecurePrefs.write(context, storeName, idKey, trimmed, idSaltKey);
                    }
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

    }

    /**
     * A plain static flag set without a lock; it is read back only through isEnabled.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String getStoreSuffix() {
        return KeyStrings.getStoreSuffix();
    }

    /**
     * Unlike getId, an empty cached string is returned as is; only a null cache triggers a read.
     */
    public static String getSecondaryId(Context context) {
        try {
            synchronized (storeName) {
                if (cachedSecondaryId != null) {
                    return cachedSecondaryId;
                }
                cachedSecondaryId = SecurePrefs.read(context, storeName, secondaryIdKey, secondaryIdSaltKey, null);
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

        return cachedSecondaryId;
    }

    public static void setLastBuildNumber(Context context, int buildNumber) {
        try {
            synchronized (storeName) {
                if (buildNumber < 0) {
                    InfoLog.warn(KeyStrings.getNegativeBuildNumberMessage());
                } else if (buildNumber > 65535) {
                    InfoLog.warn(KeyStrings.getBuildNumberTooLargeMessage());
                } else {
                    lastBuildNumber = buildNumber;
                    // Written with versionKey in the salt-key position, unlike setBuildNumber,
                    // which uses buildNumberSaltKey.
                    SecurePrefs.write(context, storeName, lastBuildNumberKey, lastBuildNumber + "", versionKey);
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

    }

    public static void setSecondaryId(Context context, String secondaryId) {
        try {
            synchronized (storeName) {
                if (secondaryId != null) {
                    String trimmed = secondaryId.trim();
                    if (trimmed.length() > 0) {
                        cachedSecondaryId = trimmed;
                        SecurePrefs.write(context, storeName, secondaryIdKey, trimmed, secondaryIdSaltKey);
                    }
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

    }

    /**
     * Follows the same reload rule as getId: a null or empty cache is reread from SecurePrefs.
     */
    public static String getThirdId(Context context) {
        try {
            synchronized (storeName) {
                if (cachedThirdId == null) {
                    cachedThirdId = SecurePrefs.read(context, storeName, thirdIdKey, thirdIdSaltKey, null);
                } else if (cachedThirdId.length() <= 0) {
                    cachedThirdId = SecurePrefs.read(context, storeName, thirdIdKey, thirdIdSaltKey, null);
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

        return cachedThirdId;
    }

    public static void setThirdId(Context context, String threeId) {
        try {
            synchronized (storeName) {
                if (threeId != null) {
                    String trimmed = threeId.trim();
                    if (trimmed.length() > 0) {
                        cachedThirdId = trimmed;
                        SecurePrefs.write(context, storeName, thirdIdKey, trimmed, thirdIdSaltKey);
                    }
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * True only when both the first and the secondary ids are non-empty. Either lookup may load
     * from SecurePrefs as a side effect, and any exception yields false.
     */
    public static boolean hasIds(Context context) {
        boolean b = false;
        try {
            String oneId = getId(context);
            String twoId = getSecondaryId(context);
            b = oneId != null && oneId.length() > 0 && twoId != null && twoId.length() > 0;
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

        return b;
    }

    /**
     * Caches the package versionName after the first successful lookup. A null context returns the
     * current cache, which is null before any success. If PackageManager returns a null
     * versionName, the lookup repeats on each call.
     */
    public static String getVersionName(Context context) {
        if (cachedVersionName == null) {
            try {
                if (context == null) {
                    return cachedVersionName;
                }

                cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable throwable) {
                InfoLog.error(throwable);
            }
        }

        return cachedVersionName;
    }

    /**
     * Uses the same pattern for versionCode, with -1 meaning unknown. A null context or a failed
     * lookup returns -1 until a lookup succeeds.
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode < 0) {
            try {
                if (context == null) {
                    return cachedVersionCode;
                }

                cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Throwable throwable) {
                InfoLog.error(throwable);
            }
        }

        return cachedVersionCode;
    }

    /**
     * Reads with the default "0", so a device with no stored value gets 0 and caches it. If the
     * stored text is not an integer, parseInt throws, the error is logged, and -1 is returned and
     * retried on the next call.
     */
    public static int getBuildNumber(Context context) {
        if (cachedBuildNumber < 0) {
            try {
                cachedBuildNumber = Integer.parseInt(SecurePrefs.read(context, storeName, buildNumberKey, buildNumberSaltKey, "0"));
            } catch (Throwable throwable) {
                InfoLog.error(throwable);
            }
        }

        return cachedBuildNumber;
    }

    /**
     * Reloads whenever StringUtils.isAnyEmpty reports the single cached value as empty, then
     * returns whatever SecurePrefs gave, which may be null.
     */
    public static String getFourthId(Context context) {

        try {
            synchronized (storeName) {
                if (StringUtils.isAnyEmpty(new String[]{cachedFourthId})) {
                    cachedFourthId = SecurePrefs.read(context, storeName, fourthIdKey, fourthIdSaltKey, null);
                }
            }
        } catch (Throwable throwable) {
            InfoLog.error(throwable);
        }

        return cachedFourthId;
    }

}
