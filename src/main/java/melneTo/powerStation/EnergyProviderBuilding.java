/*
 * Base state for every station and battery: the owning player, its PowerStationType, an id,
 * construction and last-renovation times, and a running maintenance sum. A building is tied to
 * either a server or a client game, and the shared game reference supplies the clock that getLife,
 * restore and the monthly average read. Client requests such as askUpdate go through the client
 * reference, while explode hands the event to the owning player.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.Game;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public abstract class EnergyProviderBuilding {
	protected int constructionDate;
	protected int lastRenovationDate;
	protected ServerGame serverGame = null;
	protected ClientGame clientGame = null;
	protected Game game;
	protected FullPlayer player;
	
	/**
	 * Static caracteristics of the power station
	 */
	protected PowerStationType powerStationType;
	protected int id;
	protected long monthlyUsePrice = 0;
	
	
	public EnergyProviderBuilding(ServerGame serverGame, int stationId, FullPlayer player, PowerStationType powerStationType){
		this.serverGame = serverGame;
		// game must be set before define, which reads the clock to stamp both dates.
		game = serverGame;
		define(player,powerStationType);
		id = stationId;	
	}
	
	public EnergyProviderBuilding(ClientGame clientGame, int stationId, FullPlayer player, PowerStationType powerStationType){
		this.clientGame = clientGame;
		game = clientGame;
		id = stationId;
		define(player,powerStationType);
		
	}
	
	protected void define(FullPlayer player, PowerStationType powerStationType){
		constructionDate = game.getTime();
		lastRenovationDate  = game.getTime();
		this.powerStationType = powerStationType;
		this.player = player;
	}
	
	public void setServer(ServerGame serverGame){
		// Only the side-specific reference changes; game, which supplies the clock, keeps the
		// value from construction.
		this.serverGame = serverGame; 
		clientGame = null;
	}
	
	public void setClient(ClientGame clientGame){
		this.clientGame = clientGame;
		serverGame = null;
	}
	
	public int getConstructionDate(){
		return constructionDate;
	}
	
	public int getLastRenovationDate(){
		return lastRenovationDate;
	}
	
	public void askUpdate(int level){
		clientGame.powerStation_askUpdate(id,level);
	}
	
	public void askRestore(){
		clientGame.powerStation_askRestore(id);
	}
	
	public void restore(){
		lastRenovationDate = game.getTime();
	}
	
	public void explode(int pollution, String message){
		player.explodeStation(id,pollution,message);
	}
	
	public long getMonthlyUsePrice(){
		return monthlyUsePrice;
	}
	
	public int getId(){
		return id;
	}
	
	public int getLifeTime(){
		return powerStationType.getLifeTime();
	}
	
	public int getGeneration(){
		return powerStationType.getGeneration();
	}
	
	public void setPowerStationType(PowerStationType powerStationType){
		this.powerStationType = powerStationType;
	}
	
	public abstract int getMaintenancePrice();
	public PowerStationType getPowerStationType() {
		return powerStationType;
	}
	
	public long computeMonthlyUsePrice(){
		// Averages the per-tick maintenance summed over a month, then resets the sum for the next
		// month; e.g. 3000 summed over 30 frames gives 100.
		long average = (monthlyUsePrice / game.getNbFramePerMonth());
		monthlyUsePrice = 0;
		return average;
	}
	
	public int getRenovationPrice(){
		return powerStationType.renovationPrice;
	}
	
	public int getLife(){
		// Until the first renovation the construction time does not count as wear; e.g. lifeTime
		// 2400, construction 100, 1300 ticks after construction gives 100 - 100*1200/2400 = 50.
		// Life rises above 100 during construction and goes below 0 after a full lifetime.
		if(getLastRenovationDate() == getConstructionDate()){
			return 100 - (100 * (game.getTime() - getLastRenovationDate() - powerStationType.getConstructionTime()) / powerStationType.lifeTime);
		}
		else
			return 100 - (100 * (game.getTime() - getLastRenovationDate()) / powerStationType.lifeTime);
	}

	
}
