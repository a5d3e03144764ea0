/*
 * Mutable pair of an int id and a name, with plain getters and setters.
 */
package app.banking.ui;

public class IdNamePair {
	public int id;
	public String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
