/*
 * Marks an item watched in a coroutine tied to the fragment lifecycle, then toasts and reloads.
 */
package app.ai.sync

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun LibraryFragment.markWatched(item: IptvItem) {
        lifecycleScope.launch {
            // The toast and reload run only after this call returns.
            runOn<Any?>(Dispatchers.IO, MarkWatchedContinuation(this@markWatched, item, null))
            Toast.makeText(
                requireContext(),
                "Marked watched",
                Toast.LENGTH_SHORT,
            ).show()
            restartLoading()
        }
    }
