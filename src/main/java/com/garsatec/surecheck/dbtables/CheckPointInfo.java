/*
 * Holds a checkpoint's ID, name and tag as a plain mutable bean. Setters store values unchanged,
 * and fields that are never set stay 0 or null.
 */
package com.garsatec.surecheck.dbtables;

public class CheckPointInfo
{

	private int CheckpointID;
	private String ChkPointName;
	private String tag;

	public int getCheckpointID()
	{
		return CheckpointID;
	}

	public String getChkPointName()
	{
		return ChkPointName;
	}

	public String getTag()
	{
		return tag;
	}

	public void setCheckpointID(int checkpointID)
	{
		CheckpointID = checkpointID;
	}

	public void setChkPointName(String chkPointName)
	{
		ChkPointName = chkPointName;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

}
