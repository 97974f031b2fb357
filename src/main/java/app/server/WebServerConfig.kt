package app.server

/**
 * Where the phone dashboard is reached: the bound port, the device address, the URL that opens
 * the dashboard (it carries the pairing code) and the pairing code itself.
 */
class WebServerConfig(
    @JvmField val port: Int,
    @JvmField val host: String,
    @JvmField val url: String,
    @JvmField val pairingCode: String,
)
