package melneTo.customer;

import melneTo.Supplying;
import melneTo.game.Game;
import melneTo.gui.game.CityPanel;

import java.util.Iterator;

/**
 * City
 *
 */
public class City extends Customer
{

    /** City population*/
    protected double population;

    /** City attitude towards Ecology */
    protected int ecology;
    /**City prosperity*/
    protected int prosperity;
    private CityPanel panel;

    /**
     * Creates a new City
     * 
     * @param id
     * @param game
     * @param name
     * @param settingPrice
     * @param developmentRate
     * @param pop
     * @param eco
     * @param prosp
     */
    public City( int id, Game game, String name, int settingPrice, int developmentRate, double pop, int eco, int prosp )
    {
        super( id, game, name, settingPrice, developmentRate);
        this.population = pop;
        this.ecology = eco;
        this.prosperity= prosp;
    }
    /**
     * set the population
     * 
     * @param pop
     */
    public void setPopulation(double pop)
    {
        this.population = pop;
    }

    /**
     * set if a city is environmental friendly
     * 
     * @param eco
     */
    public void setEcology(int eco)
    {
        this.ecology = eco;
    }
    /**
     * set the city prosperity
     * 
     * @param prosp
     */
    public void setProsperity(int prosp)
    {
        this.prosperity = prosp;
    }
    /**
     * get the population of the city 
     * 
     * @return population 
     */
    public int getPopulation()
    {
        return (int)population;
    }

    /**
     * get the development rate 
     * 
     * @return developmentRate
     */
    public double getDevelopmentRate()
    {
        return developmentRate;
    }
    /**
     * get the ecological level of the city 
     * 
     * @return ecology 
     */
    public int getEcology()
    {
        return ecology;
    }
    /**
     * get the city prosperity
     * 
     * @return prosperity
     */
    public int getProsperity()
    {
        return prosperity;
    }
    /**
     * @return settingPrice
     */
    public int getSettingPrice()
    {
        return settingPrice;
    }

    /**
     * Compute new population depending on new time frame
     */
    public void computeNewPopulation()
    {
        // Growth per frame is rate/10000 spread over a year, e.g. rate 200 and 100 frames per year
        // gives +0.02% per frame.
        this.population += (this.developmentRate / 10000.0)*(this.population) /game.getNbFramePerYear();
    }

    /**
     * Compute a new price offer in function of the number of company supplying this city and according to prosperity of the city
     */
    public void computeNewSettingPrice()
    {
        int length=supplying.size();
        // Base offer = prosperity × population / 100000, truncated; two or more suppliers multiply
        // it by half their count.
        int coefPrice =(int)(this.prosperity*this.population/100000);
        if(length>1)
        {
            this.setSettingPrice((int)(length*(0.5)*coefPrice));
        }
        else
        {
            this.setSettingPrice(coefPrice);
        }
    }

    /**
     * Compute the light energy need for the city with a simulation time day depending
     * 
     * @return the light energy need
     */
    public double computeLightEnergy()
    {


        double lightEnergy = 0;
        double maxConso = 0.25;
        double minConso = 0.2*maxConso;

        // Hour runs from 0 to 1 over a day: 0.25–0.42 ramps up, 0.42–0.8 holds at the peak, 0.8–1
        // ramps down.
        if(game.isNight())
        {
            if (game.getHour()<=0.25 || game.getHour()>=1)
            {
                lightEnergy = minConso;
            }
            else if(game.getHour()>0.25 && game.getHour()<= 0.42 )
            {
                // Interpolation from minConso at 0.25 to maxConso at 0.42, e.g. hour 0.335 gives
                // 0.5 × 0.2 + 0.05 = 0.15.
                lightEnergy = (((game.getHour()-0.25)/(0.42-0.25))*(maxConso-minConso))+minConso;

            }
            else if(game.getHour()>0.8 && game.getHour()<1)
            {
                lightEnergy = (((game.getHour()-0.8)/(1-0.8))*(minConso-maxConso))+maxConso;
            }
            else
            {
                lightEnergy =  maxConso;
            }

        }
        else
        {
            // In daytime light use is a flat 10% of the maximum.
            lightEnergy = 0.1*maxConso;
        }



        return lightEnergy;
    }

