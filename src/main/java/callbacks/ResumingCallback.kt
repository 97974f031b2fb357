/*
 * Bridges an OkHttp asynchronous call back into a suspended coroutine: a failure resumes it with
 * the IOException, a response with its body text and status code.
 */
package callbacks

import app.hub.HttpResponse
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Resumes the notes client's suspended request (HubNotesClient.enqueueRequest) with the status code
 * and body text, or with the transport failure. kind is the id the call site passes (17).
 */
class ResumingCallback(
    private val continuation: CancellableContinuation<HttpResponse>,
    private val kind: Int,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response even if reading fails; a null body becomes an empty string and a
        // read error is resumed as the failure.
        val result = runCatching { response.use { HttpResponse(it.body?.string().orEmpty(), it.code) } }
        if (continuation.isActive) result.fold({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    }
}
