/*
 * Tag endpoints for list, create, update and delete. Ids are primitive longs placed in the path,
 * and delete completes with no data.
 */
package api;

import com.ixreren.android.models.Tag;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TagService {

    @GET("tags")
    Observable<List<Tag>> listTags(@HeaderMap Map<String, String> headers);

    @POST("tags")
    Observable<Tag> createTag(@HeaderMap Map<String, String> headers, @Body Tag tag);

    /**
     * The id in the path picks the tag, and the body carries its new fields.
     */
    @PUT("tags/{id}")
    Observable<Tag> updateTag(@HeaderMap Map<String, String> headers, @Path("id") long tagId, @Body Tag tag);

    @DELETE("tags/{id}")
    Completable deleteTag(@HeaderMap Map<String, String> headers, @Path("id") long tagId);

}
