/*
 * Opens the detail screen for a server id on the local site, with an address and a details URL in
 * its intent, and checks what it shows. The address is on its button at once. After loading come
 * the description, the about table's sixth row, the statistics table, the clipboard copy and the
 * join link. An unknown id gets a 404 from the site, and the screen shows a network-error toast
 * while its progress bar stays visible.
 */
package app.beldelia.mcpeservers

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.mcpeservers.activities.DetailActivity
import kotlinx.android.synthetic.main.activity_detail.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @Before
    fun site() = TestSite.start()

    /**
     * The address extra is shown before any page loads, and detailsUrl names the page to fetch, so
     * an unknown id leads to a not-found response.
     */
    private fun open(server: String): DetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java)
            .putExtra("address", "play.stonevalley.example:19132")
            .putExtra("detailsUrl", "${TestSite.url}/server/$server/")
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the key and value texts of each row the RecyclerView has laid out as a child, so it
     * sees only rows on screen.
     */
    private fun table(rows: RecyclerView) = (0 until rows.childCount).map { i ->
        listOf(R.id.keyView, R.id.valueView).map { rows.getChildAt(i).findViewById<TextView>(it).text }
    }

    @Test
    fun showsDetailsAndCopiesAddress() {
        val activity = open("s1")
        assertEquals("play.stonevalley.example:19132", activity.serverAddressBtn.text.toString())
        // Waits for both the data view and at least one statistics row, because the tables fill
        // only after the page arrives.
        waitUntil { activity.dataHolderView.visibility == View.VISIBLE && activity.statisticsRecyclerView.childCount > 0 }
        assertEquals("A friendly survival world.\nNo griefing.", activity.descView.text.toString())
        // Index 5 is the about table's sixth row, whose value the test expects as the tags joined
        // by a comma with no space.
        assertEquals(listOf("Tag(s)", "Survival,PvP"), table(activity.aboutRecyclerView)[5])
        assertEquals(listOf(listOf("2026-12-01", "30"), listOf("2026-12-02", "35")), table(activity.statisticsRecyclerView))

        activity.serverAddressBtn.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("play.stonevalley.example:19132", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun joinOpensConnectLink() {
        val activity = open("s1")
        waitUntil { activity.dataHolderView.visibility == View.VISIBLE }
        activity.joinBtn.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected link joins the server's name and address with a bar, as the site writes it
        // in the Connect anchor.
        assertEquals(Uri.parse("minecraft://?addExternalServer=Stone Valley|play.stonevalley.example:19132"), intent.data)
    }

    @Test
    fun unknownServerToastsAndKeepsSpinner() {
        val activity = open("nope")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Network error occurred!" }
        // On the error path the progress bar is expected to stay shown.
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
    }
}
