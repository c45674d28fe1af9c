/*
 * Shows one traffic news item received as a parcelable intent extra, filling the category, title,
 * caption and a remote image, and loads a banner ad and an interstitial ad. onResume refreshes the
 * connectivity flag that back navigation reads. When that flag is set, a back press goes through
 * the interstitial path; otherwise the activity finishes. adsPrepration has to run after
 * setContentView, because it looks up the banner view in the inflated layout. It also has to run
 * before any back press, because showFullAds uses the lateinit interstitial it creates.
 */
package com.dormedor.salih.sulitraffic.Activites

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.dormedor.salih.sulitraffic.Extensions.HelperExtensions
import com.dormedor.salih.sulitraffic.Models.Parcelable.TrafficNewsParcelable
import com.dormedor.salih.sulitraffic.R
import com.loopj.android.image.SmartImageView

class DetailActivity : AppCompatActivity() {


    /**
     * Written only by isNetworkAvailable on each onResume; it is true when the system reports an
     * active network.
     */
    private var connected:Boolean = false

    private lateinit var mPublisherInterstitialAd:PublisherInterstitialAd

     lateinit var trafficParcel:TrafficNewsParcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HelperExtensions.hideStatusBar(window,this)
        setContentView(R.layout.activity_detail)

        adsPrepration()



        // The key must match the one the sender used. If the extra is absent, the views keep their
        // layout defaults and trafficParcel stays uninitialized.
        val extra = intent.getParcelableExtra<TrafficNewsParcelable?>("suliTraffic.json")

        extra?.let {
             trafficParcel = it

            findViewById<TextView>(R.id.catogaryTxt).text  = trafficParcel.category
            findViewById<TextView>(R.id.titleTxt).text     = trafficParcel.title
            findViewById<TextView>(R.id.captionTxt).text   = trafficParcel.caption
            findViewById<SmartImageView>(R.id.imageId).
                setImageUrl(trafficParcel.imageUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        isNetworkAvailable()

    }

    override fun onBackPressed() {
        if (connected) {
            showFullAds()
        }else{
            finish()
        }
        super.onBackPressed()
    }

    private fun showFullAds() {
        if (connected){
            // The ad is shown only while it is loading or loaded. Otherwise this branch does
            // nothing and the activity is not finished here.
            if (mPublisherInterstitialAd.isLoading || mPublisherInterstitialAd.isLoaded) {
                mPublisherInterstitialAd.show()
                // The listener finishes the activity when the shown ad is clicked.
                mPublisherInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        finish()
                    }
                }
            }
        }else{
            finish()
        }
    }


    fun adsPrepration() {

        // The same built request is passed to both the banner load and the interstitial load.
        val adRequest = PublisherAdRequest.Builder()
            .build()

        val mPublisherAdView = findViewById<PublisherAdView>(R.id.detailAds)
        mPublisherAdView.loadAd(adRequest)


        mPublisherInterstitialAd = PublisherInterstitialAd(this)
        mPublisherInterstitialAd.adUnitId = getString(R.string.IC_FullScreen_Ads)
        mPublisherInterstitialAd.loadAd(adRequest)
    }

    private fun isNetworkAvailable(): Boolean {
        val conn = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means there is no default network, so connected becomes false.
        connected = conn.activeNetworkInfo != null
        return true
    }

}
