// Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached and no
// ad is shown. Only the members that the app calls.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String): Builder = this

        fun build() = AdRequest()
    }
}

/** A banner slot that stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
