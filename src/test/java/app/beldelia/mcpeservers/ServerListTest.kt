/*
 * Tests MainActivity's tab pages against the local site. It covers the Latest page's first rows
 * and their status backgrounds, the loading of later pages by scrolling to the end, the tag tab's
 * request and filtering, the error toast when the site is down, and a row's copy and open-details
 * actions. The activity is built lazily, so each test can first start or stop the site before its
 * first use.
 */
package app.beldelia.mcpeservers

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.mcpeservers.activities.DetailActivity
import app.beldelia.mcpeservers.activities.MainActivity
import app.beldelia.mcpeservers.fragments.PageFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Before
    fun site() = TestSite.start()

    /**
     * Finds a fragment by its category argument; every fragment in the manager is expected to be a
     * PageFragment.
     */
    private fun page(category: String) = activity.supportFragmentManager.fragments
        .map { it as PageFragment }.first { it.requireArguments().getString("category") == category }

    private fun rows(page: PageFragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun latestShowsFirstPageThenNextAtBottom() {
        val page = page("Latest")
        val rows = rows(page)
        // Waits for three rows because the third row is the offline one checked below.
        waitUntil { rows.childCount >= 3 }
        assertEquals(listOf("1.16+", "play.stonevalley.example:19132", "Online"),
            listOf(R.id.versionBtn, R.id.serverAddressBtn, R.id.statusTextView).map { text(rows.getChildAt(0), it) })
        assertEquals("Offline", text(rows.getChildAt(2), R.id.statusTextView))
        assertEquals(R.drawable.status_bg_online, shadowOf(rows.getChildAt(0).findViewById<View>(R.id.statusView).background).createdFromResId)
        assertEquals(R.drawable.status_bg_offline, shadowOf(rows.getChildAt(2).findViewById<View>(R.id.statusView).background).createdFromResId)
        // A row without an image keeps no banner and links to its details through the title.
        assertEquals("${TestSite.url}/banners/banner_blue.png", page.servers[0].banner)
        assertNull(page.servers[1].banner)
        assertEquals("${TestSite.url}/server/s2/", page.servers[1].detailsUrl)

        // A large scroll reaches the end and so asks for the next page; two pages of 5 give 10
        // rows.
        rows.smoothScrollBy(0, 10_000)
        waitUntil { rows.adapter!!.itemCount == 10 }
        assertEquals("oak.example.org:19132", page.servers[5].address)

        // The last page's row has no country link.
        rows.smoothScrollBy(0, 10_000)
        // The third page holds the last 3 servers, giving 13 rows.
        waitUntil { rows.adapter!!.itemCount == 13 }
        assertEquals("${TestSite.url}/server/s13/", page.servers[12].detailsUrl)
    }

    @Test
    fun tagTabShowsOnlyThatTag() {
        activity.viewPager.currentItem = 1
        val page = page("Survival")
        waitUntil { page.servers.isNotEmpty() }
        assertTrue(page.servers.all { "Survival" in it.tags })
        // The site's log shows the tag's path in lower case, page 1.
        assertTrue(TestSite.log.readText().contains("GET /tag/survival/1/"))
    }

    @Test
    fun errorToastsAndStopsPaging() {
        // The site is stopped before the lazy activity is first used, so the first page request
        // fails.
        TestSite.stop()
        val page = page("Latest")
        waitUntil { ShadowToast.getTextOfLatestToast() == "An error occurred!" }
        rows(page).smoothScrollBy(0, 10_000)
        // After the error, the progress bar is expected to stay hidden even when the end is
        // reached again.
        assertEquals(View.GONE, page.progressBar.visibility)
    }

    @Test
    fun addressButtonCopiesAndRowOpensDetails() {
        val rows = rows(page("Latest"))
        waitUntil { rows.childCount > 0 }
        rows.getChildAt(0).findViewById<View>(R.id.serverAddressBtn).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("play.stonevalley.example:19132", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast())

        // A click on the row itself, not on its buttons, opens details with address, details URL
        // and banner extras taken from that row's server.
        rows.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals("play.stonevalley.example:19132", intent.getStringExtra("address"))
        assertEquals("${TestSite.url}/server/s1/", intent.getStringExtra("detailsUrl"))
        assertEquals("${TestSite.url}/banners/banner_blue.png", intent.getStringExtra("banner"))
    }
}
