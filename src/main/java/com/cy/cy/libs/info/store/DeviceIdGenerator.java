/*
 * Derives a device identifier once, when constructed. It reads system ids from DeviceInfo, digests
 * them with a salt, keeps 18 characters of the digest, converts them with CharCodec and appends
 * one checksum character. When no id is available, it instead uses a randomly seeded digest
 * persisted in a properties file. The constructor also records emulator detection, so the getters
 * only return stored results.
 */
package com.cy.cy.libs.info.store;

import android.content.Context;

import com.cy.cy.libs.core.crypto.CharCodec;
import com.cy.cy.libs.core.crypto.HashUtils;
import com.cy.cy.libs.core.system.DeviceInfo;
import com.cy.cy.libs.core.system.EmulatorDetector;
import com.cy.cy.libs.core.util.PropertiesStore;
import com.cy.cy.libs.core.util.RandomUtils;
import com.cy.cy.libs.info.KeyStrings;

import java.util.Properties;

public class DeviceIdGenerator {
    private String primaryId;
    private String tertiaryId;
    private String secondaryId;
    private String deviceId;
    private boolean emulator;
    /**
     * Read once when the class loads and mixed into both the regular digest and the generated
     * seed.
     */
    private static String salt = KeyStrings.getDeviceIdSalt();

    public DeviceIdGenerator(Context context) {
        boolean useDerivedId = false;
        primaryId = "";
        tertiaryId = "";
        secondaryId = "";
        emulator = false;
        primaryId = DeviceInfo.getPrimaryId(context);
        tertiaryId = DeviceInfo.getTertiaryId(context);
        boolean primaryEmpty;
        if (primaryId == null) {
            primaryId = "";
            primaryEmpty = true;
        } else {
            primaryEmpty = primaryId.length() == 0;
        }
        boolean tertiaryEmpty;
        if (tertiaryId == null) {
            tertiaryId = "";
            tertiaryEmpty = true;
        } else {
            tertiaryEmpty = tertiaryId.length() == 0;
        }
        // Starts false so that the secondary and fallback lookups run only when both the primary
        // and tertiary ids are empty. Otherwise secondaryId stays an empty string in the digest
        // input.
        boolean secondaryEmpty = false;
        if (primaryEmpty && tertiaryEmpty) {
            secondaryId = DeviceInfo.getSecondaryId(context);
            secondaryEmpty = secondaryId == null || secondaryId.length() == 0;
        }

        if (secondaryEmpty) {
            secondaryId = DeviceInfo.getFallbackId(context);
            // The generated-id path runs only when the fallback is also null or empty. In that
            // case secondaryId may remain null for getSecondaryId.
            useDerivedId = secondaryId == null || secondaryId.length() == 0;
        }

        // Without any usable device id, a generated id kept in a properties file is used instead.
        if (useDerivedId) {
            String secureId = resolveSecureId(context);
            // Both branches keep characters 7 to 24 (18 in all) of a digest, so the digest must be
            // at least 25 characters long or the constructor throws.
            deviceId = appendChecksum(CharCodec.convert(secureId.substring(7, 25)));
        } else {
            deviceId = HashUtils.digest(primaryId + tertiaryId + secondaryId + salt);
            deviceId = CharCodec.convert(deviceId.substring(7, 25));
            deviceId = appendChecksum(deviceId);
        }

        emulator = EmulatorDetector.detect(context);
    }

    /**
     * Returns the stored generated id if the properties file has one. Otherwise it builds a seed
     * from device parts, a random int, the current time and the salt, digests it, and tries to
     * save it so later runs reuse the same value. A failed save is ignored, so that run's id lives
     * only in memory. If the digest is null, or anything throws (including on a null Properties),
     * the digest of Build.MODEL is used instead.
     */
    private String resolveSecureId(Context context) {
        String secureId = null;
        try {
            String fileName = KeyStrings.getGeneratedIdFile();
            Properties props = PropertiesStore.load(context, fileName);
            String key = KeyStrings.getGeneratedIdProperty();
            if (props.containsKey(key)) {
                secureId = (String) props.get(key);
            }

            if (secureId == null) {
                String combined = DeviceInfo.seedPrefix() + DeviceInfo.seedBody() + RandomUtils.random(2147483647) + System.currentTimeMillis() + DeviceInfo.seedSuffix() + salt;
                secureId = HashUtils.digest(combined);
                if (secureId != null) {
                    try {
                        props.put(key, secureId);
                        PropertiesStore.save(context, props, fileName);
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (secureId == null) {
                secureId = HashUtils.digest(android.os.Build.MODEL);
            }
        } catch (Throwable error) {
            secureId = HashUtils.digest(android.os.Build.MODEL);
        }

        return secureId;
    }

    /**
     * Sums a weight for each character. At even positions the CharCodec value is doubled, and its
     * bits above the low six are added to its low six bits; at odd positions the value is squared.
     * For example, an even-position value 40 doubles to 80 and adds 1 + 16 = 17, while an
     * odd-position value 5 adds 25. The sum is cut to six bits: zero appends "0", and any other
     * result s appends charFor(64 - s), so 42 appends charFor(22).
     */
    private static String appendChecksum(String input) {
        try {
            int isum = 0;
            for (int i = 0; ((i < input.length())); i++) {
                char c = input.charAt(i);
                if (i % 2 == 0) {
                    int ic = CharCodec.valueOf(c);
                    ic *= 2;
                    int iH = ic >> 6;
                    int iL = ic & 63;
                    isum += iL + iH;
                } else {
                    int ic = CharCodec.valueOf(c);
                    isum += (ic * ic);
                }
            }

            isum &= 63;
            if (isum == 0) {
                input = input + "0";
            } else {
                isum = 64 - isum;
                input += Character.toString(CharCodec.charFor(isum));
            }
        } catch (Throwable throwable) {
        }

        return input;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getTertiaryId() {
        return tertiaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public boolean isEmulator() {
        return emulator;
    }
}
