/*
 * Handles the confirm button of the picker dialog. It copies the list entry at the picker's
 * current index into the target text view. It then dismisses the dialog that the fragment stores
 * in its package-visible pickerDialog field.
 */
package app.card.ui;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.bank.request.StringUtil;

import java.util.List;

public class PickerConfirmListener implements View.OnClickListener {
    private final TopupMobileFragment fragment;
    private final TextView targetField;
    private final List values;
    private final NumberPicker picker;

    public PickerConfirmListener(TopupMobileFragment fragment, TextView view, List values, NumberPicker picker) {
        this.fragment = fragment;
        this.targetField = view;
        this.values = values;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // The picker's value runs from 0 to size minus 1, so it indexes values directly.
        targetField.setText((CharSequence) values.get(picker.getValue()));
        String text = StringUtil.removeSeparator(targetField.getText().toString(),",");
        String s = text.substring(0, text.length() -4);

        fragment.pickerDialog.dismiss();
    }
}
