/*
 * Shows a searchable list of crafts loaded from the bundled crafts.json asset. onCreate starts a
 * background job that parses the asset into Craft objects, then builds the RecyclerView and
 * CraftAdapter on the UI thread. Typing in filterEditText rebuilds the shown list through
 * filterCrafts, and pressing Done on the keyboard shows an interstitial ad and hides the keyboard.
 * The activity keeps two lists: allCrafts holds the full parsed set, and crafts holds the filtered
 * subset the adapter displays.
 */
package app.beldelia.mcpeservers.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.beldelia.kotlinutils.async
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.adapters.CraftAdapter
import app.beldelia.mcpeservers.data.Craft
import app.beldelia.mcpeservers.utils.Ads
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_craft_book.*
import org.json.JSONArray
import java.io.IOException
import java.io.InputStream
import java.util.Locale

class CraftBookActivity : AppCompatActivity() {

    lateinit var adapter: CraftAdapter
    /**
     * This is the same list instance handed to CraftAdapter. filterCrafts changes what is shown by
     * mutating it in place and then notifying the adapter; replacing the reference would leave the
     * adapter on the old list.
     */
    val crafts = arrayListOf<Craft>()
    /**
     * Holds the full unfiltered set and is written only during loading. Each filter pass copies
     * from here into crafts.
     */
    val allCrafts = arrayListOf<Craft>()
    /**
     * Names seen so far, used only to drop later entries that repeat a name. contains is a linear
     * scan, so loading grows quadratically with the number of entries.
     */
    val craftNames = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_craft_book)

        adView.loadAd(AdRequest.Builder().build())


        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener {

            finish()
        }



        async {
            val json = readAsset("crafts.json")
            // Each entry is an object whose keys n, i, m and d are read with getString, which
            // throws on a missing key. The m value is appended to a fixed prefix.
            val craftsJson = JSONArray(json)
            val n = craftsJson.length()
            for (i in 0..n-1){
                val craftJson = craftsJson.getJSONObject(i)
                val craft = Craft(
                    craftJson.getString("n"),
                    craftJson.getString("i"),
                    "https://www.minecraftcrafting.info/imgs/"+craftJson.getString("m"),
                    craftJson.getString("d")
                )
                // Skip crafts whose name was already added
                if (!craftNames.contains(craft.name)){
                    crafts.add(craft)
                    allCrafts.add(craft)
                    craftNames.add(craft.name)
                }
            }
            // Views may only be touched on the main thread, so the list setup is posted there
            // after parsing finishes.
            runOnUiThread {
                progressBar.visibility = View.GONE
                recyclerView.layoutManager = LinearLayoutManager(this@CraftBookActivity)
                recyclerView.setHasFixedSize(true)
                // adapter is lateinit and assigned only here; filterCrafts does nothing before, so
                // the filter typed so far is applied now.
                adapter = CraftAdapter(this@CraftBookActivity, crafts)
                recyclerView.adapter = adapter
                filterCrafts(filterEditText.text.toString().toLowerCase(Locale.ROOT))
            }


        }


        filterEditText.addTextChangedListener(object: TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // The text is lowercased with Locale.ROOT because filterCrafts compares it against
                // lowercased fields and does not lowercase the query itself.
                s?.let { filterCrafts(it.toString().toLowerCase(Locale.ROOT)) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Only the Done action is consumed by returning true. Any other action returns false, so
        // the default handling still runs.
        filterEditText.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                Ads.showInterstitial()
                Ads.loadInterstitial()
                hideKeyboardFrom(filterEditText)
                true
            } else false
        }


    }

    /**
     * Rebuilds crafts from allCrafts for a query that callers have already lowercased. The query
     * is trimmed here, so "  stick " becomes "stick" and matches a craft named "Stick" through its
     * lowercased name, description or ingredients. A blank query restores every craft.
     */
    private fun filterCrafts(query: String) {
        // Until loading finishes, the background thread still fills the lists.
        if (!::adapter.isInitialized) return
        crafts.clear()
        val trimQuery = query.trim()
        if (trimQuery == "") {
            crafts.addAll(allCrafts)
        }
        else {
            for (craft in allCrafts){
                if (craft.name.toLowerCase(Locale.ROOT).contains(trimQuery)
                    || craft.description.toLowerCase(Locale.ROOT).contains(trimQuery)
                    || craft.ingredients.toLowerCase(Locale.ROOT).contains(trimQuery))
                    crafts.add(craft)
            }
        }
        // Requests a full refresh because the list was cleared and refilled.
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads a whole asset into a String using the platform default charset. Any IOException is
     * swallowed and an empty string is returned.
     */
    fun readAsset(inFile: String): String {
        var contents = ""
        try {
            val stream: InputStream = this.getAssets().open(inFile)

            val size: Int = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            contents = String(buffer)
        } catch (e: IOException) {
        }
        return contents
    }

    private fun hideKeyboardFrom(view: View) {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
