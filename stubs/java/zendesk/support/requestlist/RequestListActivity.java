// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.support.SupportScreenActivity;
import zendesk.support.UiConfig;

public class RequestListActivity extends SupportScreenActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, UiConfig... configs) {
            SupportScreenActivity.start(context, RequestListActivity.class, "Minhas solicitações", configs);
        }
    }
}
