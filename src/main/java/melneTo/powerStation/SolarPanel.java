/*
 * Models a solar panel whose output depends only on weather and daylight, with the use rate acting
 * only as an off switch at zero, and whose failure chance is tiny at full life but reaches 1 at
 * life 0.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class SolarPanel extends PowerStation{

	public SolarPanel(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 0;
	}
	
	public SolarPanel(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 0;
	}
	
	public void computeProduction() {
		// Weather below 4 gives 25 per level times base output, e.g. 50 at weather 2; from 4 up
		// the cubic term takes over, giving 96 at 4 and 150 at 5.
		if((useRate == 0) || (game.isNight()))
			production = 0;
		else if(game.getWeather() < 4)
			production = 25*game.getWeather() * powerStationType.getBasicProduction();
		else
			production = (int)((20*game.getWeather() + Math.pow(game.getWeather(), 2) * (game.getWeather() - 3)) * powerStationType.getBasicProduction());
		
	}

	public void computeMaintenancePrice() {
		if(isBuilt())
			usePrice = (powerStationType.getBasicUsePrice() * useRate / 8) + (powerStationType.getBasicUsePrice() * (100-getLife())/75) + (powerStationType.getBasicUsePrice() * (production/300));
		else
			usePrice = 0;
		monthlyUsePrice += usePrice;
				
		
		
	}

	public void computePollution() {
		if(!isBuilt()){
			pollution = 0;
		}
		else
			pollution = powerStationType.pollutionRate + (100 - getLife());
		
	}

	public void testDead() {
		// About e^-20 at life 100 and about 0.37 at life 5.
		double probability = Math.exp(-getLife()/5.0);
		boolean explose = (Math.random() < probability);
		if(explose){
			int pollute = getPollution() * (100-getLife())/100;
			explode(pollute,"Oh my God ! "+getName()+" has explosed ! What a fucking day !!");
		}
		
	}


}
