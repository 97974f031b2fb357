/*
 * Sends one blocking GET to the server's /api/social/discussions path and collects the discussions
 * array into a list of JSONObjects. invoke builds a fresh copy through create and runs it at once;
 * invokeSuspend has no suspension point, so the request runs wholly on the calling thread.
 * Exceptions from building the URL, the HTTP status check or JSON parsing are all caught and
 * returned as a failed Result.
 */
package app.hub;

import java.util.ArrayList;

import org.json.JSONArray;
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
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the list of discussions from the AI sync server.
 */
public final class DiscussionsFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final AiSyncClient repository;

   public DiscussionsFetchJob(AiSyncClient pr, Continuation current) {
      super(2, current);
      this.repository = pr;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // A new job per call keeps the scope field of one run separate from any other.
      return ((DiscussionsFetchJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      DiscussionsFetchJob job = new DiscussionsFetchJob(this.repository, completion);
      job.scope = scope;
      return job;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows a failure handed in on resumption; invoke in this class always passes Unit.
      ResultKt.throwOnFailure(obj);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      AiSyncClient repository = this.repository;
      Object result;
      try {
         Request.Builder requestBuilder = repository.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(repository.baseUrl).concat("/api/social/discussions"));
         requestBuilder.get();
         Request request = requestBuilder.build();
         // execute blocks the current thread until the response arrives or the call fails.
         Response response = new RealCall(repository.httpClient, request, false).execute();

         try {
            if(!response.isSuccessful()) {
               // A non-2xx reply such as 404 becomes "Server returned HTTP 404" and ends up as a
               // failed Result below.
               throw new IllegalStateException("Server returned HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // With no body the text "{}" is parsed, which has no discussions key and so yields an
            // empty list.
            String json = body != null ? body.string() : "{}";
            // optJSONArray gives null when the key is absent or not an array, so both cases fall
            // back to an empty array.
            JSONArray discussions = new JSONObject(json).optJSONArray("discussions");
            if(discussions == null) {
               discussions = new JSONArray();
            }

            ArrayList<JSONObject> list = new ArrayList<>();
            result = list;
            int length = discussions.length();
            for(int i = 0; i < length; i++) {
               // Throws if an element is not an object, which fails the whole fetch instead of
               // skipping that entry.
               JSONObject discussion = discussions.getJSONObject(i);
               list.add(discussion);
            }
         } catch (Throwable failure) {
            // Closes the response even when parsing fails, attaching any close error to the
            // original as suppressed.
            kotlin.io.CloseableKt.closeFinally(response, failure);
            throw failure;
         }
         kotlin.io.CloseableKt.closeFinally(response, null);
      } catch (Throwable failure) {
         // Turns the exception into a Result failure value, so the caller gets a result instead of
         // a throw.
         result = ResultKt.createFailure(failure);
      }

      return app.functional.Results.box(result);
   }
}
