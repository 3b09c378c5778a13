/*
 * One address-book person. toJson serialises the current field values with a default Gson, under
 * the same field names, and by Gson's default null fields are left out of the output.
 */
package com.quaralia.mobileoa.model;

import com.google.gson.Gson;

/**
 * 通讯录人员，字段与人员map的键相同
 */
public class MOAUserModel {

	public String UserGuid;
	public String LoginID;
	public String DisplayName;
	public String OUGuid;
	public String OUName;
	public String Title;
	public String Sex;
	public String Mobile;
	public String TelephoneOffice;
	public String TelephoneHome;
	public String Email;

	public String toJson() {
		return new Gson().toJson(this);
	}
}
