// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support;

import java.io.Serializable;

/** What a support screen is opened with; it describes itself in the plain screen. */
public interface UiConfig extends Serializable {
    String describe();
}
