package melneTo.customer;

import melneTo.Supplying;
import melneTo.game.Game;

import java.util.Iterator;

public class Industry extends Customer {
	/**
	 * the required energy for the industry
	 */
	protected int energyNeeded;
	protected boolean nightWork;
	
	
	public Industry(int id, Game game,String name, int settingPrice, int developmentRate, int energyNeeded, boolean nightWork){
		super(id,game,name, settingPrice, developmentRate);
		this.energyNeeded=energyNeeded;
		this.nightWork=nightWork;
	}
	
	/**
	 * @param energyNeeded the energyNeeded to set
	 */
	public void setEnergyNeeded(int energyNeeded) {
		this.energyNeeded = energyNeeded;
	}
	/**
	 * @param nightWork the nightWork to set
	 */
	public void setNightWork(boolean nightWork) {
		this.nightWork = nightWork;
	}
	/**
	 * @return the nightWork
	 */
	public boolean getNightWork() {
		return nightWork;
	}
	/**
	 * @return the energyNeeded
	 */
	public int getEnergyNeeded() {
		return energyNeeded;
	}
	
	
    public void computeNewDevelopmentRate(){
    	double rand= Math.random();
    	if(rand>=0.7){
    		// Adding a value in [0,1) and rounding to int raises developmentRate by 1 half the time.
    		developmentRate=(int) Math.round(developmentRate+Math.random());
    	}
    }

    /**
     * This function compute the setting price from every individual suppliers to an Industry
     */
    public void computeNewSettingPrice(){
    	int size=supplying.size();
    	int coefPrice= 10000;
    	// Price grows by 10000 per supplier; with no suppliers it becomes 0.
    	setSettingPrice(size*coefPrice);
    }
    
    /**
     * This function compute the amount of energy needed by the Industry
     * @return workEnergy
     */
    public double computeWorkEnergy() {
    	double workEnergy=0;
    	double maxConso= 2000;
    	double minConso;
    	if(nightWork){
    		// Night-working industry keeps 70% of peak load (1400); otherwise only 10% (200).
    		minConso=0.7*maxConso;
    	}
    	else{
    		minConso=0.1*maxConso;
    	}
    	
    	// getHour() is hour/24, so 0.25 is 6h, 0.42 about 10h and 0.8 about 19h; outside the
    	// working day the base load applies.
    	if(game.getHour()<=0.25 || game.getHour( )>=1){
    		workEnergy=minConso;
    	}
    	else if(game.getHour()>0.25 && game.getHour()<=0.42){
			// Ramps linearly from minConso at hour fraction 0.25 up to maxConso at 0.42; with
			// nightWork false, at 0.335 this gives 200+0.5*1800 = 1100.
			workEnergy=(((game.getHour()-0.25)/(0.42-0.25)*(maxConso-minConso))+minConso);
		}
		else if(game.getHour()>0.8 && game.getHour()<1){
			// Ramps back down from maxConso at 0.8 to minConso at 1; the bound at 1 is already
			// caught by the first branch.
			workEnergy=(((game.getHour()-0.80)/(1-0.80)*(minConso-maxConso))+maxConso);
		}
		else{
			workEnergy=maxConso;
		}
    	return workEnergy;
    }
    
    public void computeSatisfaction(int time){
    	/* age=age of the contract
    	 * price=price kw/h
    	 * providedSatisfaction = Satisfaction from the contract
    	 * developmentRate = on going or closing industry
    	 */
    	int size=supplying.size();
    	int i=0;
    	// With no suppliers nothing is computed, which also avoids dividing by a zero totalAge.
    	if(size>=1){
    		Iterator<Supplying> ite = supplying.iterator();
    		double age[]=new double[size];
    		double price[]=new double[size];
    		int totalAge=0;
    		while(ite.hasNext()){
    			Supplying sup=ite.next();
    			age[i]=sup.getAge();
    			price[i]=sup.getPrice();
    			// Ages are summed as int, so each supplier's age share is age/totalAge; if every
    			// age is 0 the share is NaN.
    			totalAge=(int) (totalAge+age[i]);
    			i++;
    		}
    		
    		// Second pass relies on the iterator returning suppliers in the same order as the
    		// first pass so index i lines up with age and price.
    		ite=supplying.iterator();
    		i=0;
    		
    		while(ite.hasNext()){
    			// Exponential price factor: about 2.49 at price 0, falling by half roughly every
    			// 72 units of price.
    			double coefPrice=Math.exp((-price[i]*0.009651824)+0.913889);
    			Supplying sup=ite.next();
    			int satisfaction=(int) (((age[i]/totalAge)*1000)+(sup.getProvidedSatisfaction()*1000)+(coefPrice*developmentRate*500));
    			sup.setSatisfaction(satisfaction);
    			i++;
    		}
    	}	
    }
    
    public void computeFractionEnergy(int time){
    	// Here use the satisfaction recorded
    	int size=supplying.size();
    	double fraction=0;
    	int energyNeed=0;
    	int coefpop;
    	int winner=0;
    	int coefTime=100;
    	int i=0;
    	int[]satis= new int [size];
    	Iterator<Supplying> ite = supplying.iterator();
    	while(ite.hasNext()){
    		Supplying sup =ite.next();
    		satis[i]=sup.getSatisfaction();
    		i++;
    	}
    	// Linear scan keeps the first supplier with the highest satisfaction; ties go to the
    	// earlier one, and with one supplier winner stays 0.
    	if(size>1){
    		// only the most satisfied supplier gets the energy
    		for(i=0;i<size-1;i++){
    			if(satis[winner]<satis[i+1]){
    				winner=i+1;
    			}
    		}
    	}
    	ite=supplying.iterator();
    	i=0;
    	while(ite.hasNext()){
    		Supplying sup =ite.next();
    		if(i==winner){
    			coefpop=500;
    			// Only the winning supplier ages, which raises its share of totalAge in the next
    			// satisfaction pass.
    			sup.setAge(sup.getAge()+coefTime);
    			int coefSatis=1000;
    			// Fraction tends to 1 as satisfaction grows; satisfaction 1000 gives 0.5, stored
    			// below as 50.
    			fraction=(double)satis[i]/(satis[i]+coefSatis);
    			energyNeed=(int) (computeWorkEnergy()*developmentRate*coefpop);
    		}
    		else{
    			fraction=0;
    			energyNeed=0;
    		}
   		// Every non-winning supplier is reset to zero fraction and zero energy each tick.
   		sup.setFraction((int) (fraction*100));
    		sup.setEnergyNeeded(energyNeed);
    		i++;
    	}
    }
    @Override
    public void compute(int time){
    	computeNewDevelopmentRate();
    	// The returned value is discarded here; computeFractionEnergy calls computeWorkEnergy
    	// again for the winner.
    	computeWorkEnergy();
    	// Satisfaction must be set before the fraction step, which reads it back from each
    	// supplier.
    	computeSatisfaction(time);
    	computeFractionEnergy( time);
    }

    
	@Override
	public String getDefineMessage() {
		return "industry#update#"+energyNeeded;
	}
	
    
    public int getDevelopmentRate() {
    	return developmentRate;
    }
    
	public int getSettingPrice() {
		return settingPrice;
	}
	
	@Override
	public boolean isIndustry(){
		return true;
	}
	
	@Override
	public Industry getIndustry(){
		return this;
	}

	
    
}
