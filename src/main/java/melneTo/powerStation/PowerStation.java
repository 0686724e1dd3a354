/*
 * Shared logic for producing stations: the server calls compute each tick, which announces
 * completion once and, after construction, refreshes production, pollution and maintenance before
 * rolling for failure. Production comes first because some pollution and maintenance formulas read
 * it, and testDead runs last so released pollution uses the fresh value. Names combine the group
 * name, generation and a per-player counter, and update moves the station to another generation of
 * the same group.
 */
package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.Game;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public abstract class PowerStation extends EnergyProviderBuilding{
	protected String name;
	protected int useRate = 100; 
	protected int pollution;
	protected int production;
	protected int usePrice;
	private int nameId; 
	
	public PowerStation(ServerGame game, int stationId, FullPlayer player, PowerStationType powerStationType){
		super(game,stationId,player,powerStationType);
		// One more than the player's count for this type, e.g. 3 when the count is 2.
		nameId = player.getNbPowerStationByType(powerStationType) + 1;
		computeName();
	}
	
	public void computeName(){
		name = powerStationType.getGroup().getName()+" G"+getGeneration()+" - "+nameId;
	}

	public PowerStation(ClientGame game, int stationId, FullPlayer player, PowerStationType powerStationType) {
		super(game,stationId,player,powerStationType);
		
	}
	
	
	public String getName() {
		return name;
	}
	
	public int getUseRate() {
		return useRate;
	}
	public int getPollution() {
		return pollution;
	}
	
	public int getProduction(){
		return production;
	}
	

	public void setProduction(int prod){
		production = prod;
	}
	
	public void setUsePrice(int maintenancePrice) {
		this.usePrice = maintenancePrice;
	}
	
	public void setPollution(int pollution) {
		this.pollution = pollution;
		
	}
	
	/**
	 * Strictly after the construction time; at exactly that tick isJustBuilt is true but this is
	 * still false.
	 */
	public boolean isBuilt(){
		if(game.getTime()-constructionDate>powerStationType.getConstructionTime())
			return true;
		else
			return false;
	}
	
	public int getMaintenancePrice() {
		return usePrice;
	}
	
	public boolean isJustBuilt(){
		if(game.getTime()-constructionDate==powerStationType.getConstructionTime())
			return true;
		else
			return false;
	}
	
	/**
	 * used for new powerstation created message definition 
	 * @return
	 */
	public String networkCreateDefinition(){
		return id+"#"+powerStationType.getId()+"#"+name+"#"+useRate+"#"+pollution+"#"+production;
	}

	public int getBuildingRate() {
		return 100*(game.getTime()-constructionDate)/powerStationType.getConstructionTime();
	}
	
	/**
	 * set useRate
	 * @param rate
	 */
	public void setUseRate(int rate){
		useRate = rate;
	}
	
	public void setName(String name){
		this.name = name;
	}
		
	public void askChangeUseRate(int rate){
		clientGame.powerStation_askChangeUseRate(id,rate);
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	/**
	 * The result is stored on the type object, so getRenovationPrice returns the value last
	 * computed by any station holding that object.
	 */
	public void computeRenovationPrice(){
		powerStationType.renovationPrice = (100 - getLife()) * powerStationType.getRenovationPrice(); 
	}
	
	/**
	 * Compute maintenance price
	 */
	public abstract void computeMaintenancePrice();
	
	/**
	 * Compute production 
	 */
	public abstract void computeProduction();
	
	/**
	 * compute pollution
	 */
	public abstract void computePollution();

	/**
	 * test if the powerstation explodes or not
	 */
	public abstract void testDead();
	
	/**
	 * Called by server to make the computations
	 */
	public int compute(int time){
		// At this tick isBuilt is still false, so the message is sent and compute returns 0;
		// production starts the next tick.
		if(time == (constructionDate+powerStationType.getConstructionTime())){
			serverGame.sendServerInfo(player.getId(), name+" is built !", Game.MESS_INFO);
		}
		
		if(!isBuilt())
			return 0;
		computeProduction();
		computePollution();
		computeMaintenancePrice();
		testDead();
		return production;
	}
	
	public boolean isBinaryUseRate(){
		return false;
	}

	/**
	 * change the powerstationType for the given generation number
	 * @param generation
	 */
	public void update(int generation) {
		// Generation numbers start at 1; the name is rebuilt so its G part follows while the
		// counter stays.
		powerStationType = powerStationType.getGroup().getGeneration(generation);
		computeName();
	}
	
}
