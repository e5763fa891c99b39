/*
 * Request body for a new profile that joins a person's first and last name, mobile phone, email
 * and time zone with a vehicle's registration number, VIN, model and modification ids,
 * transmission type, year and mileage, each under its own JSON key.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyNewProfile extends BodyAbstract {

	@SerializedName("FirstName")
	private final String firstName;

	@SerializedName("LastName")
	private final String lastName;

	@SerializedName("MobilePhone")
	private final String phone;

	@SerializedName("Email")
	private final String email;

	@SerializedName("TimeZone")
	private final int timeZone;

	@SerializedName("RegistrationNumber")
	private final String registrationNumber;

	@SerializedName("Vin")
	private final String vin;

	@SerializedName("ModelId")
	private final String modelId;

	@SerializedName("ModificationId")
	private final String modificationId;

	@SerializedName("TransmissionType")
	private final int transmissionType;

	@SerializedName("Year")
	private final int year;

	@SerializedName("Mileage")
	private final int mileage;

	/**
	 * Parameters follow the field order; timeZone, transmissionType, year and mileage are all ints
	 * and are stored unchecked, so swapping two of them still compiles and sends wrong values.
	 */
	BodyNewProfile(String firstName, String lastName, String phone, String email, int timeZone, String registrationNumber, String vin, String modelId,
	               String modificationId, int transmissionType, int year, int mileage) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.email = email;
		this.timeZone = timeZone;
		this.registrationNumber = registrationNumber;
		this.vin = vin;
		this.modelId = modelId;
		this.modificationId = modificationId;
		this.transmissionType = transmissionType;
		this.year = year;
		this.mileage = mileage;
	}

}
