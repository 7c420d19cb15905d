/*
 * Shows one server's details. The address and optional banner come straight from the launching
 * Intent, while Spider fetches the description, the about and statistics tables and the join
 * target from the detailsUrl extra. The fetch result arrives through detailListener, whose
 * callbacks post back to the UI thread to fill the views and reveal dataHolderView. Interstitial
 * ads are shown when the screen opens and after the address is copied.
 */
package app.beldelia.mcpeservers.activities

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.beldelia.kotlinutils.toast
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.adapters.TableAdapter
import app.beldelia.mcpeservers.data.Detail
import app.beldelia.mcpeservers.interfaces.DetailListener
import app.beldelia.mcpeservers.spider.Spider
import app.beldelia.mcpeservers.utils.Ads
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : AppCompatActivity() {

    private var address: String? = null
    private var banner: String? = null
    private var detailsUrl: String? = null
    private val spider: Spider = Spider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        Ads.showInterstitial()
        Ads.loadInterstitial()

        adView.loadAd(AdRequest.Builder().build())

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // address and detailsUrl must be present, because the !! throws and crashes the activity
        // if either extra is missing. banner may be null, and in that case no image is loaded.
        val address = intent!!.getStringExtra("address")!!
        val detailsUrl = intent!!.getStringExtra("detailsUrl")!!
        val banner = intent.getStringExtra("banner")

        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        toolbar.title = address
        serverAddressBtn.text = address
        if (banner != null) Glide.with(this).load(banner).into(bannerImageView)

        // Tapping the address copies it to the clipboard as plain text labelled "address" and
        // confirms with a toast.
        serverAddressBtn.setOnClickListener {
            val clip = ClipData.newPlainText("address", address)
            clipboardManager.setPrimaryClip(clip)
            toast(getString(R.string.copied))
            Ads.showInterstitial()
            Ads.loadInterstitial()
        }

        // detailListener is a property initialized when the activity is constructed, so it is
        // already non-null here even though it is declared further down.
        spider.fetchDetails(detailsUrl, detailListener)
    }

    // Both callbacks wrap their work in runOnUiThread, so the views are updated on the main thread
    // whichever thread Spider calls them from.
    private val detailListener = object : DetailListener {
        override fun onError(e: Exception) {
            runOnUiThread {
                this@DetailActivity.toast("Network error occurred!")
            }
        }

        override fun onResult(detail: Detail) {
            runOnUiThread {
                descView.text = detail.description

                aboutRecyclerView.layoutManager = LinearLayoutManager(this@DetailActivity)
                aboutRecyclerView.adapter = TableAdapter(this@DetailActivity, detail.abouts)

                statisticsRecyclerView.layoutManager = LinearLayoutManager(this@DetailActivity)
                statisticsRecyclerView.adapter = TableAdapter(this@DetailActivity, detail.statistics)

                // The join button opens detail.connectLink with ACTION_VIEW. If no installed app
                // handles that URI, startActivity throws ActivityNotFoundException and the user
                // sees a toast instead.
                joinBtn.setOnClickListener {
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        browserIntent.data = Uri.parse(detail.connectLink)
                        startActivity(browserIntent)
                    }
                    catch (e: ActivityNotFoundException){
                        this@DetailActivity.toast("Minecraft PE not installed on your device", true)
                    }
                }

                // The data views stay hidden and the progress bar stays visible until a result is
                // bound; here the two swap.
                dataHolderView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        }

    }

}
