/*
 * Runs one player's side of the server simulation. compute totals production, customer demand and
 * battery use, works out what can be sold or bought, and rolls research; sell, buy and provide
 * then trade through the player's exchanges and bill the cities, and computeEndFrame adds ecology,
 * money and the net trade. Client updates collect in frameNetworkMessage, which compute clears and
 * sendFrameMessage wraps and sends. looseEnergy and gainEnergy keep sellableEnergy, buyableEnergy,
 * leftOver, the battery and frameExchange in step during trades. computeEndOfMonth settles running
 * costs and research budgets.
 */
package melneTo.player;

import melneTo.ExchangeServer;
import melneTo.Main;
import melneTo.Supplying;
import melneTo.customer.City;
import melneTo.game.Game;
import melneTo.game.ServerGame;
import melneTo.powerStation.Battery;
import melneTo.powerStation.CoalCentral;
import melneTo.powerStation.NuclearStation;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;
import melneTo.powerStation.SolarPanel;
import melneTo.powerStation.Weir;
import melneTo.powerStation.WindMachine;
import melneTo.server.ServerClient;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class NetworkServerPlayer extends FullPlayer {

	protected ServerGame serverGame;
	protected ServerClient client;
	protected int producedEnergy;
	protected int requestedEnergy;  // à la frame t
	
	protected int sellableEnergy;
	protected int buyableEnergy;
	protected int nbProCustomer;
	
	public List<Supplying> supplyings = new LinkedList<Supplying>();

	protected int maxStockPerPro;
	
	/**
	 * Production minus demand once the battery has stored a surplus or covered a shortfall; trades
	 * then move it up or down.
	 */
	protected int leftOver;
	

	protected String frameNetworkMessage; // messages accumules pendant l'image courante
	/**
	 * Net energy traded since the last compute: sales add to it, purchases subtract.
	 */
	protected int frameExchange = 0;
	
	protected int pollutionAverage;
		
	protected List<ExchangeServer> exchanges = new LinkedList<ExchangeServer>();
	
	/**
	 * Budgets paid at the last month end; computeResearch draws its odds from these, not from the
	 * current budgets.
	 */
	private int researchBudgetNewEnergyLastMonth;
	private int researchBudgetKnownEnergyLastMonth;
	

	public NetworkServerPlayer(ServerGame serverGame, ServerClient client, int playerId, String playerName, int money) {
		this.id=playerId;
		this.name=playerName;
		this.money=money;
		
		this.serverGame=serverGame;
		this.client=client;
		client.setPlayer(this);
		
		
		// The count is read before this player is registered, so the first player to join is named
		// game master and gets id 0, the only id allowed to call startGame. The others are named
		// after their id, which stays theirs alone.
		if (serverGame.getNbPlayer() == 0) 
			setAndSendName("game master"); 
		else setAndSendName("player " + playerId);
				
		 
		
		// Seeds last month's budgets so that research odds exist before the first month end.
		this.researchBudgetNewEnergyLastMonth = researchBudgetNewEnergy;
		this.researchBudgetKnownEnergyLastMonth = researchBudgetKnownEnergy;
		
		battery = new Battery(serverGame, this);
	}


	@Override
	public void delete() {
		this.serverGame.deletePlayer(this.id);
	}

	
	public boolean startGame() {
		// Only id 0, the game master, may start the game.
		if (id!=0) return false; // seul le game master peut faire startGame
		return serverGame.startGame();
	}

	
	public void receiveMessage(String message) {
		serverGame.dealChatMessage(this.id, message);
	}

	
	
	
	public void sendMessageToThisPlayer(String message) {
		client.sendMessage(message);
	}

	
	public void setAndSendName(String name) {
		this.name=name;
		client.setClientName(name);
	}

	
	public void leaveGame(String message) {
		// Tells the client it left, detaches this player from the connection and sends the client
		// back to initialization.
		client.sendError("leave",message);
		client.setPlayer(null);
		client.sendInitialization();
	}

	
	
	public void compute(int time) {
		
		// This buffer is cleared only here, so updates keep collecting from this call until the
		// message is sent.
		frameNetworkMessage=""; // initialisation
		
		// The steps run in this order because each one reads totals set by the one before:
		// leftOver needs production and demand, and sell/buy amounts need leftOver and the battery
		// stock.
		computeProduction(time); // envoi du message frameProduction #
		if (battery != null)
			battery.compute(time); 
		computeCustomersNeed(); // envoi messages updateCityRequest #
		computeLeftOver();
			
		computeSellAndBuy(); 
		computeResearch(); // Decouverte ou evolution de nouvelles energies
		
		// Cleared here so the trades made after compute show up in computeEndFrame as
		// setFrameExchange.
		frameExchange = 0; // initialisation frameExchange
		
	}

	
	public void computeEndFrame() {
		
		deletePowerStationsInRemoveList(); // on supprime les PS qu'on avait deja enleve de 'powerStations' car ils etaient en destruction !
		
		ecology = this.serverGame.computePlayerEcology(pollutionAverage);
		
		this.frameNetworkMessage += "\nsetEcology#"+ecology;
		this.frameNetworkMessage += "\nsetMoney#"+money;
		this.frameNetworkMessage += "\nsetFrameExchange#"+frameExchange;
	}
	
	
	private void computeProduction(int time) {
		
		producedEnergy = 0;
		int pollution = 0;
		Iterator<PowerStation> it = powerStations.iterator();
		while (it.hasNext()) {

			PowerStation powerStation = it.next();
			// A station's compute may destroy it, which is why computeEndFrame later removes
			// queued stations.
			int production = powerStation.compute(time); // engendre eventuellement une destruction de la CE 
			producedEnergy += production; 

			
			// envoie du message au client 
			pollution += powerStation.getPollution();
			addPowerStationPropertiesToNetwork(powerStation);
    	}
		
		
		//on calcule la moyenne du taux de pollution
		if (powerStations.size()>0) {
			// Mean pollution plus a tenth of the total: 3 stations polluting 30 in all give 10 + 3
			// = 13.
			pollutionAverage = pollution / (powerStations.size() ) + (int)(pollution * 0.1);
		} else {
			pollutionAverage = 0;
		}

		serverGame.sendPollutionValue(pollutionAverage);
				
		//envoi message au client
		
		this.frameNetworkMessage += "\nsetFrameProduction#" + producedEnergy;
	}
 
	private void computeCustomersNeed() {

		requestedEnergy = 0;
		Iterator<Supplying> it = supplyings.iterator();
		while (it.hasNext()) {
			Supplying supplying = it.next();
			requestedEnergy += supplying.getEnergyNeeded(); // getEnergyNeeded() est la requete à la frame t pour le client !
			
			frameNetworkMessage += "\nupdateCityRequest#" + supplying.getCustomer().getId() + "#" + supplying.getEnergyNeeded();
		}
	}

	
	private void computeLeftOver() {

		// First pass before the battery: produced 100 and requested 80 give 20.
		leftOver = producedEnergy - requestedEnergy;

		
		// Whatever addToStock returns is removed from production; on a shortfall, whatever
		// getFromStock returns is added.
		if (leftOver >=0 && battery != null) {
			
			// si on a de trop => on sauvegarde dans le stock
			producedEnergy -= battery.addToStock(leftOver);
		} else if (  battery != null) {
			int newEnergy = battery.getFromStock(-leftOver);
			producedEnergy += newEnergy;
		}
		
		// Recomputed after the battery step: with 15 of the 20 stored, produced becomes 85 and
		// leftOver 5.
		leftOver = producedEnergy - requestedEnergy;
	}
	
	
	private void computeSellAndBuy() {

		sellableEnergy = leftOver;
		
		
		// Above the maximum stock, the stock down to the minimum becomes sellable: min 100, max
		// 300, stock 350 and leftOver 20 give 20 + 250 = 270.
		if (battery != null && battery.getStock() > maximumStock) {
			sellableEnergy += battery.getStock() - minimumStock;
		}
		
		
		buyableEnergy = 0;
		if (battery != null && battery.getStock() < minimumStock)
		{
			// A negative sellableEnergy adds the shortfall: min 100, stock 60 and leftOver -10
			// give 100 - 60 + 10 = 50.
			buyableEnergy = minimumStock - battery.getStock() - sellableEnergy;
		}
		


		if (battery == null && leftOver < 0) // sans pile, on achete juste le manque
			buyableEnergy=-leftOver;
		
	}
	
	
	
	private void computeResearch() {
		
						
		// Decouverte d'une nouvelle generation d'une energie deja connue 
		double luck = 1 - Math.exp(-researchBudgetKnownEnergyLastMonth / 3E06);
		
				
		if (Math.random() < luck)  {
			
			List<PowerStationGroup> groups = new LinkedList<PowerStationGroup>();

			Iterator<PowerStationGroup> it = powerStationGroups.iterator();
			Iterator<Integer> generationIt = powerStationGenerations.iterator();
			// powerStationGroups and powerStationGenerations are parallel lists walked in step; a
			// group is a candidate while its unlocked generation is below its last one.
			while (it.hasNext() && generationIt.hasNext()) {
				PowerStationGroup psg = it.next();
				int generation = generationIt.next();

				if (generation < psg.getLastGeneration()) groups.add(psg); 
			}
								
			if (groups.size() > 0) {
				int rnd = (int)Math.floor(Math.random()*groups.size());

				PowerStationGroup thePsg = groups.get(rnd);
				// A second walk finds the chosen group's position so its generation can be raised
				// in place.
				it = powerStationGroups.iterator();
				generationIt = powerStationGenerations.iterator();
				
				int pos=0;
				
				while (it.hasNext() && generationIt.hasNext()) {
					PowerStationGroup psg = it.next();
					int generation = generationIt.next();
					
					if (thePsg == psg) {
						generation++;
						powerStationGenerations.set(pos,generation);
						client.sendMessage("newAvailableGeneration#" + psg.getId() + "#" + generation);
						serverGame.sendServerInfo(this.id,"Your searchers developed " + psg.getName() + " generation " + generation + " !", Game.MESS_PERSO);
						break;
					}
					pos++;
				}			
			}
			
			
		}
		
		// Decouverte d'une nouvelle energie
		
		luck = 1 - Math.exp(-researchBudgetNewEnergyLastMonth / 1E07);
		
		if (Math.random() < luck) 
		{
			
			List<PowerStationGroup> groups = new LinkedList<PowerStationGroup>();

			Vector<PowerStationGroup> allGroups = serverGame.getServer().getAllPowerStationGroups();
			
			// Candidates are server groups the player lacks, compared by reference, skipping null
			// slots and the battery group.
			for (int i =0; i<allGroups.size();i++) {
				PowerStationGroup psg = allGroups.elementAt(i);
				if (psg == null) continue;
				
				if (psg.getName().equals("Battery"))
					continue;
			
				
				Iterator<PowerStationGroup> it = powerStationGroups.iterator();
				boolean ok = true;
				while (it.hasNext()) { // Si l'energie n'est pas deja inventoriee
					PowerStationGroup currentPsg = it.next();
					if (currentPsg == psg) {
						ok = false;
						break;
					}
				}
				
				if (ok) groups.add(psg);
			}
			
			
			
			if (groups.size() > 0) {
				// Only the first two candidates can be drawn.
				int rnd = (int)Math.floor(Math.random()*Math.min(2,groups.size()));

				PowerStationGroup thePsg = groups.get(rnd);
				
				// A newly found energy starts at generation 1.
				addPowerStationGroup(thePsg, 1); 
				client.sendMessage("newPowerGroupAvailable#" + thePsg.getId() + "#" + 1 );
				serverGame.sendServerInfo(this.id,"Your searchers developed a new Energy Power : " + thePsg.getName() + " !", Game.MESS_PERSO);
			}
		}
		
	}
	
	
	public void provide() {
		
		// With no demand nothing is provided and no money comes in.
		if (this.requestedEnergy > 0) {
			
			double frac=1;
			
			if ( producedEnergy < requestedEnergy)
				frac = producedEnergy/(double)requestedEnergy;
			
			Iterator<Supplying> it = supplyings.iterator();
			
			while (it.hasNext()) {
				Supplying supplying = it.next();
				
				money += supplying.provide(frac);
				
			} 
		}
	}


	
	
	public void powerStation_useRateHasBeenChangedTo(int useRate) {
		// on ne fait rien sur le reseau
	}
	
	public void powerStation_generationHasBeenChangedTo(int generation) {
		// comme dessus
	}

	protected void addPowerStationPropertiesToNetwork(PowerStation powerStation) {
		
		frameNetworkMessage += "\nupdatePowerStation#" + powerStation.getId() + "#" + powerStation.getProduction() + "#" + powerStation.getMaintenancePrice() + "#" + powerStation.getLife() + "#"  + powerStation.getPollution(); 

	}
		

	
	
	public void sendFrameMessage(String message) {
		
		// Money goes first, then the caller's text, then this frame's buffered updates and the
		// battery state.
		message = "playerInfo#" + money + "\n" + message + frameNetworkMessage;
		
		if (battery!=null)
			message += "\nsetBatteryStock#" + battery.getStock();
		else
			message += "\nsetBatteryStock#0";
			
		message += "\n" + battery.getNetworkDefinition() ;
		
		client.sendMessage(message);
	}
	
	
	public void countProCustomers(boolean reset) {
		
		nbProCustomer=0;
		
		// With nothing to sell the count stays 0 and maxStockPerPro keeps its old value.
		if (sellableEnergy > 0) {
		
			
			// calcul du nombre de pro-customer
			Iterator<ExchangeServer> it = exchanges.iterator();
			while (it.hasNext()) {

				ExchangeServer exchange = it.next();
				
				if (reset) exchange.reset();
				if (exchange.canSell()) 
					nbProCustomer++;
			}
		}
		
		if (nbProCustomer != 0)
			//calcul de la quantite max si besoin
			maxStockPerPro = sellableEnergy / nbProCustomer;
	}

	
	
	public int getMaxStockPerPro() {
		return maxStockPerPro;
	}
	
	
	public void buy() {
		
		// One pass over the exchanges; gainEnergy lowers buyableEnergy, so the loop stops once the
		// need is met.
		Iterator<ExchangeServer> it = exchanges.iterator();

		while (buyableEnergy > 0 && it.hasNext()) {

			ExchangeServer exchange = it.next();

			if (exchange.canBuy()) {

				int quantity = exchange.maxAvailableToBuy();

				int price = exchange.getBuyPrice();
				quantity = Math.min(quantity, buyableEnergy);
			
				exchange.buy(quantity);
				// Cost is the whole quantity at that exchange's buy price.
				money -= quantity * price;
				gainEnergy(quantity);
				
			}
		}
	}
	

	public void sell() {
		
		boolean marketEnd = false;
		
		// Passes repeat until one pass sells nothing, recounting buyers each time without
		// resetting the exchanges.
		while (sellableEnergy > 0 && ! marketEnd) {
			Iterator<ExchangeServer> it = exchanges.iterator();
		
			marketEnd = true;
			
			countProCustomers(false);

			while (sellableEnergy > 0 && it.hasNext()) {

				ExchangeServer exchange = it.next();

				if (exchange.canSell()) {
				
					int quantity = exchange.maxAvailableToSell();
				
					int price = exchange.getSellPrice();
				
					quantity = Math.min(quantity, sellableEnergy);
				
					exchange.sell(quantity);
					money += quantity * price;
					
					looseEnergy(quantity);
				
					if (quantity > 0) marketEnd = false;
				}
			}
		}
	}
	
	
	public void earn(int money) {
		this.money += money;
	}
	
	
	public void looseMoney(int money) {
		this.money -= money;
	}
	
	
	public void looseEnergy(int quantity) {
		// Called from inside sell and from the buyer's buy; either way the sale counts once.
		frameExchange += quantity;
		sellableEnergy -= quantity;
		leftOver -= quantity;
		
		// le manque est pris dans la pile
		if (leftOver < 0 && battery != null) {
			battery.getFromStock(-leftOver);
			leftOver = 0;
		}
	}
	
	
	public void gainEnergy(int quantity) {
		// Called from inside buy and from the seller's sell; either way the purchase counts once.
		frameExchange -= quantity;
		buyableEnergy -= quantity;
		
		// The battery takes what it can; only the rest adds to leftOver.
		if (battery != null)
			quantity -= battery.addToStock(quantity);
		
		leftOver += quantity;
	}
	
	
	public int getEnergyLeft() {
		// Leftover plus whatever the battery still holds.
		int left = leftOver;
		if (battery != null) 
			left += battery.getStock();
		
		return left;
	}

	
	public boolean needBuy() {
		if (buyableEnergy > 0) return true;
		return false;
	}	
	
	
	public void disconnectClient() {
		this.client.kill();
	}


	public void buildPowerStation(int groupId, int generation) {


		Iterator<PowerStationGroup> it = powerStationGroups.iterator();
		Iterator<Integer> generationIt = powerStationGenerations.iterator();

		// Walks the parallel group and generation lists to find the group and the highest
		// generation unlocked for it.
		while (it.hasNext() && generationIt.hasNext()) {
			PowerStationGroup psg = it.next();
			int generationAvailable = generationIt.next();
			
			
			if (psg.getId() == groupId) {
				
				if (generationAvailable >= generation) {					
					PowerStationType pst = psg.getGeneration(generation); 
					
					
					PowerStation powerStation = null;
					
					// The price is checked before building, so nothing is charged when money is
					// short.
					if (pst != null && pst.getPrice() > money) {
						serverGame.sendServerInfo(this.id,"You don't have enough money to build " + psg.getName() + " G " + pst.getGeneration() + " !", Game.MESS_ALERT);
						return;
					}
					
					
					// A group name matched by no branch returns without charging.
					if (pst!=null) { 
						// construction
						if (psg.getName().equals("Nuclear Station"))
							powerStation = new NuclearStation(serverGame, 0, this, pst);
						else if (psg.getName().equals("Wind Machine"))
							powerStation = new WindMachine(serverGame, 0, this, pst);
						else if (psg.getName().equals("Solar Panel"))
							powerStation = new SolarPanel(serverGame, 0, this, pst);
						else if (psg.getName().equals("Weir"))
							powerStation = new Weir(serverGame, 0, this, pst);
						else if (psg.getName().equals("Coal Central"))
							powerStation = new CoalCentral(serverGame, 0, this, pst);
						else return;
	
						money -= powerStation.getPowerStationType().getPrice();
						client.sendMessage("setMoney#" + money);

						// notice the server
						serverGame.sendServerInfo(this.id,powerStation.getName() + "   is building ...", Game.MESS_SUCCESS);
						
						// add it
						powerStations.add(powerStation);
						serverGame.addPowerStation(powerStation);
						client.sendMessage("newPowerStation#" + powerStation.networkCreateDefinition());

					}
				} else 
					return;
			} // Sinon je passe
		}
		
		
	}
	

	
	public void setInCity(int cityId, int price) {
		
		// Setting up again in a city this player already supplies is ignored, with no message.
		Iterator<Supplying> it = supplyings.iterator();

		while (it.hasNext()) {

			Supplying supplying = it.next();
			if (supplying.getCustomer().getId() == cityId)
				return;
		}
		
		
		City city = serverGame.getCity(cityId);
		if (city == null) return;
		
		int settingPrice = city.getSettingPrice();
		if (settingPrice > money) {
			serverGame.sendServerInfo(this.id,"You don't have enough money to set in " + city.getName() + " !", Game.MESS_ALERT);
			return;
		}
		
		money -= settingPrice;
		client.sendMessage("setMoney#" + money);
	
		// The supply starts at the current game time with the player's chosen price.
		Supplying supplying = new Supplying(this, city, serverGame.getTime(), price);
		
		supplyings.add(supplying);
		
		serverGame.sendToEverybody("newProvider#" + cityId + "#" + id + "#" + name + "#" + supplying.getSatisfaction() + "#" + getEcology() + "#" + price + "#" + supplying.getFraction());
		
		
		serverGame.sendServerInfo(this.id,"You set in " + city.getName() + " for " + Main.toFormattedString(settingPrice) + " Sp. Your price is " +
				Main.toFormattedString(price) + " Sp / (Watt . hour)", Game.MESS_SUCCESS);
		
		
		serverGame.sendServerInfoToEverybodyExempt(this.id,name + " set in " + city.getName() 
				+ " for " + Main.toFormattedString(settingPrice) + " Sp." + " His price is " + 
				Main.toFormattedString(price) + " Sp / (Watt . hour)", Game.MESS_INFO);
	}


	public void changeCityPrice(int cityId, int price) {

		Iterator<Supplying> it = supplyings.iterator();
		Supplying supplying = null;

		while (it.hasNext()) {
			supplying = it.next();
			if (supplying.getCustomer().getId() == cityId) break;
		}

		// After the loop supplying holds the last entry when no city matched, or null if the list
		// is empty, so the id is checked again.
		if (supplying == null || supplying.getCustomer().getId() != cityId) return;

		supplying.setPrice(price);
		serverGame.sendToEverybody("newCityPrice#" + cityId + "#" + id + "#" + price);	
	}


	public void sendPlayerList(Vector<NetworkServerPlayer> players) {
		
		String message = "playersList#";
		
		String sep = "";
		// Builds a comma list such as "playersList#1|player 1,2|player 2", leaving out empty slots
		// and this player.
		for (int i = 0; i < players.size(); i++) {
			
			if (players.elementAt(i) == null || players.elementAt(i).getId() == this.getId()) continue;
			
			message += sep + players.elementAt(i).getId() + "|" + players.elementAt(i).getName();
			sep=",";
		}
				
		client.sendMessage(message);
		
	}

	
	public void addExchange(ExchangeServer exchange) {
		exchanges.add(exchange);
	}
	

	public void changeExchangeValues(int providerId, int sellPrice, int sellMax, int buyMaxPrice, int buyMax) {
		Iterator<ExchangeServer> it = exchanges.iterator();

		while (it.hasNext()) {
			ExchangeServer exchange = it.next();
			// Every exchange with that provider is updated, not only the first.
			if (exchange.getProCustomer().getId() == providerId)
				exchange.changeValues(sellPrice, sellMax, buyMaxPrice, buyMax);
		}
	}


	public void computeEndOfMonth() {
		// deduction of the use prices...

		Iterator<PowerStation> it = this.powerStations.iterator();
    	while (it.hasNext()) {
    		PowerStation powerStation = it.next();
    		// Running costs of every station, then the battery and both research budgets, come out
    		// of money.
    		money -= powerStation.computeMonthlyUsePrice();
    	}
		money -= battery.computeMonthlyUsePrice();
		money -= researchBudgetNewEnergy + researchBudgetKnownEnergy;
		
		client.sendMessage("setMoney#"+money);
		
		// Stored after paying, so next month's research odds follow the budgets just paid.
		researchBudgetNewEnergyLastMonth = researchBudgetNewEnergy;
		researchBudgetKnownEnergyLastMonth = researchBudgetKnownEnergy;


	}

	public ServerGame getGame() {
		return this.serverGame;
	}


	@Override
	public void explodeStation(int powerStationId, int pollution, String message) {
		serverGame.sendServerInfo(this.id,message, Game.MESS_ALERT);
		deletePowerStation(powerStationId);
	}

	@Override
	public void deletePowerStation(int powerStationId) {
		
		this.frameNetworkMessage+= "\ndeletePowerStation#"+powerStationId;
		// Charges the next maintenance before the station is handed to the parent class for
		// removal.
		money -= getPowerStation(powerStationId).computeMonthlyUsePrice(); // deduction du cout de la prochaine maintenance
		super.deletePowerStation(powerStationId);
	
	
	}


	
	
}
