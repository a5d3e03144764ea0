/*
 * Plain holder for a titled, described group of branch services; the list is stored and returned
 * by reference, not copied, so edits by the caller show through.
 */
package app.banking.ui;

import java.util.ArrayList;

public class BranchGroup {

	private String description, title;
	
	/**
	 * Null until setBranchServices is called.
	 */
	private ArrayList<BranchService> branchServices;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<BranchService> getBranchServices() {
		return branchServices;
	}

	public void setBranchServices(ArrayList<BranchService> branchServiceIds) {
		this.branchServices = branchServiceIds;
	}

	public void setBranchServiceId(String branchServiceId) {
	}
	
}
