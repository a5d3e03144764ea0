package app.profile;

import com.lorredex.shahrbank.AppApplication;

/**
 * One trading code type: its key, the string id of its title and the rules for its parts. Shown in
 * a spinner through toString.
 */
public class CodeTypeOption {
    public final String key;
    public final int nameResId;
    public final CodeRules rules;

    public CodeTypeOption(String key, int nameResId, CodeRules rules) {
        this.key = key;
        this.nameResId = nameResId;
        this.rules = rules;
    }

    @Override
    public String toString() {
        return AppApplication.getInstance().getString(nameResId);
    }
}
