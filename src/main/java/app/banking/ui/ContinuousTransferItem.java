/*
 * Holds one row of the continuous transfer list: an id, a date string and a payment id, with
 * getters and setters.
 */
package app.banking.ui;

public class ContinuousTransferItem
{
    public int id;
    public String date;
    public String payId;


    /**
     * Defaults are id -1 and an empty date; payId stays null until set.
     */
    public ContinuousTransferItem()
    {
        id = -1;
        date = "";
    }


    public int getId()
    {
        return id;
    }

    public void setId(int _id)
    {
        id = _id;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String _date)
    {
        date = _date;
    }

    public void setDateNormal(String _dateNormal)
    {

    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }
}
