/*
 * Callback that receives loaded occupation options as a ResponsibleContact list.
 */
package app.ui.form;

import app.profile.ResponsibleContact;

import java.util.List;

public interface OccupationListener {
    void onOccupationsLoaded(List<ResponsibleContact> optionList);
}
