/*
 * Shows a list of Craft entries in a RecyclerView, one layout_craft_item row per entry.
 * onCreateViewHolder inflates the row, and MainHolder looks up its four views once, so binding
 * only has to copy the name, ingredients and description text. The image URL goes to loadImage,
 * which asks Glide to load it into the row's ImageView. Each Glide request has a listener that
 * decides how a failure is handled and a second request for the same URL as its error fallback.
 */
package app.beldelia.mcpeservers.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.data.Craft
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class CraftAdapter(
    private val context: Context,
    private val crafts: List<Craft>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MainHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_craft_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns MainHolder, and the adapter
        // has a single view type.
        val mainHolder = holder as MainHolder
        mainHolder.nameView.text = crafts[position].name
        mainHolder.ingredientsView.text = crafts[position].ingredients
        mainHolder.descriptionView.text = crafts[position].description

        loadImage(mainHolder.demoImageView, crafts[position].image)

    }

    override fun getItemCount(): Int {
        return crafts.size
    }

    inner class MainHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.nameView)

        val ingredientsView: TextView = v.findViewById(R.id.ingredientsView)

        val descriptionView: TextView = v.findViewById(R.id.descriptionView)

        val demoImageView: ImageView = v.findViewById(R.id.demoImageView)
    }

    private fun loadImage(demoImageView: ImageView, url: String) {

        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true marks the failure as handled by this listener, so Glide skips its
                // own failure handling on the target.
                return true
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on and set the loaded drawable on the ImageView as
                // usual.
                return false
            }

        }

        Glide.with(context)
            .load(url)
            .listener(listener)
            // retry loading the same image once
            .error(Glide.with(context).load(url))
            .into(demoImageView)
    }
}
