/*
 * Fragment base whose subclasses must supply a string resource id for their title.
 */
package app.ui.form;

import app.account.form.BaseFragment;

public abstract class BaseFormFragment extends BaseFragment {
    public abstract int getTitleResId();
}
