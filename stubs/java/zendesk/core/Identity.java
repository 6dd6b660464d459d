// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.core;

public interface Identity {
}
