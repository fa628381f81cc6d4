package com.garsatec.surecheck.dbtables;

/**
 * Plain holder for one product lookup row: its id and name.
 */
public class ProductLookUpInfo {

	private int ID;
	private String name;

	public ProductLookUpInfo() {
	}

	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.name = name;
	}
}
