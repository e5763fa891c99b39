/*
 * Adapts the special-ability part of a chat message for display. Each getter reads
 * getChatMessage().specialAbility anew and either returns a nested object or turns a field into a
 * display string. Missing data gives null rather than a placeholder, except in three getters:
 * getUsedCarString and getInsuranceType never return null, and getVehicleName can return an empty
 * string. Dates use a fixed pattern, and the time range is formatted through UIUtils in a zone
 * derived from utcDiff. Yes/no and month labels come from the Context's string resources.
 */
package com.ralvadex.dm.lib.viewmodels.chat;

import android.content.Context;
import android.text.Spanned;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.ralvadex.dm.lib.domain.chat.SpecialAbility;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.viewmodels.DealerChatMessageViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every getter dereferences specialAbility without a null check, so the wrapped message must carry
 * one. Nothing is cached, so changes to the message show up on the next call.
 */
public class ChatSpecialAbilityViewModel extends DealerChatMessageViewModel {
    /**
     * Shared by all instances, with the device's default locale fixed when the class loads. It
     * formats in the default time zone, whereas getTime uses the zone from utcDiff.
     */
    private static final SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * getChatMessage and getContext, used throughout, come from the superclass that receives both
     * here.
     */
    public ChatSpecialAbilityViewModel(ChatMessage chatMessage, Context context) {
        super(chatMessage, context);
    }

    public String getBrandName() {
        Brand brand = getChatMessage().specialAbility.brand;
        return brand != null ? brand.getName() : null;
    }

    public String getBrandId() {
        Brand brand = getChatMessage().specialAbility.brand;
        return brand != null ? brand.getId() : null;
    }

    public String getModelName() {
        CarModel model = getChatMessage().specialAbility.model;
        return model != null ? model.getName() : null;
    }

    public String getModelId() {
        CarModel model = getChatMessage().specialAbility.model;
        return model != null ? model.getId() : null;
    }

    public String getDealerName() {
        DealerShort dealer = getChatMessage().specialAbility.dealer;
        return dealer != null ? dealer.getName() : null;
    }

    public String getDealerId() {
        DealerShort dealer = getChatMessage().specialAbility.dealer;
        return dealer != null ? dealer.getId() : null;
    }

    /**
     * Formats the start time as a two-digit day, a two-digit month and a four-digit year joined by
     * dots. endTime and utcDiff play no part here.
     */
    public String getDay() {
        if (getChatMessage().specialAbility.time == null) {
            return null;
        }
        return DAY_FORMATTER.format(getChatMessage().specialAbility.time);
    }

    /**
     * Returns null when there is no start time. Otherwise the TimeSlot from getTimeObject goes to
     * UIUtils.formatRegularTime together with the zone Utils.getTimeZone gives for utcDiff.
     */
    public String getTime() {
        TimeSlot timeObject = getTimeObject();
        if(timeObject == null) {
            return null;
        }
        return UIUtils.formatRegularTime(timeObject, Utils.getTimeZone(getChatMessage().specialAbility.utcDiff));
    }

    /**
     * Builds a new TimeSlot on every call from time and endTime. endTime is passed on even when
     * null; only a null time yields null.
     */
    public TimeSlot getTimeObject() {
        if (getChatMessage().specialAbility.time != null) {
            return new TimeSlot(getChatMessage().specialAbility.time, getChatMessage().specialAbility.endTime);
        }
        return null;
    }

    public String getProblemDescription() {
        return getChatMessage().specialAbility.problemDescription;
    }

    public String getTODescription() {
        SpecialAbility.Maintenance maintenanceObject = getMaintenanceObject();
        if(maintenanceObject == null)
            return null;
        return maintenanceObject.name;
    }

    public SpecialAbility.Maintenance getMaintenanceObject() {
        return getChatMessage().specialAbility.maintenance;
    }

    /**
     * Joins the brand names with a comma and a space, e.g. brands A, B and C give "A, B, C" and a
     * single brand gives just its name. A brand whose name is null adds the text "null".
     */
    public String getBrandsList() {
        List<Brand> brands = getChatMessage().specialAbility.brands;
        if (brands == null || brands.isEmpty()) {
            return null;
        }

        StringBuilder brandsBuilder = new StringBuilder();
        for (int i=0; i<brands.size(); i++) {
            brandsBuilder.append(brands.get(i).getName());
            // The separator follows every name but the last, so there is no trailing comma.
            if (i < brands.size() - 1) {
                brandsBuilder.append(", ");
            }
        }
        return brandsBuilder.toString();
    }

    /**
     * Returns null only when there is no offer; a present offer's title is handed to
     * Utils.fromHtml as is, and the description getter below works the same way.
     */
    public Spanned getSpecialOfferTitle() {
        SpecialAbility.SpecialOffer specialOffer = getChatMessage().specialAbility.specialOffer;
        if (specialOffer == null) {
            return null;
        }
        return Utils.fromHtml(specialOffer.title);
    }

    public Spanned getSpecialOfferDescription() {
        SpecialAbility.SpecialOffer specialOffer = getChatMessage().specialAbility.specialOffer;
        if (specialOffer == null) {
            return null;
        }
        return Utils.fromHtml(specialOffer.description);
    }

