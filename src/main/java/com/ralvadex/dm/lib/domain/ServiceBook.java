/*
 * Pairs a list of work orders with the time the list was updated. The constructor and setters
 * store the list reference as given, so changes made through getWorkOrders affect the book itself.
 */
package com.ralvadex.dm.lib.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ServiceBook implements Serializable {
    private List<WorkOrder> workOrderList;
    private Date updateTime;

    public ServiceBook(List<WorkOrder> workOrderList, Date updateTime) {
        this.workOrderList = workOrderList;
        this.updateTime = updateTime;
    }

    public List<WorkOrder> getWorkOrders() {
        return workOrderList;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setWorkOrderList(List<WorkOrder> workOrderList) {
        this.workOrderList = workOrderList;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
