package app.profile;

/**
 * A numeric id with its title, as the server lists them; shown in spinners through toString.
 */
public class IdTitleItem {
    private final int id;
    private final String title;

    public IdTitleItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
