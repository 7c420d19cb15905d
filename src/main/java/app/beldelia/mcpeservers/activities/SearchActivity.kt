/*
 * Fetches the search page to fill the version spinner, then loads the chosen version's servers one
 * page at a time into a single list that the adapter shows. Choosing a version clears the list,
 * resets pageNum to 1 and loads; scrolling to the end while no request is running loads the next
 * page. isLoading stops the scroll listener from starting a second request. A selection, though,
 * loads even while a page is pending, and the older page is then dropped by the version check in
 * the result callback.
 */
package app.beldelia.mcpeservers.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.kotlinutils.toast
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.adapters.ServerAdapter
import app.beldelia.mcpeservers.data.SearchPage
import app.beldelia.mcpeservers.data.Server
import app.beldelia.mcpeservers.data.Version
import app.beldelia.mcpeservers.interfaces.PageListener
import app.beldelia.mcpeservers.interfaces.SearchPageListener
import app.beldelia.mcpeservers.spider.Spider
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Lists the servers of the version chosen in the spinner, as an endless list.
 */
class SearchActivity : AppCompatActivity(), SearchPageListener {

    private val spider: Spider = Spider()
    private val servers: MutableList<Server> = mutableListOf()
    private lateinit var serverAdapter: ServerAdapter
    private var versions: List<Version> = listOf()
    private var version: Version? = null
    // The next page to ask for: it starts at 1, rises by one after each accepted page and goes
    // back to 1 when the version changes.
    private var pageNum = 1
    // True from a request's start until its page is accepted or it fails; the scroll listener
    // loads only while it is false.
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        serverAdapter = ServerAdapter(this, servers)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = serverAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) turns false at the end of the list, and the check runs on
                // every change of scroll state, so a scroll that stops at the end asks for the
                // next page.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    load()
                }
            }
        })

        versionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions match the versions list because the spinner's adapter is built from it
                // in onResult; a spinner reports its first item as selected once the adapter is
                // set, so this also starts the first load.
                version = versions[position]
                // The list is emptied and the adapter told before loading, so the earlier
                // version's rows vanish at once.
                servers.clear()
                serverAdapter.notifyDataSetChanged()
                pageNum = 1
                load()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spider.fetchSearchPage(this)
    }

    private fun load() {
        // No version is chosen until the spinner is filled, so nothing loads before then; this
        // local copy is what the result check compares against.
        val version = version ?: return
        isLoading = true
        progressBar.visibility = View.VISIBLE
        spider.search(pageNum, version, object : PageListener {
            override fun onResult(servers: List<Server>) {
                // A page of a version that is no longer chosen is dropped.
                if (version != this@SearchActivity.version) return
                // The new page goes after the existing rows: with 5 rows shown and a page of 5,
                // this notifies an insert of 5 items at index 5.
                val startIndex = this@SearchActivity.servers.size
                this@SearchActivity.servers.addAll(servers)
                serverAdapter.notifyItemRangeInserted(startIndex, servers.size)
                // pageNum advances only on an accepted page, so a failed page is asked for again
                // on the next scroll to the end.
                pageNum++
                isLoading = false
                progressBar.visibility = View.GONE
            }

            override fun onError(e: Exception) {
                isLoading = false
                progressBar.visibility = View.GONE
                toast("An error occurred!")
            }
        })
    }

    override fun onResult(page: SearchPage) {
        progressBar.visibility = View.GONE
        // versions is kept so that onItemSelected can map a spinner position back to a Version;
        // the spinner itself shows only each version's value.
        versions = page.versions
        versionSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, versions.map { it.value }
        )
    }

    override fun onError() {
        progressBar.visibility = View.GONE
        toast("An error occurred!")
    }
}
