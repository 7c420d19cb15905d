/*
 * Builds the main screen: it loads an interstitial, sets up the toolbar, creates one tab page for
 * each entry of the categories string array, and adds a menu whose two items open the search and
 * craft-book screens. The same categories list feeds both the adapter and the tab texts, so tabs
 * and pages match only because onCreate builds both from it.
 */
package app.beldelia.mcpeservers.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.beldelia.mcpeservers.R
import app.beldelia.mcpeservers.adapters.TabAdapter
import app.beldelia.mcpeservers.utils.Ads
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Every later interstitial call does nothing until this has run.
        Ads.initInterstitial(this)
        Ads.loadInterstitial()

        setSupportActionBar(toolbar)

        val categories = resources.getStringArray(R.array.categories).toList()
        viewPager.adapter = TabAdapter(supportFragmentManager, categories)
        // setupWithViewPager rebuilds the tabs from the adapter, so the tab texts must be set
        // after this call; set earlier, they would be replaced.
        tabLayout.setupWithViewPager(viewPager)
        // TabAdapter gives no page titles, so each tab takes its text from the same list.
        categories.forEachIndexed { i, category -> tabLayout.getTabAt(i)?.text = category }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.searchItem -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.craftBookItem -> startActivity(Intent(this, CraftBookActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only for the two handled items; returning true marks the selection as consumed.
        return true
    }
}
