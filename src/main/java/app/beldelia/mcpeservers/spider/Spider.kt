/*
 * Scrapes a Minecraft server listing site: it builds page URLs, fetches them asynchronously
 * through Hiper, parses the HTML with Jsoup into data objects and hands the results to listener
 * callbacks. The list-page paths (plain list, tag pages and version search) turn each row of the
 * bordered table into a Server using the same cell layout. fetchSearchPage collects the version
 * and location options, and a chosen Version is later passed to search. fetchDetails parses one
 * server page into a Detail. Both reject and catch route to the listener's onError.
 */
package app.beldelia.mcpeservers.spider

import app.beldelia.hiper.Hiper
import app.beldelia.kotlinutils.onUiThread
import app.beldelia.mcpeservers.data.Detail
import app.beldelia.mcpeservers.data.Location
import app.beldelia.mcpeservers.data.SearchPage
import app.beldelia.mcpeservers.data.Server
import app.beldelia.mcpeservers.data.Version
import app.beldelia.mcpeservers.interfaces.DetailListener
import app.beldelia.mcpeservers.interfaces.PageListener
import app.beldelia.mcpeservers.interfaces.SearchPageListener
import org.jsoup.Jsoup
import java.util.Locale

/**
 * The site's address, read once from the system property site.url.
 */
private val siteUrl = System.getProperty("site.url", "https://minecraftpocket-servers.com")

class Spider {

    // All requests in this class go through this one async instance.
    private val hiper : Hiper.Async = Hiper.getAsyncInstance()

    fun fetchPage(pageNum: Int, pageListener : PageListener) {
        // For pageNum 3 the URL is siteUrl followed by /servers/list/3/.
        val url = "$siteUrl/servers/list/$pageNum/"
        fetchPage(url, pageListener)
    }


    fun fetchCatPage(cat: String, pageNum: Int, pageListener: PageListener) {
        // Lowercasing with Locale.ROOT keeps the key independent of the device locale, so
        // "Survival" with page 2 becomes /tag/survival/2/.
        val catKey = cat.toLowerCase(Locale.ROOT)
        val url = "$siteUrl/tag/$catKey/$pageNum/"
        fetchPage(url, pageListener)
    }


    fun fetchSearchPage(searchPageListener: SearchPageListener) {
        // Each option in the #version and #country lists becomes an entry: its value attribute is
        // the key and its trimmed text is the label.
        hiper.get("$siteUrl/search/")
                .resolve {
                    val doc = Jsoup.parse(it.text)
                    val versionElements = doc.select("#version option")
                    val locationElements = doc.select("#country option")
                    val searchPage = SearchPage()
                    for (el in versionElements) {
                        searchPage.versions.add(Version(el.attr("value"), el.text().trim()))
                    }
                    for (el in locationElements) {
                        searchPage.locations.add(Location(el.attr("value"), el.text().trim()))
                    }

                    // The result is handed over only through onUiThread, after both lists are
                    // filled.
                    onUiThread {
                        searchPageListener.onResult(searchPage)
                    }
                }
                .reject { onUiThread {
                    // Unlike PageListener, this listener's onError takes no argument.
                    searchPageListener.onError()
                } }
                .catch { onUiThread { searchPageListener.onError() } }
    }


    fun search(pageNum: Int, vers: Version, pageListener: PageListener) {
        // The key is turned into a URL slug, so "1.16+" becomes "1_16+" and then "1_16".
        val slug = vers.key
                .replace(".", "_")
                .replace(" ", "_")
                .replace("+","")
        val url = siteUrl +
                "/version/$slug/$pageNum/"
        // This request is a POST, but the response is parsed with the same row layout as the GET
        // list pages.
        hiper.post(url)
                .resolve{

                    val doc = Jsoup.parse(it.text)
                    val rows = doc.select(".table.table-bordered tbody tr")
                    val res = ArrayList<Server>()
                    rows.forEach {
                        // Each row must have cells at indexes 1 to 4; a shorter row throws, and
                        // the page then yields no result.
                        val tds = it.select("td")

                        var icon: String? = null
                        // The icon stays null when the second cell has no image.
                        if(tds[1].select("img").isNotEmpty())
                            icon = tds[1].select("img").attr("src")

                        val version = tds[1].select("a[href*='version']")
                                .text().trim()

                        // Jsoup returns an empty string when no country link exists.
                        val country = tds[1].select("a[href*='/country']")
                                .attr("title")

                        // Without a country link, first() is null and the address is empty.
                        val address = tds[1].select("a[href*='/country']")
                                .parents().first()?.text()?.trim() ?: ""


                        val players = tds[2].text().trim()

                        val status = tds[3].text().trim()

                        val tagLinks = tds[4].select("a")
                   
                        // Each link in the fifth cell gives one tag, in document order.
                        val tags = tagLinks.map { it.text().trim() }

                        // Rows without an icon link fall back to the title link
                        var link : String
                        try{
                            // The image's first parent is expected to be its link. With no image,
                            // first() is null and the attr call throws the NullPointerException
                            // caught below. The href is appended to siteUrl, so it must be
                            // site-relative.
                            link = siteUrl + tds[1].select("img").parents().first().attr("href")
                        }
                        catch (npe : NullPointerException){
                            link = siteUrl + tds[1].select("h4 a").attr("href")
                        }

                        res.add(
                                Server(icon, version, country, address, players, status, tags, link)
                        )
                    }
                    // The listener receives the whole page once, after every row is parsed; a page
                    // with no rows gives an empty list.
                    onUiThread { pageListener.onResult(res) }

                }.reject {
                    // Network failures are reported as a generic exception with no details.
                    onUiThread { pageListener.onError(Exception("Network failed")) }
                }
                .catch {
                    onUiThread { pageListener.onError(it) }
                }
    }




