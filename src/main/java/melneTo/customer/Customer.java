/*
 * Holds the shared state of a game customer (name, id, setting price, development rate and supply
 * links) and leaves per-time computation and the define message to subclasses.
 */
package melneTo.customer;

import melneTo.Supplying;
import melneTo.game.Game;

import java.util.LinkedList;
import java.util.List;

public abstract class Customer {

	protected Game game;
	protected String name;
	protected int id;
	protected int settingPrice;
	protected int developmentRate;
	/**
	 * Starts empty and grows only through addProvider, in insertion order.
	 */
	protected List<Supplying> supplying = new LinkedList<Supplying>();
	
	/*
	 * Constructor of class Customer
	 */
	public Customer(int _id,Game _game,String _name, int _settingPrice,int _developmentRate)
	{
		game = _game;
		name = _name;
		id=_id;
		settingPrice = _settingPrice;
		developmentRate=_developmentRate;
	}
	
	public void setName(String _name) {
		name = _name;
	}
	
	public void setSettingPrice(int setting) {
		settingPrice = setting;
	}
	
	//To be implemented in the children
	public abstract void compute(int time);
	
	public String getName() {
		return name;
	}
	
	public void addProvider(Supplying supp)
	{
		supplying.add(supp);
	}
	
	public abstract String getDefineMessage();
	
	public int getId(){
		return id;
	}

	/**
	 * The base class is neither a city nor an industry, so getCity and getIndustry return null
	 * unless a subclass overrides them.
	 */
	public boolean isCity() {
	   return false;
    }
	
	public boolean isIndustry() {
		return false;
	 }

	public City getCity() {
	   return null;
    }
	
	public Industry getIndustry() {
		return null;
	 }



	
}
