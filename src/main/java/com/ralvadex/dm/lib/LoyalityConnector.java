/*
 * Callback contract for the loyalty flow: login, logout, opening details and refresh requests,
 * plus success notifications that carry the loyalty response.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.domain.MolotokLoyalityResponse;

public interface LoyalityConnector 
{
	public void updateLoyalityProgramm(boolean cancelled);
	public void loginLoyality();
	public void openDetails();
	public void logoutLoyality();
	public void loyalityLoginSuccess(MolotokLoyalityResponse loyalityResponse, boolean openHistory);
	public void loyalityUpdateSuccess(MolotokLoyalityResponse loyalityResponse);
}
