package app.profile;

/**
 * A numeric id with its name, as the server lists them; shown in spinners through toString.
 */
public class IdNameItem {
    private final int id;
    private final String name;

    public IdNameItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