    /**
     * Compute the other energy consumption (not for light) of the city with a simulation time day depending
     * 
     * @return the other energy need
     */
    public double computeOtherEnergy()
    {

        double otherEnergy = 0;
        double maxConso = 1.1;
        double minConso = 0.4*maxConso;

        if(game.getHour()<=0.25 || game.getHour()>=1)
        {
            otherEnergy = minConso;
        }
        else if(game.getHour()>0.25 && game.getHour()<= 0.42 )
        {
            otherEnergy = (((game.getHour()-0.25)/(0.42-0.25))*(maxConso-minConso))+minConso;
        }
        else if(game.getHour()>0.80 && game.getHour()<1)
        {
            otherEnergy = (((game.getHour()-0.8)/(1-0.8))*(minConso-maxConso))+maxConso;
        }
        else
        {
            otherEnergy =  maxConso;
        }

        return otherEnergy;
    }

    /**
     * Compute the total energy need for the city
     * In function of the lightEnergy and the otherEnergy need and with a day consumption
     * 
     * @return the total energy need
     */
    public int computeEnergyNeed()
    {
        // The per-capita need is at most 0.25 + 1.1 = 1.35 units, and the product is truncated to
        // an int.
        return (int) (this.population*(computeLightEnergy()+computeOtherEnergy()));
    }


    /**
     * Compute each satisfaction for each company supplying this city
     * 
     * @param time
     */
    public void computeSatisfaction(int time)
    {
        int length=supplying.size();
        int j=0;

        if(length>1)
        {
            Supplying sup =null;
            Iterator<Supplying> i = supplying.iterator();
            double[] age = new double[length];
            double[] price = new double[length];
            double[] ecologyDif = new double[length];
            int totalAge = 0;
            int totalPrice = 0;

            while (i.hasNext())
            {
                sup = i.next();
                age[j]=time - sup.getSettingDate();
                price[j]=sup.getPrice();
                // Integer division: ecologyDif is a whole quotient, and a city ecology of 0 throws
                // ArithmeticException.
                ecologyDif[j]=sup.getEcology()/this.getEcology();
                totalAge= (int)(totalAge+age[j]);
                totalPrice= (int)(totalPrice+ price[j]);
                j++;
            }

            Iterator<Supplying> ite = supplying.iterator();
            j=0;

            while (ite.hasNext())
            {
                sup=ite.next();
                double coefPrice = Math.exp(-0.009651824*price[j]+0.9138890);
                // Age share, reputation, ecology, relative cheapness and a price curve scaled by
                // prosperity are added together. A price of 0 makes the totalPrice/price term
                // infinite. Suppliers all set in this frame share the age points equally.
                int satisfaction = (int)((totalAge > 0 ? age[j]/totalAge : 1.0/length)*1000+ (sup.getProvidedSatisfaction()*1000) +(ecologyDif[j]*1000) +(totalPrice/price[j])*100 +(coefPrice*this.prosperity));
                sup.setSatisfaction(satisfaction);
                j++;
            }
        }
        else
        {
            if(length == 1)
            {
                Supplying sup =null;
                Iterator<Supplying> i = supplying.iterator();
                // Walks the single-element set only to fetch its one entry.
                while (i.hasNext())
                {
                    sup = i.next();
                }
                double price=sup.getPrice();
                int coefTime = 1000;
                double coefPrice = Math.exp(-0.009651824*price+0.9138890);
                double age = time - sup.getSettingDate();
                double ecologyDif = sup.getEcology()/this.getEcology();

                // With one supplier, age counts 200 points per 1000 frames rather than a share of
                // the total age.
                int satisfaction = (int)(((age/coefTime)*200)+(sup.getProvidedSatisfaction()*1000) +(ecologyDif*1000) +(coefPrice*this.prosperity));
                sup.setSatisfaction(satisfaction);
            }
        }
    }

