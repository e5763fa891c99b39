/*
 * Mutable holder for one service registration: the vehicle, the test-drive car, the dealer, the
 * service detail, the time slot, the employees, the free-text fields, the taxi and temporary-car
 * flags, the repair choice, photos and status history. Only the int state is set in the
 * constructor. Every other field starts as null or false and is filled in later through its
 * setter. No setter checks its input. Each list or object is stored and returned as the same
 * reference, so a change a caller makes to a list it passed in shows through the getter.
 */
package com.ralvadex.dm.lib.beans;

import android.util.Pair;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.ServiceDetail;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.network.ServiceRepairType;

import java.util.List;

public class ServiceRegistrationRecord {

    private Brand brand = null;
    /**
     * Set only by the constructor; there is no setter, so a record's state cannot change after it
     * is created.
     */
    private int state;
    private UserVehicle car = null;
    private TestDriveCar tdCar = null;
    private DealerShort dealer = null;
    private ServiceDetail to = null;
    private String appeal = null;
    private boolean taxi = false;
    private boolean temporaryCar = false;
    private TimeSlot date = null;
    private Employee master = null;
    private Employee salesman = null;
    private String comment = null;
    /**
     * Pairs the chosen repair type with a String; either part, or the whole pair, may be null.
     */
    private Pair<ServiceRepairType, String> repair = null;
    /**
     * Neither list has an initializer, so both stay null until their setter is called; readers
     * must check for null.
     */
    private List<String> photoCollection;
    private List<RequestHistoryItem> statusHistory;

    public ServiceRegistrationRecord(int state) {
        this.state = state;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Employee getSalesman() {
        return salesman;
    }

    public void setSalesman(Employee salesman) {
        this.salesman = salesman;
    }

    public int getState() {
        return state;
    }

    public UserVehicle getCar() {
        return car;
    }

    public void setCar(UserVehicle car) {
        this.car = car;
    }

    public TestDriveCar getTestDriveCar() {
        return tdCar;
    }

    public void setTestDriveCar(TestDriveCar tdCar) {
        this.tdCar = tdCar;
    }

    public DealerShort getDealer() {
        return dealer;
    }

    public void setDealer(DealerShort dealer) {
        this.dealer = dealer;
    }

    /**
     * Returns the field named to, which holds the ServiceDetail set through setTO.
     */
    public ServiceDetail getTO() {
        return to;
    }

    public void setTO(ServiceDetail to) {
        this.to = to;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public boolean getTaxi() {
        return taxi;
    }

    public void setTaxi(boolean taxi) {
        this.taxi = taxi;
    }

    public boolean getTemporaryCar() {
        return this.temporaryCar;
    }

    public void setTemporaryCar(boolean temporaryCar) {
        this.temporaryCar = temporaryCar;
    }

    public TimeSlot getDate() {
        return date;
    }

    public void setDate(TimeSlot date) {
        this.date = date;
    }

    public Employee getMaster() {
        return master;
    }

    public void setMaster(Employee master) {
        this.master = master;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Pair<ServiceRepairType, String> getRepair() {
        return repair;
    }

    public void setRepair(Pair<ServiceRepairType, String> repair) {
        this.repair = repair;
    }

    public List<String> getPhotoCollection() {
        return photoCollection;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setPhotoCollection(List<String> photoCollection) {
        this.photoCollection = photoCollection;
    }

    public List<RequestHistoryItem> getStatusHistory() {
        return statusHistory;
    }

    public void setStatusHistory(List<RequestHistoryItem> statusHistory) {
        this.statusHistory = statusHistory;
    }
}
