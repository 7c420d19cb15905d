/*
 * Keeps one interstitial ad for the whole app: initInterstitial must run first, since loading and
 * showing do nothing while none exists.
 */
package app.beldelia.mcpeservers.utils

import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

object Ads {
    const val APPLICATION_ID = "ca-app-pub-0000000000000000~0000000000"
    private const val INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Null until initInterstitial; replaced on each later call.
     */
    private var interstitialAd: InterstitialAd? = null

    fun initInterstitial(context: Context) {
        interstitialAd = InterstitialAd(context).apply {
            adUnitId = INTERSTITIAL_ID
        }
    }

    fun loadInterstitial() {
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    fun showInterstitial() {
        interstitialAd?.show()
    }
}
