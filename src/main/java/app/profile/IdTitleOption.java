package app.profile;

/**
 * An id with its title, both as text (an agency of the agency list reply).
 */
public class IdTitleOption {
    public final String id;
    public final String title;

    public IdTitleOption(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
