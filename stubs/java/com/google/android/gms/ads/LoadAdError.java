// Stand-in for Google Mobile Ads' LoadAdError: never raised here, since the stand-in ads always load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
