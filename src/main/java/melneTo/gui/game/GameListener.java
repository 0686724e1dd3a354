/*
 * Callback contract between the game window's panels and the game: panels read game state
 * (stations, customers, groups, the ClientGame and the PhysicPlayer) and report player actions
 * such as building, upgrading, pricing in cities, budget changes and chat. ExchangePanel uses
 * getGame and getPlayer to read and save exchange rules.
 */
package melneTo.gui.game;

import melneTo.customer.Customer;
import melneTo.game.ClientGame;
import melneTo.player.PhysicPlayer;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;

import java.util.List;
import java.util.Vector;

public interface GameListener {

	public void quitGame();
	
	public void sendChatMessage(String message);
	
	public List<PowerStation> getAllStations();
	
	/**
	 * Returns the power station types of the given group that the player can build.
	 */
	public List<PowerStationType> getAllAvailablePowerStationType(int groupId);

	public List<PowerStationGroup> getAllGroupsAvailable();
	
	public Vector<Customer> getAllCustomers();
	
	/**
	 * The generation argument sits beside getGroupMaxGenerationAvailable, which reports the
	 * highest generation a group offers.
	 */
	public void buildPowerStation(PowerStationGroup psg, int generation);
	
	public ClientGame getGame();
	
	public void setInCity(int cityId, int price);
	
	public void changePriceInCity(int cityId, int price);

	public void changeBudget(int newBudget, int knowingBudget);
	
	/**
	 * ExchangePanel reads the stock thresholds from the returned player and writes new ones
	 * through its changeExchangeMinAndMax.
	 */
	public PhysicPlayer getPlayer();
	
	public void restoreBattery();
	
	public void addBatteryCapacityBattery();
	
	public void changePowerStationProduction(int powerStationId,int production);
	
	public void restorePowerStation(int powerStationId);
	
	public int getGroupMaxGenerationAvailable(int powerStationGroupId);
	
	public void upgradePowerStation(int powerStationId);
		
	public void destroyPowerStation(int powerStationId);
}
