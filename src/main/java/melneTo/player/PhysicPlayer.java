/*
 * Holds the client-side view of one player: the ClientGame it talks through, its own battery and a
 * local list of stations. Most ask methods have empty bodies; changeExchangeMinAndMax applies the
 * change locally and forwards it to the server as a network message.
 */
package melneTo.player;

import melneTo.customer.City;
import melneTo.game.ClientGame;
import melneTo.powerStation.Battery;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationType;

import java.util.List;

/**
 * <b>PhysicPlayer describes a human player, typically a client that can play against other network players<br>
 * and have a synchronisation job with the server. Most of its function do nothing.</b>
 
 */

public class PhysicPlayer extends FullPlayer {


	public ClientGame game;



	public PhysicPlayer(int id, ClientGame game) {
		this.id = id;
		this.game = game;
		// The battery is created with the client game and this player.
		this.battery = new Battery(game, this);
	}


	public void askBuild(PowerStationType building) {}

	public void quit() {}
	
	public void askChangeResearchBudget(int budget) {}		


	public void askEraseBuilding(PowerStation station) {

	}

	public void askCitySetting(City city) {}
	
	
	public void askQuitCity(City city) {}



	public void askChangeMinimumStock(int qt) {}


	public void askChangeMaximumStock(int qt) {}
	
	

	public void askChangeSellPrice(NetworkDistantPlayer player, int price) {}

	public void askChangeBuyPrice(NetworkDistantPlayer player, int price) {}

	public void askChangeMaxSell(NetworkDistantPlayer player, int qt) {}
	
	public void askChangeMaxBuy(NetworkDistantPlayer player, int qt) {}	

	public void addPowerStation(PowerStation powerStation) {
		powerStations.add(powerStation);
	}
	
	public List<PowerStation> getAllStations() {
		// Returns the live list itself, so callers' changes affect this player.
		return powerStations;
	}





	@Override
	public void changeExchangeMinAndMax(int min, int max) {
		super.changeExchangeMinAndMax(min, max);
		
		// Sent as "changeExchangeMinAndMax#min#max" after the local update.
		game.sendNetworkMessage("changeExchangeMinAndMax#" + min + "#" + max);
		
	}





	/**
	 * Deleting a client-side player does nothing.
	 */
	@Override
	public void delete() {
		
	}

}
