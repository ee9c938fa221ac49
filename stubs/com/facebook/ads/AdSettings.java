// Stand-in for the native-ad network's SDK (not rebuilt): test devices matter only to the real
// network, so none is kept.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
