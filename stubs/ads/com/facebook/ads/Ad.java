// Stand-in for the Facebook Audience Network SDK (no ads are served).
package com.facebook.ads;

public interface Ad {
}
