/*
 * Queries the server's external TMDB catalog path for one id and parses the reply with
 * AiSyncClient.parseTmdbResults. The optional content type becomes a type query parameter, the
 * limit is added, a blocking GET is sent and the response is closed on every path. invoke runs a
 * fresh copy from create without suspending, and any exception along the way is returned as a
 * failed Result.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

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
 * Fetches an external TMDB catalog list from the AI sync server.
 */
public final class TmdbCatalogFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final AiSyncClient repository;
   public final ContentType type;
   public final String tmdbId;
   public final int limit;

   /**
    * Arguments arrive as count, client, type, id, which differs from the field order; create
    * passes them in this same order.
    */
   public TmdbCatalogFetchJob(int count, AiSyncClient pr, ContentType type, String queryId, Continuation current) {
      super(2, current);
      this.repository = pr;
      this.type = type;
      this.tmdbId = queryId;
      this.limit = count;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TmdbCatalogFetchJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      String queryId = this.tmdbId;
      TmdbCatalogFetchJob job = new TmdbCatalogFetchJob(this.limit, this.repository, this.type, queryId, completion);
      job.scope = scope;
      return job;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(obj);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      AiSyncClient repository = this.repository;
      String tmdbId = this.tmdbId;
      int limit = this.limit;
      Object result;
      try {
         String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(repository.baseUrl);
         ContentType type = this.type;
         int index;
         // A null type skips the table lookup, so typeParam stays "all".
         if(type == null) {
            index = -1;
         } else {
            index = SeriesEpisodeMovieSwitchMap.$SwitchMap$com$example$aiiptvviewer$data$model$ContentType[type.ordinal()];
         }

         // Examples: SERIES or EPISODE read 1 or 2 and give "tv"; MOVIE reads 3 and gives "movie";
         // LIVE or any other unlisted constant reads 0 and keeps "all".
         String typeParam = "all";
         if(index != -1) {
            if(index != 1 && index != 2) {
               if(index == 3) {
                  typeParam = "movie";
               }
            } else {
               typeParam = "tv";
            }
         }

         // tmdbId is appended as raw text, so any '/' or '?' in it is read as URL structure when
         // the string is parsed below.
         String url = baseUrl + "/api/catalog/external/tmdb/" + tmdbId;
         HttpUrl httpUrl = null;
         try {
            HttpUrl.Builder parser = new HttpUrl.Builder();
            // parse$okhttp throws IllegalArgumentException for a malformed URL; catching it leaves
            // httpUrl null so the check below raises one consistent message.
            parser.parse$okhttp(null, url);
            httpUrl = parser.build();
         } catch (IllegalArgumentException ignored) {
         }
         if(httpUrl == null) {
            throw new IllegalStateException("Invalid AI sync server URL");
         }

         HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
         urlBuilder.addQueryParameter("type", typeParam);
         // Sent as decimal text, e.g. a limit of 20 becomes limit=20; no range check is made here.
         urlBuilder.addQueryParameter("limit", String.valueOf(limit));
         Request.Builder requestBuilder = repository.buildRequest(urlBuilder.build().toString());
         requestBuilder.get();
         Request request = requestBuilder.build();
         // execute blocks the current thread until the response arrives or the call fails.
         Response response = new RealCall(repository.httpClient, request, false).execute();

         try {
            if(!response.isSuccessful()) {
               // A non-2xx reply such as 500 becomes "AI sync server returned HTTP 500" and ends
               // as a failed Result.
               throw new IllegalStateException("AI sync server returned HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // A missing body is parsed as the empty object "{}".
            result = AiSyncClient.parseTmdbResults(repository, new JSONObject(body != null ? body.string() : "{}"));
         } catch (Throwable failure) {
            // Closes the response even if parsing throws, keeping the parse error as the primary
            // one.
            kotlin.io.CloseableKt.closeFinally(response, failure);
            throw failure;
         }
         kotlin.io.CloseableKt.closeFinally(response, null);
      } catch (Throwable failure) {
         // Any exception, including the invalid-URL and HTTP status errors above, becomes a Result
         // failure value.
         result = ResultKt.createFailure(failure);
      }

      return app.functional.Results.box(result);
   }
}
