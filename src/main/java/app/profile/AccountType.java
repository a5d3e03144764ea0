package app.profile;

import com.lorredex.shahrbank.AppApplication;

/**
 * A key sent to the server with the string id of its title. Shown in spinners through toString.
 */
public class AccountType {
    private final String key;
    private final int titleResId;

    public AccountType(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return key;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getNameResId() {
        return titleResId;
    }

    @Override
    public String toString() {
        return AppApplication.getInstance().getString(titleResId);
    }
}
