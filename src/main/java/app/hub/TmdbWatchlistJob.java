/*
 * Requests the watchlist path under /api/users/me with type fixed to "all" and a caller-chosen
 * limit. The URL is checked with OkHttp's parser, a GET built by the client's buildRequest is sent
 * and blocks until it returns, and a 2xx JSON body goes to parseTmdbResults. There is no
 * suspension point, so everything runs on the calling thread, and any exception is returned as a
 * failed Result.
 */
package app.hub;

import org.json.JSONObject;

import okhttp3.internal.connection.RealCall;
import okhttp3.Request;
import okhttp3.Request;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the user's TMDB watchlist from the AI sync server.
 */
public final class TmdbWatchlistJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final AiSyncClient repository;
   public final int limit;

   public TmdbWatchlistJob(AiSyncClient pr, int count, Continuation current) {
      super(2, current);
      this.repository = pr;
      this.limit = count;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Runs a fresh copy from create with Unit as the first value.
      return ((TmdbWatchlistJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      TmdbWatchlistJob job = new TmdbWatchlistJob(this.repository, this.limit, completion);
      job.scope = scope;
      return job;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows a failure handed in on resumption; invoke always passes Unit.
      ResultKt.throwOnFailure(obj);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      AiSyncClient repository = this.repository;
      int limit = this.limit;
      Object result;
      try {
         String url = HubUrls.INSTANCE.requireHttpsUrl(repository.baseUrl).concat("/api/users/me/tmdb/watchlist");
         HttpUrl httpUrl = null;
         try {
            HttpUrl.Builder parser = new HttpUrl.Builder();
            // A malformed base URL makes the parser throw IllegalArgumentException, which leaves
            // httpUrl null and leads to the state error below.
            parser.parse$okhttp(null, url);
            httpUrl = parser.build();
         } catch (IllegalArgumentException ignored) {
         }
         if(httpUrl == null) {
            throw new IllegalStateException("Invalid AI sync server URL");
         }

         HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
         urlBuilder.addQueryParameter("type", "all");
         // Sent as decimal text, e.g. 50 becomes limit=50, with no bounds check here.
         urlBuilder.addQueryParameter("limit", String.valueOf(limit));
         Request.Builder requestBuilder = repository.buildRequest(urlBuilder.build().toString());
         requestBuilder.get();
         Request request = requestBuilder.build();
         // Blocks until the server responds or the call fails.
         Response response = new RealCall(repository.httpClient, request, false).execute();

         try {
            if(!response.isSuccessful()) {
               // Any non-2xx code, for example 401, becomes an exception that the outer catch
               // turns into a failed Result.
               throw new IllegalStateException("AI sync server returned HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // With no body the empty object "{}" is passed to the parser.
            result = AiSyncClient.parseTmdbResults(repository, new JSONObject(body != null ? body.string() : "{}"));
         } catch (Throwable failure) {
            // Closes the response on failure and attaches any close error to the original as
            // suppressed.
            kotlin.io.CloseableKt.closeFinally(response, failure);
            throw failure;
         }
         kotlin.io.CloseableKt.closeFinally(response, null);
      } catch (Throwable failure) {
         // Turns every exception from the whole request into a Result failure value.
         result = ResultKt.createFailure(failure);
      }

      return app.functional.Results.box(result);
   }
}
