package melneTo.game;

import melneTo.Main;
import melneTo.customer.City;
import melneTo.customer.Customer;
import melneTo.powerStation.PowerStation;

import java.util.Vector;

/**
 * The game class
 *
 */
public abstract class Game extends Thread{
    protected int startMoney;

    
 
    protected int weather;
    protected int wind;
    
	/**
	 * Units of the current time
	 */
	protected int time;
	
	protected Season season;
    
    /**
     * Day of the current month
     */
    protected int day;
    
    protected int hour;
    
    /**
     * Current year of the game
     */
    protected int year;
    
    /**
     * Day of the year the game starts on
     */
    int timeStart;
    
    
    boolean isNight;
    
    
    /**
     * Name of the game
     */
    protected String name;
    
    /**
     * Id of the scenario loaded
     */
    protected int scriptId;
    
    /**
     * Id of the game
     */
    protected int id;
   
    /**
     * the number of player
     */
    
    protected int nbPlayer=0;
    
    protected int nbMaxPlayer;
    
    /**
     * The list of all current customers
     */
    protected Vector<Customer> customers = new Vector<Customer>();
    
	public static final int nbHour=24;
	public static final int nbDay=30;
    
    
	public static final int MESS_PERSO=-1;//personnalised message
	public static final int MESS_ALERT=-2;//message of alert
	public static final int MESS_INFO=-3;//message for infos
	public static final int MESS_SUCCESS=-4;//message of success

	
	
	Vector<PowerStation> powerStations= new Vector<PowerStation>(); 
	
	/**
	 * @return the time
	 */
	public int getTime() {
		return time;
	}
	
	public int getWeather() {
		return weather;
	}
	
	public int getWind() {
		return wind;
	}
	
	/**
	 * @return the season
	 */
	public Season getSeason() {
		return season;
	}
	
	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}
	
	/**
	 * get the name
	 * @return
	 */
	public String getGameName() {
		return name;
	}
	
	/**
	 * get the id
	 * @return
	 */
	public int getGameId() {
		return id;
	}

	public int getScriptId() {
		return scriptId;
	}
	
	public int getNbPlayer() {
		return nbPlayer;
	}

	public int getNbMaxPlayer() {
		return nbMaxPlayer;
	}

	
	public abstract void compute();
	@Override
	public abstract void run();
	

	
	

	
	public boolean isNight(){
		return isNight;
	}
	
	public double getHour(){
		// Returns the hour as a fraction of the day, e.g. hour 6 gives 0.25.
		return 1.0*hour/nbHour;
	}
	
	Game(int gameId, String gameName,int scriptId, int startMoney,int nbMaxPlayer){
		this.id=gameId;
    	this.name=gameName;
    	this.scriptId=scriptId;
    	this.startMoney=startMoney;
		this.nbMaxPlayer=nbMaxPlayer;
	}
	
	public String getStringDate(int time){
		// Converts hours to a zero-based day of the year-long calendar offset by timeStart; e.g.
		// time 48 with timeStart 1 gives day index 2.
		time=time/nbHour + timeStart -1; //translate a number of hour into date
		int day = (time%nbDay)+1; //30 day per month
		// The calendar is 4 seasons of 30 days, so 120 days per year.
		int year= (time/120)+1; //120 day per year
		Season season= Main.intToSeason((time/nbDay)%4); //one season every 30 days
		String str="";
		
		// Day and year are zero-padded to two digits.
		if(day<10){
			str="0"+day;
		}
		else{
			str+=day;
		}
		str+=" "+Main.seasonToString(season)+", year ";
		if(year<10){
			str+="0"+year;
		}
		else{
			str+=year;
		}
		return str;
	}
	
	public int getNbFramePerYear(){
		return 120*nbHour; // 120 days and step by hour
	}
	public int getNbFramePerMonth(){
		return nbDay*nbHour; // 30 days and step by hour
	}
	
	public void setStartDate(int day, Season season){
		this.day=day;
		this.season=season;
		// timeStart is the one-based day of the year, each season adding 30 days; SPRING adds
		// nothing.
		this.timeStart=day;
		if(season==Season.SUMMER)
			this.timeStart+=30;
		else if(season==Season.AUTOMN)
			this.timeStart+=60;
		else if(season==Season.WINTER)
			this.timeStart+=90;
	}
	
	public City getCity(int cityId){
		// Unlike ClientGame, this throws for an out-of-range id and fails on a null entry.
		return customers.elementAt(cityId).getCity();
	}
	

	public int getYearTime(){
		if(season==Season.SPRING){
			// Hours since the start of the year; e.g. SUMMER day 1 hour 0 gives 30*24 = 720.
			return (day-1)*nbHour+hour;
		}
		else if(season==Season.SUMMER){
			return (29+day)*nbHour+hour;
		}
		else if(season==Season.AUTOMN){
			return  (59+day)*nbHour+hour;
		}
		else {
			// Any season other than the three above is treated as the fourth, starting at day 90.
			return  (89+day)*nbHour+hour;
		}
	}
	


	

    
}
