package melneTo.powerStation;

import melneTo.game.ClientGame;
import melneTo.game.ServerGame;
import melneTo.player.FullPlayer;

public class Battery extends EnergyProviderBuilding {
	
	/**
	 * capacity
	 */
	protected int capacity = 0;
	
	/**
	 * stock
	 */
	protected int stock = 0;
	
	protected int usePrice;
	
	/**
	 * Storable energy for one battery cell
	 */
	public final static int CELL_CAPACITY = 25000;
	
	
	/**
	 * Battery (for Server)
	 * @param game
	 */
	public Battery(ServerGame game, FullPlayer player){
		super(game,-1,player,game.getServer().getBatteryPowerStationType());
	}
	
	/**
	 * Battery (for client)
	 * @param game
	 */
	public Battery(ClientGame game, FullPlayer player){
		super(game,-1,player,game.getBatteryPowerStationType());
	}
	
	public int getCapacity(){
		return capacity;
	}
	
	public int getStock(){
		return stock;
	}
	
	/**
	 * add energy to the battery
	 * @param quantity
	 * @return quantity added
	 */
	public int addToStock(int quantity){
		// Never stores more than capacity; the return value is what was actually accepted, e.g.
		// capacity 25000, stock 20000, quantity 8000 gives 5000 back.
		if(quantity + stock > capacity){
			int energy = capacity-stock;
			stock = capacity;
			return energy;
		}
		stock += quantity;
		return quantity;
	}
	
	/**
	 * get energy out of the battery
	 * @param quantity
	 * @return quantity taken
	 */
	public int getFromStock(int quantity){
		// Never takes stock below zero; asking for more than is stored returns only what was left.
		if(quantity > stock){
			int energy = stock;
			stock = 0;
			return energy;
		}
		stock -= quantity;
		return quantity;
	}
	
	/**
	 * Add battery cell 
	 * @param nbCells
	 */
	public void addCapacity(int nbCells){
		// One cell adds CELL_CAPACITY, so 3 cells add 75000. Adding capacity also resets the
		// renovation date, which brings life back to 100.
		capacity += nbCells*CELL_CAPACITY;
		restore();
	}
	
	protected void testDead(){
		// The probability grows with age, from 0 after a renovation to 1 after a whole lifetime.
		double probability = (game.getTime() - lastRenovationDate) / (double)getLifeTime();
		boolean explode = (Math.random() < probability);
		if(explode){
			// Cells lost scale with the probability, e.g. probability 1 and capacity 50000 removes
			// 2 cells.
			int nbDeadCells = (int)Math.floor((probability * capacity) / CELL_CAPACITY);
			capacity = capacity - nbDeadCells*CELL_CAPACITY;
			// the energy of the dead cells is lost with them
			stock = Math.min(stock, capacity);
		}
	}
	
	public void compute(int time){
		computeMaintenancePrice();
		testDead();
	}
	
	public int getMaintenancePrice(){
		return usePrice;
	}
	
	public void computeMaintenancePrice(){
		// Maintenance is 50 per cell, e.g. 75000 capacity gives 150.
		if(capacity>0)
			usePrice = 50 * capacity / CELL_CAPACITY; 
		else
			usePrice = 0;
		monthlyUsePrice += usePrice;
				
	}
	
	public void computeRenovationPrice(){
		if(capacity>0)
			powerStationType.renovationPrice = (100 - getLife()) * powerStationType.price; 
		else
			powerStationType.renovationPrice = 0;
	}
	
	public void setMaintenancePrice(int price){
		usePrice = price;
	}
	
	public void setLastRenovationDate(int date){
		lastRenovationDate = date;
	}
	
	public String getNetworkDefinition(){
		// Fields are separated by '#', so the receiving side must read them in this order: stock,
		// maintenance price, life.
		return "updateBattery#"+stock+"#"+getMaintenancePrice()+"#"+getLife();
	}
	
	public void setStock(int stock){
		this.stock = stock;
	}

	public void setCapacity(int capa) {
		capacity = capa;
	}
	
	public int getLife(){
		// A battery with no cells always reports full life, since there is nothing to wear out.
		if(capacity==0){
			return 100;
		}
		return super.getLife();
	}
}
