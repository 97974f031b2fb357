package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCategory;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the category list for one content type from the Xtream player API and turns each entry
 * into an IptvCategory.
 */
public final class LoadCategoriesSuspend extends t4.i_2 implements A4.p_2 {

    public final ContentType contentType;
    public final XtreamApiClient apiClient;

    public LoadCategoriesSuspend(ContentType contentType, XtreamApiClient apiClient, r4.d continuation) {
        super(2, continuation);
        this.contentType = contentType;
        this.apiClient = apiClient;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new LoadCategoriesSuspend(this.contentType, this.apiClient, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((LoadCategoriesSuspend) g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final Object h(Object result) {
        try {
            ArrayList categories;
            s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
            a2.f.N(result);
            ContentType contentType = this.contentType;
            final n4.s_2 emptyHeaders = n4.s_2.p;
            String str = switch (contentType) {
                case LIVE -> "get_live_categories";
                case MOVIE -> "get_vod_categories";
                case SERIES -> "get_series_categories";
                // EPISODE and ACTION have no category action. They return n4.r_2.p below without
                // making any request.
                case EPISODE, ACTION -> null;
                default -> throw new J4.r_2();
            };
            if (str == null) {
                return n4.r_2.p;
            }
            XtreamApiClient xtreamApiClient = this.apiClient;
            // The body must parse as a JSON array. Anything else throws JSONException, which
            // leaves h unwrapped.
            ArrayList<JSONObject> objectList = com.bumptech.glide.d.G(new JSONArray(xtreamApiClient.fetchBodyWithRetry(xtreamApiClient.buildPlayerApiUrl(str, emptyHeaders), 0)));
            categories = new ArrayList<IptvCategory>();
            for (final JSONObject json : objectList) {
                IptvCategory categoryFromRaw = null;
                String id = com.bumptech.glide.d.K("category_id", json);
                // Entries without category_id are skipped. A missing name becomes "Category " plus
                // the id, e.g. id 12 gives "Category 12".
                if (id != null) {
                    String name = com.bumptech.glide.d.K("category_name", json);
                    if (name == null) {
                        name = "Category ".concat(id);
                    }
                    categoryFromRaw = new IptvCategory(id, name, contentType);
                }
                if (categoryFromRaw != null) {
                    categories.add(categoryFromRaw);
                }
            }

            return categories;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Passes checked JSON and I/O errors through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
