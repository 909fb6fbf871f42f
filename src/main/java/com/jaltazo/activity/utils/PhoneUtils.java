/*
 * Supplies the device model, a device identifier and the wlan0 hardware address. The model and
 * identifier pass through ascii, while getMAC builds its own text from hex digits and colons or
 * returns a fixed fallback.
 */
package com.jaltazo.activity.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts sent as request headers; each value is non-null printable ASCII.
 */
public class PhoneUtils {

    /**
     * Fallback that getMAC returns when there is no wlan0 interface, when it has no address, or
     * when listing the interfaces throws.
     */
    private static final String NO_MAC = "02:00:00:00:00:00";

    private static PhoneUtils instance;

    private PhoneUtils() {
    }

    public static synchronized PhoneUtils getInstance() {
        if (instance == null) {
            instance = new PhoneUtils();
        }
        return instance;
    }

    public String getPhoneModel(Context context) {
        return ascii(Build.MODEL);
    }

    /**
     * ANDROID_ID, or when the device has none, an id derived from the build's fixed fields.
     */
    public String getDeviceUniqID(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The seed uses only build constants, so the same device always gives the same UUID, and
        // nameUUIDFromBytes turns it into a type-3 UUID.
        if (id == null || id.isEmpty()) {
            String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
            id = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
        }
        return ascii(id);
    }

    /**
     * Hardware address of wlan0, or 02:00:00:00:00:00 when it cannot be read.
     */
    public String getMAC(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used, with case ignored.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // A missing address stops the search at once and falls through to NO_MAC.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // & 0xff maps a negative byte to 0..255, so byte -1 prints as FF and not as
                    // FFFFFFFF.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("PhoneUtils", "getMAC: " + e);
        }
        return NO_MAC;
    }

    /**
     * null becomes "", and each char outside 0x20..0x7E becomes '_', so the length stays the same;
     * e.g. "Mié" gives "Mi_".
     */
    private static String ascii(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return sb.toString();
    }
}
