package melneTo.player;

import melneTo.customer.City;
import melneTo.customer.Customer;
import melneTo.powerStation.Battery;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps powerStationGroups and powerStationGenerations as parallel lists: entry i of one matches
 * entry i of the other, so both must always be added to together.
 */
public abstract class FullPlayer extends Player {

	protected int money;	
	/**
	 * Default range of the sell reserve is 0 to 10000 kWh until changeExchangeMinAndMax is called.
	 */
	protected int maximumStock = 10000;
	protected int minimumStock = 0;
	protected int researchBudgetNewEnergy;
	protected int researchBudgetKnownEnergy;
	
	/**
	 * Removals go through deletePowerStation and deletePowerStationsInRemoveList so that stored
	 * indexes stay valid.
	 */
	protected List<PowerStation> powerStations = new LinkedList<PowerStation>(); /*our power stations. This list should not be modified manually*/
	private List<Integer> powerStationsDeleteList = new LinkedList<Integer>(); /*indexes in powerStations waiting to be removed*/
	
	protected List<PowerStationGroup> powerStationGroups = new LinkedList<PowerStationGroup>(); /*our available power station groups*/
	protected List<Integer> powerStationGenerations = new LinkedList<Integer>(); /*highest available generation, same order as powerStationGroups*/
	protected Battery battery = null;
	
	public FullPlayer() {
		/*By default, we set the budget to 0*/
		researchBudgetNewEnergy = 0;
		researchBudgetKnownEnergy = 0;
	}
	
	
	/**
	 * Useless
	 */
	public void build(PowerStationType building) {
		
	}
	
	/**
	 * @return the amount of money in your account
	 */
	public int getMoney() {
		return money;
	}
	
	/**
	 * Useless
	 */
	public void changeMoney() {
		
	}
	
	/**
	 * @param pst power station we are interesting in
	 * @return the amount of our power stations in the same group as 'pst' (NB: all other parameter than the group may be not properly set)
	 */
	public int getNbPowerStationByType(PowerStationType pst){
		Iterator<PowerStation> iterator = powerStations.iterator();
		int cpt = 0;
		while(iterator.hasNext()) {
			PowerStation ps = iterator.next();
			// Groups are compared by reference, so only the group of pst needs to be set.
			if(ps.getPowerStationType().getGroup() == pst.getGroup()) {
				cpt ++;
			}
		}
		return cpt;
	}
	
	/**
	 * @param newBudget the budget to look for new energy power plants
	 * @param knowingBudget the budget to improve known energy
	 */
	public void setResearchBudget(int newBudget, int knowingBudget){
		this.researchBudgetNewEnergy = newBudget;
		this.researchBudgetKnownEnergy = knowingBudget;
	}
	
	/**
	 * @param money the amount of money you want
	 */
	public void setMoney(int money){
		this.money = money;
	}
	
	/**
	 * Useless
	 */
	public void eraseBuilding(PowerStation station) {
		
	}
	
	/**
	 * Useless
	 * @return 0
	 */
	public int getTotalPollution() {
		return 0;
	}
	
	
	/*-------------------HISTORY---------------------*/
	
	/**
	 * Useless
	 * @param city the city we are living in
	 */
	public void citySetting(City city) {
		
	}
	
	/**
	 * Useless
	 * @param city the city we are quitting
	 */
	public void quitCity(City city) {
		
	}
	
	
	/**
	 * Useless
	 * @param qt New minimum stock
	 */
	public void setMinimumStock(int qt) {
		
	}
	
	
	/**
	 * Useless
	 * @param qt New maximum stock
	 */
	public void setMaximumStock(int qt) {
		
	}
	
	/**
	 * @return the amount of money your investigators think they can find for the new energy research
	 */
	public int getResearchNewEnergyBudget() {
		return this.researchBudgetNewEnergy;
	}
	
	/**
	 * @return the amount of money your investigators think they can find for the know energy research
	 */
	public int getResearchKnownEnergyBudget() {
		return this.researchBudgetKnownEnergy;
	}
	
	/**
	 * Useless
	 * @param cust useless
	 * @param price useless
	 */
	public void askChangeClientPrice(Customer cust, int price) {
		
	}
	
	/**
	 * Useless
	 * @param Message useless
	 */
	public void newMessage(String Message) {
		
	}
	
	/**
	 * Useless
	 * @param powerStationId useless
	 * @param pollution useless
	 * @param message useless
	 */
	public void deleteStation(int powerStationId, int pollution, String message) {
		
	}
	
	/**
	 * Useless
	 * @param powerStationId useless
	 * @param pollution useless
	 * @param message useless
	 */
	public void explodeStation(int powerStationId, int pollution, String message) {
		
	}
	
	@Override
	public  abstract void delete();
	
	/**
	 * @param psg the power station group now available
	 * @param generation its highest available generation
	 */
	public void addPowerStationGroup(PowerStationGroup psg, int generation) {
		powerStationGroups.add(psg);
		powerStationGenerations.add(generation);
	}
	
