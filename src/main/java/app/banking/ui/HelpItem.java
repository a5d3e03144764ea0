/*
 * Title and description pair for one help row, both null until set; HelpAdapter reads them.
 */
package app.banking.ui;

public class HelpItem {

	private String description, title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public void setId(int i) {
		// nothing
	}
	
}
