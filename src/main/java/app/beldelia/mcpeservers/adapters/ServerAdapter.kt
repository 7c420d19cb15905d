/*
 * Binds a list of Server entries to layout_server_item rows and wires two click actions on each
 * row. onBindViewHolder loads the banner through Glide, picks the status background, fills the
 * version, address and status texts, then sets the listeners. The address button copies the
 * address to the clipboard, shows a toast and calls into Ads, while a tap on the row opens
 * DetailActivity with the server's banner, address and detailsUrl as extras. The ClipboardManager
 * is fetched once when the adapter is built and shared by every row.
 */
package app.beldelia.mcpeservers.adapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.kotlinutils.toast
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.activities.DetailActivity
import app.beldelia.mcpeservers.data.Server
import app.beldelia.mcpeservers.utils.Ads
import com.bumptech.glide.Glide

class ServerAdapter(
    private val context: Context,
    private val servers: List<Server>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val clipboard: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MainHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_server_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainHolder = holder as MainHolder

        // A null banner falls back to the bundled default_banner drawable, so a recycled row does
        // not keep the previous server's image.
        if (servers[position].banner != null) {
            Glide.with(context)
                .load(servers[position].banner)
                .into(mainHolder.bannerImageView)
        } else {
            // setting default image
            Glide.with(context)
                .load(R.drawable.default_banner)
                .into(mainHolder.bannerImageView)
        }

        // changing background of status view
        if (servers[position].status == "Online") {
            // The match is exact and case-sensitive: only the string "Online" gets the online
            // background, and any other value, null included, shows as offline.
            mainHolder.statusView.setBackgroundResource(R.drawable.status_bg_online)
        } else {
            mainHolder.statusView.setBackgroundResource(R.drawable.status_bg_offline)
        }

        mainHolder.versionBtn.text = servers[position].version
        mainHolder.serverAddressBtn.text = servers[position].address
        mainHolder.statusTextView.text = servers[position].status

        mainHolder.serverAddressBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val clip = ClipData.newPlainText("address", servers[position].address)
                clipboard.setPrimaryClip(clip)

                context.toast(context.getString(R.string.copied))

                // The copy and the toast happen before the Ads calls, so the address is on the
                // clipboard whatever those calls do.
                Ads.showInterstitial()
                Ads.loadInterstitial()
            }
        })

        mainHolder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The receiving activity has to read these same extra keys, and banner is passed
                // even when it is null.
                val i = Intent(context, DetailActivity::class.java)
                i.putExtra("banner", servers[position].banner)
                i.putExtra("address", servers[position].address)
                i.putExtra("detailsUrl", servers[position].detailsUrl)
                context.startActivity(i)
            }
        })
    }

    override fun getItemCount(): Int {
        return servers.size
    }

    inner class MainHolder(v: View) : RecyclerView.ViewHolder(v) {
        val bannerImageView: ImageView = v.findViewById(R.id.bannerImageView)

        val versionBtn: Button = v.findViewById(R.id.versionBtn)
        val serverAddressBtn: Button = v.findViewById(R.id.serverAddressBtn)

        val statusView: View = v.findViewById(R.id.statusView)
        val statusTextView: TextView = v.findViewById(R.id.statusTextView)

        val rootView: ConstraintLayout = v.findViewById(R.id.rootView)
    }

}
