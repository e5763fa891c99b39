/*
 * Models a dealer department with its type and employee list as read by Gson, plus static helpers
 * that turn a department list into its ids and narrow a list down to selected ids.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Department implements Serializable {

	private static final long serialVersionUID = 1981113428707979375L;

	@SerializedName("id")
	public String id;

	@SerializedName("dealerId")
	public String dealerId;

	@SerializedName("name")
	public String name;

	@SerializedName("departmentType")
	public DepartmentType departmentType;

	@SerializedName("employees")
	public List<Employee> staff;

    /**
     * Returns null for a null list; otherwise the ids in the same order, keeping null ids and
     * duplicates as they appear.
     */
    public static List<String> getDepartmentIds(List<Department> departments) {
        if(departments == null)
            return null;
        List<String> departmentIds = new ArrayList<String>();
        for (Department d : departments) {
            departmentIds.add(d.id);
        }
        return departmentIds;
    }

    /**
     * A null filter or a null list returns the input list itself, unfiltered and uncopied, while
     * an empty filter yields an empty list. Order follows departments, e.g. ids [a,b,c] with
     * selected [c,a] give [a,c].
     */
    public static List<Department> filterListById(List<Department> departments, List<String> selectedDepartmentIds) {
        if (selectedDepartmentIds == null || departments == null)
            return departments;

        List<Department> result = new ArrayList<Department>();

        for (Department d : departments) {
            if (selectedDepartmentIds.contains(d.id))
                result.add(d);
        }

        return result;
    }



	public enum DepartmentType {
		@SerializedName("0")
		SALESMANS(0),
		
		@SerializedName("1")
		SERVICEMANS(1),
		
		@SerializedName("2")
		OTHERS(2);
		
		private int intValue;
		
		private DepartmentType(int val) {
			intValue = val;
		}
		
		public int getValue() {
			return intValue;
		}
	}
}
