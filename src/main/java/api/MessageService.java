/*
 * Notification message endpoints: fetch unread messages, mark one as read, and bulk update or
 * delete a list of messages. Only the unread list returns data; the other calls are Completable.
 */
package api;

import com.ixreren.android.api.bodies.MessageList;
import com.ixreren.android.api.bodies.ReadMessage;
import com.ixreren.android.models.NotificationMessage;

import java.util.List;
import java.util.Map;
import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MessageService {

    /**
     * The unread_only filter is part of the literal path, so a call can't turn it off.
     */
    @GET("messages?unread_only=1")
    Single<List<NotificationMessage>> listUnreadMessages(@HeaderMap Map<String, String> headers);

    @PUT("messages/{id}")
    Completable markMessageRead(@HeaderMap Map<String, String> headers,
                                                      @Path("id") long id,
                                                      @Body ReadMessage read);

    @PUT("bulk_messages/update")
    Completable updateMessages(@HeaderMap Map<String, String> headers,
                                                         @Body MessageList messageList);

    @HTTP(method = "DELETE", path = "bulk_messages/destroy", hasBody = true)
    Completable deleteMessages(@HeaderMap Map<String, String> headers,
                                                         @Body MessageList messageList);

}
