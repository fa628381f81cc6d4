/*
 * Holds only a private logging constructor, so other classes cannot create instances.
 */
package com.garsatec.surecheck.dbtables;

import com.garsatec.surecheck.util.PAREnumerations;

public class CacheCheckListInstanceSetTable
{
	private CacheCheckListInstanceSetTable()
	{
		PAREnumerations.log("d","", "constructer");
	}
}
