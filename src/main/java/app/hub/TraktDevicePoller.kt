/*
 * Polls the Trakt device-token endpoint until the user approves the device code, and turns the
 * first reply that holds an access token into a TokenResponse. The client id and secret come from
 * the api's credentials and are checked before any request is made. Each attempt waits the code's
 * interval, then posts through executeJson without auth headers.
 */
package app.hub

import com.example.aiiptvviewer.data.model.IptvCredentials
import kotlinx.coroutines.delay
import org.json.JSONObject

class TraktDevicePoller(
    private val api: TraktApi,
    private val code: DeviceCode,
    private val maxAttempts: Int
) {
    suspend fun poll(): TokenResponse {
        val credentials: IptvCredentials = api.credentials
        val clientId: String? = credentials.traktClientId
        val clientSecret: String? = credentials.traktClientSecret

        if (clientId.isNullOrBlank() || clientSecret.isNullOrBlank()) {
            throw IllegalStateException("Trakt Client ID and Client Secret are required for device linking.")
        }

        val startMs = System.currentTimeMillis()
        // Polling stops after maxAttempts tries or once the code's lifetime has passed, whichever
        // comes first. With a 5 s interval and a 600 s expiry there are at most about 120 useful
        // tries. A maxAttempts of zero or less throws the timeout at once.
        repeat(maxAttempts) {
            if (elapsedSeconds(startMs) >= code.expiresInSeconds) {
                throw IllegalStateException("Trakt device code expired. Start linking again.")
            }
            delay(code.intervalSeconds * 1_000L)
            val body = JSONObject()
                .put("code", code.deviceCode)
                .put("client_id", clientId)
                .put("client_secret", clientSecret)
            // Any exception is swallowed, including the one executeJson throws on a non-2xx
            // status, so the loop keeps polling.
            val payload = runCatching { api.executeJson("/oauth/device/token", body, false) }.getOrNull()
            if (payload != null) {
                val accessToken = payload.optString("access_token")
                if (accessToken.isNotBlank()) {
                    return TokenResponse(
                        payload.optInt("expires_in", 0),
                        accessToken,
                        payload.optString("refresh_token", null)
                    )
                }
            }
        }
        throw IllegalStateException("Trakt linking timed out. Try again.")
    }

    /**
     * Counts whole seconds since startMs, truncated, using the wall clock, so changing the clock
     * shifts the result.
     */
    private fun elapsedSeconds(startMs: Long): Int = ((System.currentTimeMillis() - startMs) / 1_000L).toInt()
}
