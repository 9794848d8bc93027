// Stand-in for Google Mobile Ads' AdError: never raised here, since the stand-in ads always load and show.
package com.google.android.gms.ads;

public class AdError {
}
