/*
 * Turns one episode item into the texts, percentage and watched flag of a series hub row; of()
 * reads the item once and label() joins two of its texts.
 */
package app.ui.series;

import com.example.aiiptvviewer.data.model.IptvItem;

/**
 * The texts of one episode row in the series hub: "E3" / episode title / season and runtime /
 * progress line, the progress percentage and whether the episode is watched (shown dimmed).
 */
public final class EpisodeCard {
    public final String title;
    public final String subtitle;
    public final String detail;
    public final String meta;
    public final boolean watched;
    public final int progress;

    public EpisodeCard(String title, String subtitle, String detail, String meta, boolean watched, int progress) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.meta = meta;
        this.watched = watched;
        this.progress = progress;
    }

    public static EpisodeCard of(IptvItem episode) {
        Integer number = episode.getEpisodeNumber();
        Integer season = episode.getSeasonNumber();
        Integer runtime = episode.getRuntimeMinutes();
        String title = number != null ? "E" + number : "Episode";
        // A null episode number falls back to "Episode"; a null or 0 season reads "Specials" and a
        // null or zero runtime adds nothing, so season 2 with 45 minutes gives "Season 2 • 45
        // min".
        String detail = (season != null && season > 0 ? "Season " + season : "Specials")
                + (runtime != null && runtime > 0 ? " \u2022 " + runtime + " min" : "");
        // Completion overrides the stored percentage: a completed item shows 100 and "Watched",
        // otherwise 0 reads "Not started" and 37 reads "37% watched".
        int progress = episode.getCompleted() ? 100 : episode.getProgressPercent();
        String meta = episode.getCompleted() ? "Watched" : progress > 0 ? progress + "% watched" : "Not started";
        return new EpisodeCard(title, episode.getTitle(), detail, meta, episode.getCompleted(), progress);
    }

    /** "E3 · Pilot", used on the resume button. */
    public String label() {
        return subtitle == null || subtitle.isBlank() ? title : title + " \u2022 " + subtitle;
    }
}
