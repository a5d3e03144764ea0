/*
 * Plain holder for a branch service's string id and name, both null until set.
 */
package app.banking.ui;

public class BranchService {

	private String name;
	
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String branchServiceName) {
		this.name = branchServiceName;
	}

	public String getId() {
		return id;
	}

	public void setId(String branchServiceId) {
		this.id = branchServiceId;
	}
	
}
