/*
 * Models a weir whose output depends on season and weather: outside summer lower weather values
 * give more output, and in summer output stops at weather 5 or 6. Pollution is far higher in
 * summer, and failure uses the same age curve as the nuclear plant.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.Season;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class Weir extends PowerStation{

	public Weir(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 10;
	}
	
	public Weir(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		pollution = 10;
	}

	public void computeProduction() {
		if(useRate == 0)
			production = 0;
		else if(game.getSeason() == Season.SUMMER){
			if(game.getWeather() == 5 || game.getWeather() == 6)
				production = 0;
			else {
				production = useRate * (5 - game.getWeather()) * powerStationType.getBasicProduction() / 100;
			}
		}
		else if(game.getWeather()>3){
			// Outside summer and at use rate 100, weather 4 gives 6 times base output, weather 2
			// gives 12, and weather 1 or below gives 20.
			production = useRate * (7 - game.getWeather()) * 2 * powerStationType.getBasicProduction() / 100;
		}
		else if(game.getWeather() > 1){
			production = useRate * (6 - game.getWeather()) * 3 * powerStationType.getBasicProduction() / 100;
		}
		else{
			production = useRate * 20 * powerStationType.getBasicProduction() / 100;
		}
		
	}
	
	public void computeMaintenancePrice() {
		if(isBuilt())
			usePrice = (powerStationType.getBasicUsePrice() * useRate / 10) + (powerStationType.getBasicUsePrice() * (100-getLife())/300) + (powerStationType.getBasicUsePrice() * production/3000);
		else
			usePrice = 0;
		monthlyUsePrice += usePrice;
				
	}

	
	public void computePollution() {
		if(!isBuilt()){
			pollution = 0;
		}
		else{
			// Summer raises the multiplier's base from 1 to 3.8; e.g. use 100 and life 80 give 1.2
			// times the rate, or 4.0 in summer.
			if(game.getSeason() == Season.SUMMER)
				pollution = (int)(((useRate*(100-getLife())/10000.0) + 3.8) * powerStationType.pollutionRate);
			else
				pollution = (int)(((useRate*(100-getLife())/10000.0) + 1) * powerStationType.pollutionRate);
		}
		
	}

	public void testDead() {
		double probability = (Math.exp((100-getLife()) * Math.log(999)/50) - 1) / 998000; 
		boolean explose = (Math.random() < probability);
		if(explose){
			// Released pollution is small: at life 90 it is 1% of current pollution.
			int pollute = getPollution() * (100-getLife())/1000;
			explode(pollute,"Oh my God ! "+getName()+" has explosed ! You are all wet !!");
		}
		
	}

}
