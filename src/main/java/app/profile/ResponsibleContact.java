package app.profile;

/**
 * One authentication center of the authentication center reply: its eight fields in reply order.
 */
public class ResponsibleContact {
    public final String[] fields;

    public ResponsibleContact(String field0, String field1, String field2, String field3,
                              String field4, String field5, String field6, String field7) {
        this.fields = new String[]{field0, field1, field2, field3, field4, field5, field6, field7};
    }
}
