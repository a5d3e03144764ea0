package app.profile;

/**
 * A section of the lookup replies: id and name. Shown in spinners through toString.
 */
public class Section {
    private long sectionId;
    private String sectionName;

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    @Override
    public String toString() {
        return sectionName;
    }
}
