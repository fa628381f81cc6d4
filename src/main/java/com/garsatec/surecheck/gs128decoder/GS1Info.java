/*
 * Holds one GS1 application identifier: its code and code length, the kind and maximum length of
 * its data, whether the data may end at a separator, and, once parsed, the value read for it.
 */
package com.garsatec.surecheck.gs128decoder;

public class GS1Info {
	public enum DataType {
		Numeric, Alphanumeric
	};
	
	public String AI;
	public String Value;
	public String Description;
	public int LengthOfAI;
	public DataType DataDescription;
	/**
	 * Upper bound on characters the parser reads for the value; fewer are read when the input ends
	 * sooner or a separator comes first.
	 */
	public int LengthOfData;
	public Boolean FNC1;
		
	/**
	 * Value is not set here; it stays null until the parser stores the decoded value through
	 * setValue.
	 */
	public GS1Info(String AI, String Description, int LengthOfAI, DataType DataDescription, int LengthOfData, Boolean FNC1) {
		this.AI = AI;
		this.Description = Description;
		this.LengthOfAI = LengthOfAI;
		this.DataDescription = DataDescription;
		this.LengthOfData = LengthOfData;
		this.FNC1 = FNC1;
	}
		
	public String getAI() {
		return AI;
	}

	public void setAI(String aI) {
		AI = aI;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getLengthOfAI() {
		return LengthOfAI;
	}

	public void setLengthOfAI(int lengthOfAI) {
		LengthOfAI = lengthOfAI;
	}

	public DataType getDataDescription() {
		return DataDescription;
	}

	public void setDataDescription(DataType dataDescription) {
		DataDescription = dataDescription;
	}

	public int getLengthOfData() {
		return LengthOfData;
	}

	public void setLengthOfData(int lengthOfData) {
		LengthOfData = lengthOfData;
	}

	public Boolean getFNC1() {
		return FNC1;
	}

	public void setFNC1(Boolean fNC1) {
		FNC1 = fNC1;
	}
}
