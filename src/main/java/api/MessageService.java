package api;

import com.ixreren.android.api.bodies.MessageList;
import com.ixreren.android.api.bodies.ReadMessage;
import com.ixreren.android.models.NotificationMessage;

import java.util.List;
import java.util.Map;

public interface MessageService {

    /**
     * The unread_only filter is fixed in the path.
     */
    @fg.f_2("messages?unread_only=1")
    qd.p_2<List<NotificationMessage>> listUnreadMessages(@fg.j_2 Map<String, String> headers);

    /**
     * Marks one message by its numeric id.
     */
    @fg.p_2("messages/{id}")
    qd.c_2 markMessageRead(@fg.j_2 Map<String, String> headers,
                                                      @fg.s_2("id") long id,
                                                      @fg.a_2 ReadMessage read);

    /**
     * Updates many messages in one call through a MessageList body.
     */
    @fg.p_2("bulk_messages/update")
    qd.c_2 updateMessages(@fg.j_2 Map<String, String> headers,
                                                         @fg.a_2 MessageList messageList);

    /**
     * Declared with an explicit method and hasBody so the bulk DELETE carries the MessageList
     * body.
     */
    @fg.h_2(method = "DELETE", path = "bulk_messages/destroy", hasBody = true)
    qd.c_2 deleteMessages(@fg.j_2 Map<String, String> headers,
                                                         @fg.a_2 MessageList messageList);

}