    public String getSpecialId() {
        SpecialAbility.SpecialOffer specialOffer = getChatMessage().specialAbility.specialOffer;
        if (specialOffer == null) {
            return null;
        }
        return specialOffer.id;
    }

    /**
     * Never null: picks the Dialog_Yes or Dialog_No string from the Context's resources according
     * to isUsedCar.
     */
    public String getUsedCarString() {
        return isUsedCar() ? getContext().getString(R.string.Dialog_Yes) : getContext().getString(R.string.Dialog_No);
    }

    public boolean isUsedCar() {
        return getChatMessage().specialAbility.isUsedCar;
    }

    /**
     * String.valueOf gives plain digits with no grouping or currency, e.g. 1500000 stays
     * "1500000". getFirstPaymentString works the same way.
     */
    public String getPriceFromString() {
        Integer priceFrom = getPriceFrom();
        if (priceFrom == null) {
            return null;
        } else {
            return String.valueOf(priceFrom);
        }
    }

    public Integer getPriceFrom() {
        return getChatMessage().specialAbility.priceFrom;
    }

    public String getInsuranceName() {
        return getChatMessage().specialAbility.insuranceName;
    }

    public String getFirstPaymentString() {
        Integer firstPayment = getFirstPayment();
        if (firstPayment == null) {
            return null;
        } else {
            return String.valueOf(firstPayment);
        }
    }

    public Integer getFirstPayment() {
        return getChatMessage().specialAbility.firstInstallment;
    }

    /**
     * Appends the CreditMonth resource after a space, e.g. a period of 36 gives "36 " followed by
     * that label.
     */
    public String getCreditPeriodString() {
        Integer creditPeriod = getCreditPeriod();
        if (creditPeriod == null) {
            return null;
        } else {
            return String.valueOf(creditPeriod) + " " + getContext().getString(R.string.CreditMonth);
        }
    }

    public Integer getCreditPeriod() {
        return getChatMessage().specialAbility.creditPeriod;
    }

    public DealerShort getDealerObject() {
        return getChatMessage().specialAbility.dealer;
    }

    public OrderedDepartment getOrderedDepartmentObject() {
        return getChatMessage().specialAbility.department;
    }

    public String getOrderedDepartmentName() {
        if(getOrderedDepartmentObject() == null)
            return null;
        return getOrderedDepartmentObject().name;
    }

    public Brand getBrandObject() {
        return getChatMessage().specialAbility.brand;
    }

    public CarModel getModelObject() {
        return getChatMessage().specialAbility.model;
    }

    public String getVehicleBrand() {
        UserVehicle vehicleObject = getVehicleObject();
        // The vehicle, its model and the model's brand are null-checked here, as getVehicleName
        // also does.
        return vehicleObject != null && vehicleObject.getModel() != null
                && vehicleObject.getModel().getBrand() != null ?
                vehicleObject.getModel().getBrand().getName() : null;
    }

    public String getVehicleModel() {
        UserVehicle vehicleObject = getVehicleObject();
        return vehicleObject != null && vehicleObject.getModel() != null ?
                vehicleObject.getModel().getName() : null;
    }

    public UserVehicle getVehicleObject() {
        return getChatMessage().specialAbility.vehicle;
    }

    /**
     * Starts from an empty string and adds the brand name, then a space and the model name, e.g.
     * brand B and model M give "B M". With no brand name the result starts with a space, and with
     * neither name it is empty rather than null.
     */
    public String getVehicleName() {
        UserVehicle vehicleObject = getVehicleObject();
        if(vehicleObject == null || vehicleObject.getModel() == null)
            return null;
        String vehicleName = "";
        if(getChatMessage().specialAbility.vehicle.getModel().getBrand() != null &&
                getChatMessage().specialAbility.vehicle.getModel().getBrand().getName() != null) {
            vehicleName += getChatMessage().specialAbility.vehicle.getModel().getBrand().getName();
        }
        if(getChatMessage().specialAbility.vehicle.getModel().getName() != null) {
            vehicleName += " " + getChatMessage().specialAbility.vehicle.getModel().getName();
        }

        return vehicleName;
    }

    public String getTestDriveCarName() {
        TestDriveCar testDriveCarObject = getTestDriveCarObject();
        return testDriveCarObject == null ? null : testDriveCarObject.name;
    }

    public TestDriveCar getTestDriveCarObject() {
        return getChatMessage().specialAbility.testDriveCar;
    }

    public String getStockCarName() {
        SpecialAbility.StockCar stockCarObject = getStockCarObject();
        return stockCarObject == null ? null : stockCarObject.name;
    }

    public SpecialAbility.StockCar getStockCarObject() {
        return getChatMessage().specialAbility.stockCar;
    }

    /**
     * Returns a fresh InsuranceType on every call, even when insuranceName and insuranceType are
     * both null, so a null check cannot detect missing insurance.
     */
    public InsuranceType getInsuranceType() {
        InsuranceType insuranceType = new InsuranceType();
        insuranceType.name = getChatMessage().specialAbility.insuranceName;
        insuranceType.value = getChatMessage().specialAbility.insuranceType;

        return insuranceType;
    }

    /**
     * The VIN and the auto-parts description are passed through unchanged and may be null.
     */
    public String getVin() {
        return getChatMessage().specialAbility.vin;
    }

    public String getAutopartsDesc() {
        return getChatMessage().specialAbility.autoPartsDescription;
    }
}
