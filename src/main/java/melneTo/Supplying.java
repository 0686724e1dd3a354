package melneTo;

import melneTo.customer.Customer;
import melneTo.player.FullPlayer;

/**
 * Represents a "provider and provided" relation
 *
 */
public class Supplying
{

	protected int price;
    protected int settingDate;
    protected int satisfaction;
    protected int age = 0;
    protected int energyNeeded;
    protected int fraction;
    /**
     * Starts at 0.6 and is nudged by provide() on each call; it is kept between 0 and 1.
     */
    protected double providedSatisfaction = 0.6;
    protected FullPlayer player;
    protected Customer customer;
    
    /**
     * Creates a new Supplying
     *
     * @param player the provider
     * @param customer the provided
     * @param date the setting date, in frames from the beginning of the games
     * @param price the price set
     */
    public Supplying(FullPlayer player, Customer customer, int date, int price)
    {
    	this.player = player;
        this.customer = customer;
    	this.settingDate = date;
    	this.price = price;
        // Registers itself with the customer during construction, so creating a Supplying is
        // enough to link both sides.
        this.customer.addProvider(this);
    }
    
    /**
     * change the price
     * 
     * @param _price the new price in USD/Mwh
     */
    public void setPrice(int _price)
    {
        price = _price;
    }

    public void setSettingDate(int date)
    {
        settingDate = date;
    }
    public void setSatisfaction(int sat)
    {
        satisfaction = sat;
    }
    public void setEnergyNeeded(int energy)
    {
        energyNeeded = energy;
    }
    public void setAge(int _age)
    {
        age = _age;
    }
    public void setFraction(int _fraction)
    {
        fraction = _fraction;
    }

    /**
     * describe a Supplying to the network 
     * 
     * @return the network message describing this relation
     */
    public String getNetworkUpdate()
    {
        // Fields are '#'-separated in the order customer, provider, satisfaction, ecology,
        // fraction; the receiver parses by position, so keep this order.
        return new StringBuilder("changeProviderInfo#").append(customer.getId())
				.append("#").append(player.getId()).append("#")
				.append(getSatisfaction()).append("#")
				.append(player.getEcology()).append("#")
				.append(getFraction()).toString();
    }

    public Customer getCustomer()
    {
        return customer;
    }
    /**
     * @return the price in USD/Mwh
     */
    public int getPrice()
    {
        return price;
    }
    /**
     * @return the setting date
     */
    public int getSettingDate()
    {
        return settingDate;
    }
    public int getSatisfaction()
    {
        return satisfaction;
    }   
    public int getEcology()
    {
        return player.getEcology();
    }
    public int getEnergyNeeded()
    {
        return energyNeeded;
    }
    /**
     * @return provided satisfaction between 0 and 1, depending of the provider's reputation
     */
    public double getProvidedSatisfaction()
    {
        return providedSatisfaction;
    }
    /**
     * @return the age of the relation, in frames
     */
    public int getAge()
    {
        return age;
    }
    /**
     * do the provider actually provide the customer
     * 
     * @param fraction the fraction of energy the customer needs
     * @return the money earned for the provided energy
     */
    public int provide(double fraction)
    {
        // Full supply raises reputation by 0.0001 per call and any shortfall lowers it by the same
        // step.
        double coef = 0.0001;
        if(fraction >= 1.0)
        {
            providedSatisfaction+=coef;
            if(providedSatisfaction > 1)
            {
                providedSatisfaction=1;
            }
        }
        else
        {
            providedSatisfaction-=coef;
            if(providedSatisfaction < 0)
            {
                providedSatisfaction=0;
            }
        }
        // Earnings = energy × fraction × price / 1e6, truncated, e.g. 2,000,000 × 1.0 × 50 / 1e6 =
        // 100.
        return (int)(energyNeeded*fraction*price/1000000);
    }
    /**
     * @return the fraction of the customer's energy, in percent
     */
    public int getFraction()
    {
        return fraction;
    }

}
