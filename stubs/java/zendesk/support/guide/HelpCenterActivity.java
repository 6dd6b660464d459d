// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support.guide;

import android.content.Context;

import java.util.Arrays;

import zendesk.support.SupportScreenActivity;
import zendesk.support.UiConfig;

public class HelpCenterActivity extends SupportScreenActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder implements UiConfig {
        private Long[] sectionIds = new Long[0];
        private Long[] categoryIds = new Long[0];
        private boolean contactUsVisible = true;

        public Builder withArticlesForSectionIds(Long... ids) {
            sectionIds = ids;
            return this;
        }

        public Builder withArticlesForCategoryIds(Long... ids) {
            categoryIds = ids;
            return this;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsVisible = visible;
            return this;
        }

        @Override
        public String describe() {
            return "Seções: " + Arrays.toString(sectionIds) + "\nCategorias: " + Arrays.toString(categoryIds)
                    + (contactUsVisible ? "\nFale conosco" : "");
        }

        /**
         * This only lists the settings on a plain text screen, while the library's help centre
         * loads and shows articles.
         */
        public void show(Context context, UiConfig... configs) {
            UiConfig[] all = Arrays.copyOf(configs, configs.length + 1);
            all[configs.length] = this;
            SupportScreenActivity.start(context, HelpCenterActivity.class, "Central de ajuda", all);
        }
    }
}
