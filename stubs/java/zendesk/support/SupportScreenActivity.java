// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The plain screen every support entry opens: a title and what it was opened with. */
public abstract class SupportScreenActivity extends Activity {
    public static final String EXTRA_TITLE = "zendesk_title";
    public static final String EXTRA_CONFIGS = "zendesk_configs";

    public static void start(Context context, Class<? extends SupportScreenActivity> screen, String title, UiConfig... configs) {
        StringBuilder description = new StringBuilder();
        for (UiConfig config : configs) {
            if (config != null) description.append('\n').append(config.describe());
        }
        context.startActivity(new Intent(context, screen).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONFIGS, description.toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_CONFIGS));
        setContentView(text);
    }
}
