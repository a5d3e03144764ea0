package app.profile;

/**
 * A key with its display title, e.g. a gender option.
 */
public class KeyTitleItem {
    private final String key;
    private final String title;

    public KeyTitleItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
