/*
 * Models a wind turbine that runs only at full use rate (isBinaryUseRate is true) and within a
 * wind band, with pollution and maintenance rising with wear.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class WindMachine extends PowerStation{

	public WindMachine(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 0;
	}
	
	public WindMachine(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 0;
	}

	public void computeProduction() {
		// Wind must be 21 to 179; e.g. wind 90 gives basic*100^2.6612/100, about 2100 times base
		// output.
		if(useRate == 100 && (game.getWind()<180) && (game.getWind()>20))
			production = (int)((powerStationType.getBasicProduction()*Math.pow(game.getWind()+10,2.6612)/100));
		else
			production = 0;
	}

	public boolean isBinaryUseRate() {
		return true;
	}
	
public void computeMaintenancePrice() {
	if(isBuilt())
		usePrice = (powerStationType.getBasicUsePrice() * useRate / 10) + (production/powerStationType.basicProduction)*powerStationType.getBasicUsePrice() * (100-getLife())/1000;
	else
		usePrice = 0;
	monthlyUsePrice += usePrice;
			
	
}

	
	/**
	 * e.g. use rate 100 and life 60 give 50*40/200 = 10.
	 */
	public void computePollution() {
		if(!isBuilt()){
			pollution = 0;
		}
		else
			pollution = (useRate/2) * (100-getLife())/200;
		
	}

	public void testDead() {
		// Integer division gives 0 while life is above 0, and 1 or more once life reaches 0 or
		// below.
		double probability = (100-getLife())/100;
		boolean explose = (Math.random() < probability);
		if(explose){
			explode(0,"Oh ! God ! "+getName()+" has been destroyed ! So bad...");
		}
		
	}

}