    /**
     * Compute each fraction in function of the total satisfaction between every company supplying this city 
     */
    public void computeFractionEnergy()
    {
        int length=supplying.size();
        double fraction = 0;
        int energy = 0;
        int totalSatisfaction = 0;
        int j=0;

        if(length>1)
        {
            int[] satis = new int[length];
            Iterator<Supplying> i = supplying.iterator();
            Supplying sup =null;

            // On compte la satisfaction de toutes les compagnies qui approvisionnent cette ville
            while (i.hasNext())
            {
                sup=i.next();
                satis[j]=sup.getSatisfaction();
                totalSatisfaction= totalSatisfaction + sup.getSatisfaction();
                j++;
            }

            Iterator<Supplying> ite = supplying.iterator();
            j=0;
            // On modifie l'énergie de toutes les compagnies
            while (ite.hasNext())
            {
                    sup=ite.next();
                    int coefSatis = 1000;
                    // The extra 1000 in the denominator keeps the shares summing below 100%, so
                    // part of the demand always stays unsupplied.
                    fraction=((double)satis[j]/(totalSatisfaction+coefSatis));
                    sup.setFraction((int)(fraction*100));
                    energy = (int)(fraction*this.computeEnergyNeed());
                    sup.setEnergyNeeded(energy);
                    j++;
            }
        }
        else
        {
            if(length == 1)
            {
                Iterator<Supplying> i = supplying.iterator();
                int coefSatis = 300;
                Supplying sup =null;
                while (i.hasNext())
                {
                    sup = i.next();
                }
                double satis=sup.getSatisfaction();
                // Fraction = s/(s+300), e.g. satisfaction 900 gives 75%.
                fraction=satis/(satis+coefSatis);
                sup.setFraction((int)(fraction*100));
                energy= (int)((this.computeEnergyNeed())* (satis/(satis+coefSatis)));
                sup.setEnergyNeeded(energy);
            }
        }

    }

    public void compute(int time)
    {
        // Order matters: satisfaction must come before fractions, which read it. The energy-need
        // result here is discarded.
        this.computeNewSettingPrice();
        this.computeNewPopulation();
        this.computeEnergyNeed();
        this.computeSatisfaction(time);
        this.computeFractionEnergy();
    }
    public String getDefineMessage()
    {
        String mess = new StringBuilder().append("updateCity#").append(id).append("#")
                                         .append(this.getPopulation()).append("#")
                                         .append(this.ecology).append("#")
                                         .append(this.prosperity).append("#")
                                         .append(this.developmentRate).append("#")
                                         .append(this.settingPrice).toString();
        Iterator<Supplying> it = supplying.iterator();
        while(it.hasNext())
        {
            // Each supplier relation is appended on its own line after the city line, so one
            // message updates the city and all its suppliers.
            mess = new StringBuilder().append(mess).append("\n").append(it.next().getNetworkUpdate()).toString();
        }

        return mess;
    }

    public boolean isCity()
    {
        return true;
    }

    public City getCity()
    {
        return this;
    }

    public void update(double population, int ecology, int prosperity, int developmentRate, int settingPrice)
    {
        this.population = population;
        this.ecology = ecology;
        this.prosperity = prosperity;
        this.developmentRate = developmentRate;
        this.settingPrice = settingPrice;

        // The panel is optional; without one, only the model fields are updated.
        if(panel!=null)
        {
            panel.setPopulation(getPopulation());
            panel.setEcology(ecology);
            panel.setProsperity(prosperity);
            panel.setDevelopmentRate(developmentRate);
            panel.setSettingPrice(settingPrice);
        }
    }
    public void setPanel(CityPanel panel)
    {
        this.panel = panel;
    }

}
