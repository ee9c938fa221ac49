// Stand-in for the native-ad network's SDK (not rebuilt).
package com.facebook.ads;

public interface Ad {
}
