/*
 * Extends Special with one extra field, commonPhone, which Gson reads from the JSON key
 * phoneCommon.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * виртуальная сущность описывающая акцию директа
 */
public class DealerSpecial extends Special {

	private static final long serialVersionUID = 2347173044877217335L;
	@SerializedName("phoneCommon")
    public String commonPhone;
}