    // Shared by both public fetchPage overloads. It parses rows in the same way as search, but
    // fetches with GET.
    private fun fetchPage(url: String, pageListener: PageListener) {
        hiper.get(url)
                .resolve {
                    val doc = Jsoup.parse(it.text)
                    val rows = doc.select(".table.table-bordered tbody tr")
                    val res = ArrayList<Server>()
                    rows.forEach {
                        val tds = it.select("td")
                        var icon: String? = null
                        if(tds[1].select("img").isNotEmpty())
                            icon = tds[1].select("img").attr("src")

                        val version = tds[1].select("a[href*='version']")
                                .text().trim()

                        val country = tds[1].select("a[href*='/country']")
                                .attr("title")

                        // The address is the trimmed text of the country link's parent element, so
                        // it includes the text around that link.
                        val address = tds[1].select("a[href*='/country']")
                                .parents().first()?.text()?.trim() ?: ""


                        val players = tds[2].text().trim()

                        val status = tds[3].text().trim()

                        val tagLinks = tds[4].select("a")
               
                        val tags = tagLinks.map { it.text().trim() }

                        // Rows without an icon link fall back to the title link
                        var link : String
                        try{
                            link = siteUrl + tds[1].select("img").parents().first().attr("href")
                        }
                        catch (npe : NullPointerException){
                            link = siteUrl + tds[1].select("h4 a").attr("href")
                        }

                        res.add(
                                Server(icon, version, country, address, players, status, tags, link)
                        )
                    }
                    onUiThread { pageListener.onResult(res) }

                }.reject {
                    onUiThread { pageListener.onError(Exception("Network failed")) }
                }
                .catch {
                    onUiThread { pageListener.onError(it) }
                }
    }


    // The url is fetched as given, for example a Server link built during list parsing. The page
    // must hold at least two bordered tables: details first, then player history.
    fun fetchDetails(url: String, detailListener: DetailListener) {
        hiper.get(url)
                .resolve {

                    val doc = Jsoup.parse(it.text)

                    val tables = doc.select(".table.table-bordered")

                    val detailsTrs = tables[0].select("tbody tr")
                    val playersTrs = tables[1].select("tbody tr")

                    // Each table row becomes its own single-entry map, so row order is kept and
                    // duplicate keys survive as separate entries.
                    val detLists = ArrayList<HashMap<String, String>>()
                    val playerLists = ArrayList<HashMap<String, String>>()

                    // Blank text nodes become line breaks
                    val description = doc.select(".card-body .card-text")
                            .textNodes().joinToString(""){ x ->
                                val txt = x.text()
                                // Text nodes "Hello", "  " and "World" join into "Hello\nWorld".
                                // Non-blank nodes keep their untrimmed text, so their spacing is
                                // preserved.
                                val trm = txt.trim()
                                if(trm == ""){
                                    "\n"
                                }else{
                                    x.text()
                                }
                            }

                    // The href of the anchor titled Connect, or an empty string if none exists.
                    val connectLink = doc.select("a[title='Connect']").attr("href")

                    detailsTrs.forEach { tr->
                        val tds = tr.select("td")
                        val key = tds[0].text().trim()

                        var value = tds[1].text().trim()
                        // For a tag(s) row with links "PvP" and "Survival", the value becomes
                        // "PvP,Survival" instead of the cell's plain text.
                        if(key.toLowerCase(Locale.ROOT) == "tag(s)"){
                            value = tds[1].select("a").joinToString(","){ ta->
                                ta.text().trim()
                            }
                        }
                        detLists.add(hashMapOf(key to value))
                    }

                    playersTrs.forEach {tr ->
                        val tds = tr.select("td")
                        val time = tds[0].text().trim()
                        val cnt = tds[1].text().trim()
                        // Each history row maps its first cell, the time, to its second, the
                        // player count.
                        playerLists.add(hashMapOf(time to cnt))
                    }

                    val detail = Detail(detLists, playerLists, description, connectLink)

                    // Unlike the other methods, this callback is not wrapped in onUiThread, so it
                    // runs on whatever thread resolve uses.
                    detailListener.onResult(detail)


                }.reject {
                    // Error callbacks here are also called directly, without onUiThread.
                    detailListener.onError(Exception("Network failed"))
                }
                .catch {
                    detailListener.onError(it)
                }
    }


}
