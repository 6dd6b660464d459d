// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.support.CustomField;
import zendesk.support.SupportScreenActivity;
import zendesk.support.UiConfig;

public class RequestConfiguration implements UiConfig {
    private final String subject;
    private final List<String> tags;
    private final List<String> fields = new ArrayList<>();

    RequestConfiguration(Builder builder) {
        subject = builder.subject;
        tags = builder.tags;
        for (CustomField field : builder.fields) fields.add(field.getId() + "=" + field.getValue());
    }

    @Override
    public String describe() {
        return "Assunto: " + subject + "\nTags: " + tags + "\nCampos: " + fields;
    }

    public static class Builder {
        private String subject;
        private List<String> tags = new ArrayList<>();
        private List<CustomField> fields = new ArrayList<>();

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withTags(String... tags) {
            this.tags = Arrays.asList(tags);
            return this;
        }

        public Builder withCustomFields(List<CustomField> fields) {
            this.fields = new ArrayList<>(fields);
            return this;
        }

        public RequestConfiguration config() {
            return new RequestConfiguration(this);
        }

        public void show(android.content.Context context, UiConfig... configs) {
            // The screen only lists these settings as text and sends no request, unlike the
            // library's request form.
            SupportScreenActivity.start(context, RequestActivity.class, "Nova solicitação", configs.length > 0 ? configs : new UiConfig[]{config()});
        }
    }
}
