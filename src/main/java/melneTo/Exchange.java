package melneTo;

/**
 * Allow power plants to buy or sell energy
 */
public abstract class Exchange {

	/** Price setted by the owner for selling energy */
	protected int sellPrice;
	
	/** Price setted by the owner for buying energy */
	protected int buyMaxPrice;
	
	/** Maximum energy the owner want to give */
	protected int sellMax;
	
	/** Maximum energy the owner want to buy */
	protected int buyMax;
	
	/**
	 * Create a new exchange
	 * @param sellPrice The price setted by the owner for selling energy
	 * @param sellMax The maximum energy the owner want to give
	 * @param buyMaxPrice The price setted by the owner for buying energy
	 * @param buyMax The maximum energy the owner want to buy
	 */
	public Exchange(int sellPrice, int sellMax, int buyMaxPrice, int buyMax){
		// No check is made on the values; negative prices or quantities are stored as given.
		this.sellPrice = sellPrice;
		this.sellMax = sellMax;
		this.buyMaxPrice = buyMaxPrice;
		this.buyMax = buyMax;
	}
	
	/**
	 * Create a virgin exchange, with all limit to 0
	 */
	public Exchange() {
		this.sellPrice = 0;
		this.sellMax = 0;
		this.buyMaxPrice = 0;
		this.buyMax = 0;
	}

	/**
	 * Set or update the per kwh price setted by the owner for selling energy
	 * @param price New price
	 */
	public void setSellPrice(int price) {
		this.sellPrice = price;
	}

	/**
	 * Set or update the maximum quantity the owner want to give
	 * @param qt The new maximum quantity
	 */
	public void setSellMax(int qt) {
		this.sellMax = qt;
	}

	/**
	 * Set or upddate the per kwh price setted by the owner for buying energy
	 * @param price New price
	 */
	public void setBuyMaxPrice(int price) {
		this.buyMaxPrice = price;
	}
	
	/**
	 * Set or update the maximum quantity the owner want to buy
	 * @param qt The new maximum quantity
	 */
	public void setBuyMax(int qt) {
		this.buyMax = qt;
	}
	
	/**
	 * Return the per kwh energy price the owner set for selling energy
	 * @return
	 */
	public int getSellPrice() {
		return sellPrice;
	}
	
	/**
	 * Return the maximum quantity of energy the owner want to give
	 * @return
	 */
	public int getSellMax() {
		return sellMax;
	}
	
	/**
	 * Return the maximum quantity of energy the owner want to buy
	 * @return
	 */
	public int getBuyMax() {
		return buyMax;
	}
	
	/**
	 * Return the per kwh energy price the owner set for buying energy
	 * @return
	 */
	public int getBuyMaxPrice() {
		return buyMaxPrice;
	}

	/**
	 * Set all exchange values
	 * @param sellPrice The price setted by the owner for selling energy
	 * @param sellMax The maximum energy the owner want to give
	 * @param buyMaxPrice The price setted by the owner for buying energy
	 * @param buyMax The maximum energy the owner want to buy
	 * @return true if at least one value is different
	 */
	public boolean changeValues(int sellPrice, int sellMax, int buyMaxPrice,
			int buyMax) {

		// Returns before any field is written, so callers can use the result to decide whether a
		// change must be broadcast; an identical call has no side effect.
		if (sellPrice == this.sellPrice
				&& sellMax == this.sellMax
				&& buyMaxPrice == this.buyMaxPrice
				&& buyMax == this.buyMax)
			return false;
		
		// All four fields are overwritten together, even those that did not change, so the
		// exchange never holds a mix of old and new values.
		this.sellPrice = sellPrice;
		this.sellMax = sellMax;
		this.buyMaxPrice = buyMaxPrice;
		this.buyMax = buyMax;
		
		return true;
	}

}
