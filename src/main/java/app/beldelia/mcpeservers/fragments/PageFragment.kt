/*
 * Shows a growing list of servers for one category, fetching the next page when the list is
 * scrolled to its bottom. load() marks a fetch as pending, shows the progress bar and asks the
 * spider for page pageNum. ServerPageListener takes the result, appends it to servers, advances
 * pageNum and clears the pending flag. The pending flag and isNextPageExists together stop
 * duplicate or further requests.
 */
package app.beldelia.mcpeservers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.adapters.ServerAdapter
import app.beldelia.mcpeservers.data.Server
import app.beldelia.mcpeservers.spider.Spider

class PageFragment : Fragment() {
    private var nestedScrollView: NestedScrollView? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var category: String
    lateinit var progressBar: ProgressBar
    /**
     * Set by load and cleared by the listener, so a second fetch can't start while one is pending.
     */
    var isRecyclerViewWaitingToLoadData = false
    /**
     * Next page to request, starting at 1; advanced only after a successful result.
     */
    var pageNum: Int = 1
    private val spider: Spider = Spider()
    val servers: MutableList<Server> = mutableListOf()
    lateinit var serverAdapter: ServerAdapter
    /**
     * The listener turns this off on any error, which stops all later scroll-triggered loads.
     */
    var isNextPageExists = true
    private val pageListener = ServerPageListener(this)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_page, container, false)
        // A missing "category" argument throws here.
        category = requireArguments().getString("category")!!

        recyclerView = root.findViewById(R.id.recyclerView)
        progressBar = root.findViewById(R.id.progressBar)

        serverAdapter = ServerAdapter(requireContext(), servers)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = serverAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Direction 1 is downward, so this fires only at the bottom of the list, with no
                // fetch pending and paging not ended.
                if (!recyclerView.canScrollVertically(1) && !isRecyclerViewWaitingToLoadData && isNextPageExists) {
                    load()
                }
            }
        })
        load()
        return root
    }

    private fun load() {
        isRecyclerViewWaitingToLoadData = true
        progressBar.visibility = View.VISIBLE
        // Only the exact string "Latest" selects the uncategorised pages; any other value is sent
        // as a category name.
        when (category) {
            "Latest" -> {
                loadPage()
            }
            else -> {
                loadCatPage(category)
            }
        }
    }

    private fun loadPage() {
        spider.fetchPage(pageNum, pageListener)
    }

    private fun loadCatPage(category: String) {
        spider.fetchCatPage(category, pageNum, pageListener)
    }
}
