/*
 * Plain serializable credit record with model id, amount, month count, the applicant's first and
 * last name, mobile phone and an id.
 */
package com.ralvadex.dm.lib.domain;

import java.io.Serializable;

public class Credit implements Serializable
{
	private static final long serialVersionUID = 8428255170543791488L;

	public String ModelId;

	public int Amount;

	public int Month;

	public String FirstName;

	public String LastName;

	public String MobilePhone;

	public String Id;
}
