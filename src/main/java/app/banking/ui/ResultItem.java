/*
 * Mutable title/description pair shown by ResultListAdapter, both starting empty. setKey and
 * setValue forward to setTitle and setDesc.
 */
package app.banking.ui;

@SuppressWarnings("unchecked")
public class ResultItem
{
	/**
	 * The empty defaults keep the adapter's setText calls from getting null.
	 */
	public String title = "";
	public String desc = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id)
	{
	}

	// Other names callers use for the setters above.
	public void setKey(String key) {
		setTitle(key);
	}

	public void setValue(String value) {
		setDesc(value);
	}

	public void setPosition(int position) {
		setId(position);
	}
}
