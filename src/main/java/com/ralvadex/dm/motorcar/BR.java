/*
 * Holds integer identifiers keyed by property names, as public static final int constants. _all is
 * 0, and the other names follow in alphabetical order, numbered consecutively from 1 to 93 with no
 * gaps or repeats. Each value is a compile-time constant, so code that refers to a name holds the
 * number itself, and renumbering means rebuilding every user.
 */
package com.ralvadex.dm.motorcar;

public class BR {
    /**
     * _all sorts ahead of the lowercase names and takes 0, so every property-named id is at least
     * 1.
     */
    public static final int _all = 0;
    /**
     * From here the numbering follows the alphabet, so inserting a new name shifts every later
     * value by one. For example, adding a name between ability and aboutInfoListener would move
     * aboutInfoListener from 2 to 3.
     */
    public static final int ability = 1;
    public static final int aboutInfoListener = 2;
    public static final int additionalFieldsShown = 3;
    public static final int autoPartsTextWatcher = 4;
    public static final int brandListener = 5;
    public static final int brandPosition = 6;
    public static final int brandUrl = 7;
    public static final int brandsAdapter = 8;
    public static final int car = 9;
    public static final int chat = 10;
    public static final int chatListener = 11;
    public static final int comment = 12;
    public static final int ctc = 13;
    public static final int ctcTextWatcher = 14;
    public static final int ctcVisibility = 15;
    public static final int dateInspectionClickListener = 16;
    public static final int dateOperationClickListener = 17;
    public static final int dealerName = 18;
    public static final int dealerSelectorTitle = 19;
    public static final int description = 20;
    public static final int dismissAvailable = 21;
    public static final int dismissButtonClickListener = 22;
    public static final int distance = 23;
    public static final int editAvailable = 24;
    public static final int engineListener = 25;
    public static final int enginePosition = 26;
    public static final int engineVisibility = 27;
    public static final int enginesAdapter = 28;
    public static final int expandButtonVisibility = 29;
    public static final int formattedDate = 30;
    public static final int gasType = 31;
    public static final int gearboxVisibility = 32;
    public static final int gosTextWatcher = 33;
    public static final int hasDistance = 34;
    public static final int hasRating = 35;
    public static final int inputVinEnabled = 36;
    public static final int inspectionDate = 37;
    public static final int intRating = 38;
    public static final int isChecked = 39;
    public static final int isSelected = 40;
    public static final int kia = 41;
    public static final int message = 42;
    public static final int mileage = 43;
    public static final int mileageChangeDate = 44;
    public static final int mileageTextWatcher = 45;
    public static final int model = 46;
    public static final int modelListener = 47;
    public static final int modelPosition = 48;
    public static final int modelsAdapter = 49;
    /**
     * Names are unique, so each name maps to exactly one id; name itself is 50.
     */
    public static final int name = 50;
    public static final int onDistanceClickListener = 51;
    public static final int onRouteClickListener = 52;
    public static final int operationDate = 53;
    public static final int phone = 54;
    public static final int photosBlockVisible = 55;
    public static final int photosExists = 56;
    public static final int price = 57;
    public static final int rating = 58;
    public static final int regNumber = 59;
    public static final int regNumberLabel = 60;
    public static final int selectCarClickListener = 61;
    public static final int selectCarEnabled = 62;
    public static final int selectDealerClickListener = 63;
    public static final int selectDealerEnabled = 64;
    public static final int sendAvailable = 65;
    public static final int sendButtonClickListener = 66;
    public static final int sendClickListener = 67;
    public static final int serviceHistoryVisibility = 68;
    public static final int services = 69;
    public static final int specialListener = 70;
    public static final int station = 71;
    public static final int status = 72;
    public static final int statusExists = 73;
    public static final int textSite = 74;
    public static final int toggleFieldsClickListener = 75;
    public static final int transmissionListener = 76;
    public static final int transmissionPosition = 77;
    public static final int transmissionsAdapter = 78;
    public static final int userVehicleChanged = 79;
    public static final int userVehicleName = 80;
    public static final int userVehicleSelected = 81;
    public static final int vehicleSelectorTitle = 82;
    public static final int viewOnly = 83;
    public static final int vin = 84;
    public static final int vinEditable = 85;
    public static final int vinLabel = 86;
    public static final int vinTextWatcher = 87;
    public static final int vinVisibility = 88;
    public static final int yearEditable = 89;
    public static final int yearLabel = 90;
    public static final int yearListener = 91;
    public static final int yearPosition = 92;
    /**
     * yearsAdapter comes last and takes 93, giving 94 ids in all when _all is counted.
     */
    public static final int yearsAdapter = 93;
}
