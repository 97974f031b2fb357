package app.ai.sync

/** The browse screen that hosts the library tab pages (also named BrowsePage); the grouping organizer finds it among its parents. */
interface TabbedBrowseHost
