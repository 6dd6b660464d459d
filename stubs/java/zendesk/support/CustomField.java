// Stand-in for the Zendesk support SDK (not served by any registry here; its support desk is not rebuilt):
// the members this app calls.
package zendesk.support;

public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() { return id; }

    public String getValue() { return value; }
}
