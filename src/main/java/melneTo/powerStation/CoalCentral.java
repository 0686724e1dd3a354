/*
 * Models a coal plant whose output drops to two-thirds in winter, whose pollution grows with wear
 * and with output, and whose random failure chance rises steeply with age; PowerStation.compute
 * calls production, pollution, maintenance and failure in that order each tick once the station is
 * built.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.Season;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class CoalCentral extends PowerStation{

	public CoalCentral(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType) {
		super(game,stationId,player,powerStationType);
		// Starting value only: on the server, compute returns before computePollution until the
		// station is built, so 350 stays in place during construction.
		pollution = 350;
	}
	
	public CoalCentral(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType) {
		super(game,stationId,player,powerStationType);
		pollution = 350;
	}

	public void computePollution() {
		if(!isBuilt()){
			pollution = 0;
		}
		else
			pollution = (int)(powerStationType.pollutionRate * (1 + 0.05 * (100-getLife())/100 + 0.6 * production/powerStationType.getBasicProduction()));
		
	}

	public void computeProduction() {
		if(game.getSeason() == Season.WINTER)
			production = (useRate * powerStationType.getBasicProduction())/150;
		else
			production = (useRate * powerStationType.getBasicProduction())/100;
		
	}
	
	public void computeMaintenancePrice() {
		if(isBuilt())
			usePrice = (2 * powerStationType.getBasicUsePrice() * useRate / 10) + (powerStationType.getBasicUsePrice() * (100-getLife())/100);
		else
			usePrice = 0;
		monthlyUsePrice += usePrice;
				
	}
	
	public void testDead() {
		// Zero at full life, 0.001 at life 40 (exp(ln 999) - 1 = 998, over 998000), and growing
		// fast as life keeps falling.
		double probability = (Math.exp((100-getLife()) * Math.log(999)/60) - 1) / 998000; 
		boolean explose = (Math.random() < probability);
		if(explose){
			int pollute = (getPollution() * (100-getLife())/400) +  (getPollution() * (100 - getUseRate())/100);
			explode(pollute,"Oh my God ! "+getName()+" has literally explosed ! Sorry...");
		}
		
	}

	public void setFullProduction(){
		
	}
}
