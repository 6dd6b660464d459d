// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.core;

/** Holds the identity the app sets for the support screens. */
public enum Zendesk {
    INSTANCE;

    private Identity identity;

    public Identity getIdentity() { return identity; }

    public void setIdentity(Identity identity) { this.identity = identity; }
}
