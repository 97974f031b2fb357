/*
 * Writes the chosen season both into the activity's selectedSeason and into the
 * series_browse_state preferences, then sets the focus flag and redraws the hub.
 */
package app.ui.series;

import android.content.Context;
import android.view.View;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.series.SeriesHubActivity;

/**
 * A season chip of the series hub: selects the season, remembers it for the series (read back
 * by LoadSeriesEpisodesJob) and re-renders with focus on the chip.
 */
public final class SeasonClickListener implements View.OnClickListener {
    public final SeriesHubActivity activity;
    public final int season;
    public final IptvItem series;

    public SeasonClickListener(SeriesHubActivity activity, int season, IptvItem series) {
        this.activity = activity;
        this.season = season;
        this.series = series;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSeason = season;
        // One value per series, keyed by its stable key plus "_season", so key abc is stored as
        // abc_season; apply() writes to disk in the background.
        activity.getSharedPreferences("series_browse_state", Context.MODE_PRIVATE).edit()
                .putInt(series.getStableKey() + "_season", season).apply();
        activity.needsInitialFocus = true;
        activity.renderContent();
    }
}
