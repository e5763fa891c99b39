/*
 * Plain serializable holder of brand and model names plus integer timeline and money values, with
 * no Gson name mapping.
 */
package com.ralvadex.dm.lib.domain;

import java.io.Serializable;

public class AutoCreditEntity implements Serializable
{
	private static final long serialVersionUID = -7095621016278942513L;

	public String brand;

	public String model;

	public int timeline;

	public int money;
}
