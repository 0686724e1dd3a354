/*
 * Holds the client's copy of a game: setters and add methods store what they are given (power
 * station types and groups, customers, date, time, weather, wind, night flag and players), while
 * the powerStation_ask methods turn player actions into "#"-separated text messages sent through
 * the client. compute and run are empty, so this thread runs no simulation of its own. Types,
 * groups and customers are each stored at the vector index equal to their own id, so lookups by id
 * index straight in. Each player gets an exchange object when it is added.
 */
package melneTo.game;

import melneTo.ExchangeClient;
import melneTo.client.Client;
import melneTo.customer.City;
import melneTo.customer.Customer;
import melneTo.player.NetworkDistantPlayer;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationListener;
import melneTo.powerStation.PowerStationType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ClientGame extends Game implements PowerStationListener {

	protected Client client;
	
	/**
	 * The Id of the current player
	 */
	private int playerId;
	
	

    //all the powerStation that can be build in this game
    protected Vector<PowerStationType> powerStationTypes=new Vector<PowerStationType>();
    
    protected Vector<PowerStationGroup> powerStationGroups=new Vector<PowerStationGroup>();

   
    /**
     * Filled together with exchanges by addPlayer, so both lists grow by one entry per player.
     */
    protected List<NetworkDistantPlayer> players=new LinkedList<NetworkDistantPlayer>();

    protected List<ExchangeClient> exchanges=new LinkedList<ExchangeClient>();
    
	/**
	 * The type of the battery power station
	 */
	private PowerStationType batteryPowerStationType=null;
    
	/**
	 * nbPlayer is taken from the argument because Game starts it at 0.
	 */
	public ClientGame(Client client,int gameId,int playerId,String gameName,int scriptId,int startMoney,int nbMaxPlayer,int nbPlayer){
		super(gameId,gameName,scriptId,startMoney,nbMaxPlayer);
		this.client=client;
		this.nbPlayer=nbPlayer;
		this.playerId=playerId;
		
	}

	@Override
	public void compute() {
		
	}
	
	
	@Override
	public void run() {

	}


	public int getPlayerId() {
		return playerId;
	}

	public void powerStation_askUpdate(int powerStationId, int generation) {
		// Builds e.g. "powerStation#update#3#50" for station 3 and generation 50.
		client.sendMessage("powerStation#update#"+powerStationId+"#"+generation);
	}

	public void powerStation_askRestore(int powerStationId) {
		client.sendMessage("powerStation#Restore#"+powerStationId);
	}

	public void powerStation_askChangeUseRate(int powerStationId, int useRate) {
		client.sendMessage("powerStation#changeUseRate#"+powerStationId+"#"+useRate);
	}

	public void powerStation_askDelete(int powerStationId) {
		client.sendMessage("powerStation#delete#"+powerStationId);
	}

	public void powerStation_askBuild(int playerId, int powerStationTypeId) {
	}

	public void looseOnePlayer(int playerId){
		nbPlayer--;
	}

	public void newPlayer(int playerId, String playerName){
		nbPlayer++;
	}
	
	@Override
	public void addPowerStationType(PowerStationType pst){
		// An id below the size replaces that slot; otherwise Vector.add inserts at the id, which
		// throws if the id is beyond the size, so new ids must come without gaps: with two types
		// stored, id 2 is accepted but id 3 is not.
		if(pst.getId()<powerStationTypes.size()){
			powerStationTypes.setElementAt(pst,pst.getId());
		}
		else{
			powerStationTypes.add(pst.getId(),pst);
		}
	}
	
	public void addPowerStationGroup(PowerStationGroup psg){
		if(psg.getId()<powerStationGroups.size()){
			powerStationGroups.setElementAt(psg,psg.getId());
		}
		else{
			powerStationGroups.add(psg.getId(),psg);
		}
	}
	
	public PowerStationGroup getPowerStationGroupFromId(int id){
		// elementAt throws for an id outside the vector; there is no null or range check here.
		return powerStationGroups.elementAt(id);
	}
	
	public PowerStationType getPowerStationTypeFromId(int id){
		return powerStationTypes.elementAt(id);
	}
	
	public void addCustomer(Customer cust) {
		// Same rule as addPowerStationType: a new id must equal the current size, or add throws.
		if (cust.getId() >= customers.size()){
			customers.add(cust.getId(), cust);
		}
		else
		{
			customers.set(cust.getId(), cust);	
		}
	}
	public Vector<Customer> getAllCustomers (){
		return customers;
	}
	
	
	public boolean isCustomerCity(int id){
		// The range and null checks let getCity return null for a bad or non-city id instead of
		// throwing as the base Game.getCity would.
		if(	id>=0 && id< customers.size() && customers.elementAt(id)!= null && customers.elementAt(id).isCity() ){
			return true;
		}
		return false;
	}
	
	@Override
	public City getCity(int id){
		if(isCustomerCity(id)){
			return customers.elementAt(id).getCity();
		}
		else
			return null;
	}

	public void changeDate(int day, Season season, int year){
		this.day=day;
		this.season=season;
		this.year=year;
	}
	
	public void setTime(int time){
		this.time=time;
	}
	
	public void setWeather(int weather){
		this.weather=weather;
	}
	
	public void setWind(int wind){
		this.wind=wind;
	}
	
	public void addPlayer(int playerId, String playerName){
		NetworkDistantPlayer player=new NetworkDistantPlayer(playerId,playerName);
		// The exchange is built with this game and the new player, and the player is then pointed
		// back at it.
		ExchangeClient exchange=new ExchangeClient(this,player);
		player.setExchange(exchange);
		players.add(player);
		exchanges.add(exchange);
	}
	
	public List<ExchangeClient> getAllExchanges(){
		return exchanges;
	}
	
	public void sendNetworkMessage(String message){
		if(client!=null){
			client.sendMessage(message);
		}
	}

	public NetworkDistantPlayer getPlayerFromId(int playerId){
		// Linear search; returns null when no player has the id.
		Iterator<NetworkDistantPlayer> it=players.iterator();
		while(it.hasNext()){
			NetworkDistantPlayer player=it.next();
			if(player.getId()==playerId){
				return player;
			}
		}
		return null;
	}
	
	
	public void setIsNight(boolean isNight){
		this.isNight=isNight;
	}

	public PowerStationType getBatteryPowerStationType() {
		return batteryPowerStationType;
	}
	
	@Override
	public void setBatteryPowerStationType(PowerStationType pst){
		batteryPowerStationType=pst;
		// The type is pushed to the current player's battery only when a player exists, but it is
		// stored either way for getBatteryPowerStationType.
		if(client.getPlayer()!=null){
			client.getPlayer().getBattery().setPowerStationType(pst);
		}
	}
 }
