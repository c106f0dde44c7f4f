// Stand-in for AdMob's ad listener (an ad service is not rebuilt here): a() is the "loaded" call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }
}
