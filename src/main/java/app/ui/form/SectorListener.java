package app.ui.form;

import app.profile.IdTitleItem;

import java.util.List;

/**
 * Callback that receives the loaded sector options as id and title items.
 */
public interface SectorListener {
    void onSectorsLoaded(List<IdTitleItem> optionList);
}
