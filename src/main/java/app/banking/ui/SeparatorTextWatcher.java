/*
 * Reformats an EditText's text after each edit according to the separator given at construction.
 * "-" and "," insert that separator through StringUtil.insertSeparator, "_" runs
 * StringUtil.formatSheba, and any other separator leaves the text as is. Only the after-change
 * callback does work.
 */
package app.banking.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.bank.request.StringUtil;

public class SeparatorTextWatcher implements TextWatcher
{

	public EditText editText = null;
	public String separator = "";

	public SeparatorTextWatcher(EditText editText, String sep)
	{
		this.editText = editText;
		this.separator = sep;
	}
	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}
	// Reformats the text with the separator; the listener is detached meanwhile so setText does not re-trigger it
	@Override
	public void afterTextChanged(Editable editable)
	{
		try
		{
			editText.removeTextChangedListener(this);
			String value = editText.getText().toString();
			// Formatting runs only on non-empty text made of digits, commas and dashes; other
			// input is left as typed.
			if (!value.equals("") && value.matches("[0-9,-]+"))
			{
				String newVal = "";
				if("-".equals(separator)) {
					// Existing dashes are stripped first so they are not doubled; text starting
					// with 0 leaves newVal empty and clears the field, so "0123" becomes "".
					String intFormatVal = editText.getText().toString().replaceAll("-", "");
					if (!intFormatVal.startsWith("0")) {
						newVal = StringUtil.insertSeparator(intFormatVal, "-", 4, 1);
					}
					editText.setText(newVal);
				}else if(",".equals(separator)) {
					String intFormatVal = editText.getText().toString().replaceAll("-", "");
					if (!intFormatVal.startsWith("0")) {
						newVal = StringUtil.insertSeparator(intFormatVal, ",", 3, 0);
					}
					editText.setText(newVal);
				}else if("_".equals(separator)){
					String intFormatVal = editText.getText().toString().replaceAll("-", "");
					newVal = StringUtil.formatSheba(intFormatVal);
					editText.setText(newVal);
				}


				// Moves the cursor to the end so that typing continues after the reformatted text.
				editText.setSelection(editText.getText().length());
			}
			editText.addTextChangedListener(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Re-attaching in the catch keeps formatting active after a failed pass; without it
			// the watcher would stay removed for good.
			editText.addTextChangedListener(this);
		}
	}
}
