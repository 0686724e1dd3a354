package melneTo.powerStation;

/** Static information for a specific type of power station */
public class PowerStationType {

	protected int					price;
	protected int					constructionTime;
	protected int					pollutionRate;
	protected int					lifeTime;

	protected int					basicProduction;

	protected int					renovationPrice;

	protected int					generation;

	protected int					basicUsePrice;

	protected int					id;

	protected PowerStationGroup	powerStationGroup;

	public PowerStationType(int id, PowerStationGroup powerStationGroup, int generation, int price, int constructionTime, int pollutionRate, int lifeTime,
			int basicProduction, int renovationPrice, int basicUsePrice) {

		this.id = id;
		this.powerStationGroup = powerStationGroup;
		this.generation = generation;
		this.price = price;
		this.constructionTime = constructionTime;
		this.pollutionRate = pollutionRate;
		this.lifeTime = lifeTime;
		this.basicProduction = basicProduction;
		this.renovationPrice = renovationPrice;
		this.basicUsePrice = basicUsePrice;

	}

	public void setId(int id) {
		this.id = id;
	}

	/** Return the price of construction of a power station of this type
	 *
	 * @return the price of construction of a power station of this type */
	public int getPrice() {
		return price;
	}

	/** Return the construction time of a power station of this type
	 *
	 * @return the construction time of a power station of this type */
	public int getConstructionTime() {
		return constructionTime;
	}

	/** Return the pollution rate of a power station of this type
	 *
	 * @return the pollution rate of a power station of this type */
	public int getPollutionRate() {
		return pollutionRate;
	}

	/** Return the life time of a power station of this type
	 *
	 * @return the life time of a power station of this type */
	public int getLifeTime() {
		return lifeTime;
	}

	/** Return the basic production of a power station of this type
	 *
	 * @return the basic production of a power station of this type */
	public int getBasicProduction() {
		return basicProduction;
	}

	public int getRenovationPrice() {
		return renovationPrice;
	}

	public int getGeneration() {
		return generation;
	}

	public int getBasicUsePrice() {
		return basicUsePrice;
	}

	public int getId() {
		return id;
	}

	public int getGroupId() {
		return powerStationGroup.getId();
	}

	public void load(String file) {
	}

	protected PowerStationType getNextPowerStation(int generation) {
		return null;
	}

	/**
	 * Nine comma-separated fields, read back in the same order by the group's string constructor.
	 */
	public String getNetworkDefinition() {
		return id + "," + generation + "," + price + "," + constructionTime + "," + pollutionRate + "," + lifeTime + "," + basicProduction + ","
				+ renovationPrice + "," + basicUsePrice;
	}

	public PowerStationGroup getGroup() {
		return powerStationGroup;
	}

}
