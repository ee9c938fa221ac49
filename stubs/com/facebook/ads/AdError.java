// Stand-in for the native-ad network's SDK (not rebuilt): why a load failed.
package com.facebook.ads;

public class AdError {
}
