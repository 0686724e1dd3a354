/*
 * Models a nuclear plant whose production scales linearly with the use rate, while maintenance,
 * pollution and the random failure chance also grow with wear. Its failure curve reaches 0.001 at
 * life 50, sooner than the coal plant's.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class NuclearStation extends PowerStation{

	public NuclearStation(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 500;
	}
	
	public NuclearStation(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 500;
	}	
	
	public void computeMaintenancePrice() {
		if(isBuilt()){
				usePrice = (powerStationType.getBasicUsePrice() * useRate / 7) + (powerStationType.getBasicUsePrice() * (100-getLife())/200);
		}
		else
			usePrice = 0;
		monthlyUsePrice += usePrice;
				
		
		
	}



	
	/**
	 * Once built, pollution is the base rate plus rate*(useRate + 9*wear)/4000; e.g. use 100 and
	 * life 80 add 280/4000, or 7%, of the rate.
	 */
	public void computePollution() {
		if(!isBuilt()){
			pollution = 0;
		}
		else
			pollution = powerStationType.pollutionRate + (powerStationType.pollutionRate * (useRate + 9*(100-getLife()))/4000);
		
	}

	public void computeProduction() {
		production = (useRate*powerStationType.getBasicProduction())/100;
		
	}
	
	public void setProduction(){
		
	}
	
	public void testDead() {
		double probability = (Math.exp((100-getLife()) * Math.log(999)/50) - 1) / 998000; 
		boolean explode = (Math.random() < probability);
		if(explode){
			// Released pollution adds a share for wear and a share for unused capacity; at life 60
			// and use rate 100 it is 40% of current pollution.
			int pollute = (getPollution() * (100-getLife())/100) +  (getPollution() * (100 - getUseRate())/100);
			explode(pollute,"Oh my God ! "+getName()+" has explosed ! You are so unlucky !");
		}
		
	}


}
