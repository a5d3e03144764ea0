/*
 * Callback that receives the loaded list of document type options.
 */
package app.ui.form;

import app.profile.IdTitleOption;

import java.util.List;

public interface DocumentTypeListener {
    void onDocumentTypesLoaded(List<IdTitleOption> optionList);
}
