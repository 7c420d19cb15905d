/*
 * Shows key/value rows in a RecyclerView, one layout_row_item for each map in the list.
 */
package app.beldelia.mcpeservers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.mcpeservers.R

data class TableAdapter(
    private val context: Context,
    private val data: List<HashMap<String, String>>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MainHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_row_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainHolder = holder as MainHolder

        // Only the first key of each map is shown, so each map is expected to hold one entry. An
        // empty map makes first() throw NoSuchElementException, and when a map has several
        // entries, HashMap order decides which one appears.
        var key = data.get(position).keys.first()
        mainHolder.keyView.text = key
        // For a row map {"Players": "20"}, the row shows Players beside 20.
        mainHolder.valueView.text = data.get(position).get(key)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class MainHolder(v: View) : RecyclerView.ViewHolder(v) {
        val keyView: TextView = v.findViewById(R.id.keyView)
        val valueView: TextView = v.findViewById(R.id.valueView)
    }

}
