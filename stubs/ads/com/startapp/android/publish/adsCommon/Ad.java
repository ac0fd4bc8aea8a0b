// Stand-in for the StartApp SDK (no ads are served).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
