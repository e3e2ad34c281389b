/*
 * Supplies the key names, file names, salts and warning messages used by the identity classes.
 * Each value is produced at call time by passing an encoded string and byte array to
 * StringCipher.decode with the key "android". Nothing is cached here, so every call decodes again.
 * IdentityStore keeps 13 of these values in static final fields, while DeviceIdGenerator calls the
 * getters it needs directly.
 */
package com.cy.cy.libs.info;

import com.cy.cy.libs.core.crypto.StringCipher;

public class KeyStrings {
    public static String getBuildNumberKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getStoreFileName() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getAlternateKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getIdKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getAuxiliaryKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getExtraKey() {
        return StringCipher.decode(
                "",
                "android", "".getBytes());
    }

    public static String getOptionalKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    /**
     * DeviceIdGenerator reads this value once into a static field and mixes it into every digest
     * it builds.
     */
    public static String getDeviceIdSalt() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    /**
     * Together with the generated-id file name, this locates the persisted generated id in
     * DeviceIdGenerator.resolveSecureId. Changing either value stops the stored id from being
     * found, so a new one is generated.
     */
    public static String getGeneratedIdProperty() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getFourthIdKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getBuildNumberSaltKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getSecondaryIdKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getIdSaltKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getStoreSuffix() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getAdditionalKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    /**
     * IdentityStore passes this value in the salt-key position when writing the last build number.
     */
    public static String getVersionKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getThirdIdKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    /**
     * IdentityStore uses this value as the SecurePrefs store name. Through its static field, the
     * same value is also the lock object for all of IdentityStore's synchronized blocks.
     */
    public static String getStoreName() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getFourthIdSaltKey() {
        return StringCipher.decode(
                "",
                "android", "".getBytes());
    }

    public static String getLastBuildNumberKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getThirdIdSaltKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getGeneratedIdFile() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    /**
     * Both build-number setters log this message for values above 65535; the negative-number
     * message covers values below 0.
     */
    public static String getBuildNumberTooLargeMessage() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getNegativeBuildNumberMessage() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getSecondaryIdSaltKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String getSupplementaryKey() {
        return StringCipher.decode("", "android", "".getBytes());
    }
}