	/**
	 * @param groupId the group whose highest available generation is increased by one
	 */
	public void addPowerStationGeneration(int groupId) {
		Iterator<PowerStationGroup> it = powerStationGroups.iterator();
		Iterator<Integer> jt = powerStationGenerations.iterator();
		int pos = 0;
		// Both iterators advance in step; stopping when either ends keeps a length mismatch from
		// throwing.
		while(it.hasNext()&&jt.hasNext()) {
			PowerStationGroup psg = it.next();
			int g = jt.next();
			// Every entry with this group id is raised, not just the first; an unknown id changes
			// nothing.
			if(psg.getId()==groupId) {
				g ++;
				// set() by position while iterating the same list is a replacement, not a
				// structural change, so the iterator stays valid.
				powerStationGenerations.set(pos, g);
			}
			pos++;
		}
	}
	
	/**
	 * @param groupId the group we are interested in
	 * @return the power station types of every available generation of this group, empty if the group is unknown
	 */
	public List<PowerStationType> getAllAvailablePowerStationType(int groupId){
		List<PowerStationType> list = new LinkedList<PowerStationType>();
		Iterator<PowerStationGroup> it = powerStationGroups.iterator();
		Iterator<Integer> jt = powerStationGenerations.iterator();
		while(it.hasNext()&&jt.hasNext()) {
			PowerStationGroup psg = it.next();
			int gen = jt.next();
			if(psg.getId()==groupId) {
				// Generations are counted from 1, so a stored generation of 3 yields generations
				// 1, 2 and 3; a generation of 0 yields an empty list.
				for(int i = 1 ; i<=gen;i++) {
					list.add(psg.getGeneration(i));
				}
				// Only the first matching group is used.
				return list;
			}
		}
		return list;
	}
	
	/**
	 * @return the minimum amount of kWh to have in your sell reserve
	 */
	public int getMinimumStock() {
		return minimumStock;
	}
	
	/**
	 * @return  the maximum amount of kWh to have in your sell reserve
	 */
	public int getMaximumStock() {
		return maximumStock;
	}
	
	
	/**
	 * @return a list of all power station group the cpu can build
	 */
	public List<PowerStationGroup> getAllAvailablePowerStationGroup(){
		// Returns the live list, so changes made by the caller affect this player and break the
		// pairing with powerStationGenerations.
		return powerStationGroups;
	}
	
	/**
	 * @param min new minimum stock
	 * @param max new maximum stock.
	 */
	public void changeExchangeMinAndMax(int min,int max) {
		// The two bounds are stored as given, with no check that min does not exceed max.
		this.minimumStock = min;
		this.maximumStock = max;
	}

	/**
	 * @return our battery, or null if there is none
	 */
	public Battery getBattery() {
		return battery;
	}
	
	/**
	 * Marks a power station for removal; it is removed by deletePowerStationsInRemoveList()
	 * @param powerStationId id of the power station to remove
	 */
	public void deletePowerStation(int powerStationId) {
		Iterator<PowerStation> it = powerStations.iterator();
		int pos = 0;
		// Walks until the first id match; the loop leaves pos equal to that station's index, or
		// equal to size() when no station has this id, and then nothing is marked.
		while(it.hasNext()&&it.next().getId()!=powerStationId) {
			pos ++;
		}
		if(pos<powerStations.size())
			powerStationsDeleteList.add(pos);
	}
	
	/**
	 * Removes every power station marked by deletePowerStation()
	 */
	public void deletePowerStationsInRemoveList() {
		/*highest index first, so a removal does not shift the indexes still to remove*/
		Collections.sort(powerStationsDeleteList, Collections.reverseOrder());
		Iterator<Integer> it = powerStationsDeleteList.iterator();
		int previous = -1;
		while(it.hasNext()) {
			int pos = it.next();
			// After the descending sort, marks of the same station sit next to each other, so
			// comparing with the previous index removes each station once even when it was marked
			// twice.
			if(pos != previous)
				powerStations.remove(pos);
			previous = pos;
		}
		// Marks are indexes into the current list, so they must be cleared once applied; stale
		// ones would point at other stations.
		powerStationsDeleteList.clear();
	}
	
	/**
	 * @param powerStationId id of the power station we are looking for
	 * @return the power station, or null if we do not own it
	 */
	public PowerStation getPowerStation(int powerStationId) {
		Iterator<PowerStation> it = powerStations.iterator();
		while(it.hasNext()) {
			PowerStation ps = it.next();
			if(ps.getId()==powerStationId)
				return ps;
		}
		return null;
	}
	
	/**
	 * @param powerStationGroupId the group we are interested in
	 * @return the highest available generation of this group, 0 if the group is unknown
	 */
	public int getGroupMaxGenerationAvailable(int powerStationGroupId) {
		Iterator<PowerStationGroup> it = powerStationGroups.iterator();
		Iterator<Integer> jt = powerStationGenerations.iterator();
		while(it.hasNext()&&jt.hasNext()) {
			PowerStationGroup psg = it.next();
			Integer max = jt.next();
			// Only the first matching group is used; 0 then also means the group is absent.
			if(psg.getId()==powerStationGroupId)
				return max;
		}
		return 0;
	}
	
}
