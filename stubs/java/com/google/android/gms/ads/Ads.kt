// Stand-in for Google Mobile Ads: the members this app calls, showing no ad and calling no network.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, onComplete: () -> Unit) = onComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {}

    fun show() {}
}

/** An empty frame where a banner would be; with no ad in it, it takes no room. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
