/*
 * Carries a deposit number, owner and amount as strings, each starting empty, with plain getters
 * and setters.
 */
package app.banking.ui;

public class DepositInfo
{

    public String depositNo = "";
    public String depositOwner = "";
    public String amount = "";

    /**
     * Always returns -1; no field affects the status.
     */
    public int getDepositStatus()
    {
        return -1;
    }

    public String getDepositNo()
    {
        return depositNo;
    }

    public void setDepositNo(String _depositNo)
    {
        depositNo = _depositNo;
    }

    public String getDepositOwner()
    {
        return depositOwner;
    }

    public void setDepositOwner(String _depositOwner)
    {
        depositOwner = _depositOwner;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String _amount)
    {
        amount = _amount;
    }
}
