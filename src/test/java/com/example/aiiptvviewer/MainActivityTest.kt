/*
 * Launches MainActivity under Robolectric the way the television launcher would and checks the
 * home fragment it hosts. launcherIntent finds the one activity in the app's package that answers
 * ACTION_MAIN with the leanback launcher category, and both tests build MainActivity from it. home
 * then fetches the MainFragment placed in R.id.main_container. The first test reads the rows the
 * fragment builds and checks they reach the screen; the second checks how the palette index
 * advances between launches and survives recreation.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import org.robolectric.RuntimeEnvironment
import app.home.HomeVisualPalette
import app.home.MainFragment
import app.home.VisualPalettes
import com.example.aiiptvviewer.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class MainActivityTest {
    @Before
    fun boot() = TestHost.boot()

    private fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(context.packageName)
        // single() fails the test unless exactly one activity matches; the returned intent is the
        // query aimed explicitly at that activity.
        val info = context.packageManager.queryIntentActivities(query, 0).single().activityInfo
        return Intent(query).setClassName(info.packageName, info.name)
    }

    private fun home(activity: MainActivity): MainFragment =
        activity.supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment

    @Test
    fun launcherOpensHomeWithStartHereTiles() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup()
        val fragment = home(controller.get())
        // The adapter is set after background work, so the test waits for it before reading row 0.
        assertTrue(TestHost.idleUntil { fragment.adapter != null })
        val firstRow = fragment.adapter!!.get(0) as ListRow
        assertEquals("Start Here", firstRow.headerItem.name)
        val tiles = (firstRow.adapter as ArrayObjectAdapter).unmodifiableList<com.example.aiiptvviewer.data.model.IptvItem>()
        // The tile order is checked exactly; browseRecent appears both first and seventh, so the
        // list holds nine keys.
        assertEquals(listOf("browseRecent", "search", "discover", "browseMovies", "browseShows", "browseLive", "browseWatchlist", "browseRecent", "more"), tiles.map { it.actionKey })
        // A row in the adapter is not enough: this waits until a TextView with Start Here is
        // visible in the window.
        assertTrue(TestHost.idleUntil { controller.get().window.decorView.findViewsWithText("Start Here") })
    }

    @Test
    fun freshLaunchRotatesPaletteAndRecreationKeepsIt() {
        val first = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup()
        val second = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup()
        val firstIndex = first.get().backgroundIndex
        // Each fresh launch moves the index one step and wraps at the palette count: if the first
        // launch got PALETTES.size - 1, the second gets 0.
        assertEquals((firstIndex + 1) % VisualPalettes.PALETTES.size, second.get().backgroundIndex)
        // recreate rebuilds the same activity; the index must stay rather than advance again, and
        // the fragment's palette must be the entry at that index.
        val recreated = second.recreate()
        assertEquals(second.get().backgroundIndex, recreated.get().backgroundIndex)
        assertEquals(VisualPalettes.PALETTES[second.get().backgroundIndex] as HomeVisualPalette, home(recreated.get()).homePalette)
    }
}

/**
 * With FIND_VIEWS_WITH_TEXT, View.findViewsWithText collects views whose text contains the given
 * text, ignoring case; the result is true only when one is a TextView that isShown, meaning it and
 * all its ancestors are visible.
 */
private fun android.view.View.findViewsWithText(text: String): Boolean {
    val found = ArrayList<android.view.View>()
    findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    return found.any { it is TextView && it.isShown }
}
