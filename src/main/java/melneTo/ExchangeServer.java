package melneTo;

import melneTo.player.NetworkServerPlayer;

/**
 * The exchange representation on server side.
 * The principle is to have a couple of exchange on server.
 * So, the exchange of the owner of the exchange, with all values needed to negociate energy if a buyer decide immediatly
 * The exchange of the buyer, usually in the proCustomer player, which get all energy from the service company
 */
public class ExchangeServer extends Exchange{

	/** Owner of the exchange */
	protected NetworkServerPlayer owner;
	
	/** Player how buy from the exchange of owner */
	protected NetworkServerPlayer proCustomer;
	
	/** 
	 * The twin exchange
	 * If this exchange is in the owner, the mirror will be in the proCustomer
	 */
	protected ExchangeServer mirror;
	
	/** Quantity already sell to pro customer for the current month */
	protected int alreadySell;
	
	/**
	 * Create a couple of exchange
	 * @param owner Owner of the exchange
	 * @param proCustomer Player how buy from the exchange of owner
	 */
	public ExchangeServer(NetworkServerPlayer owner, NetworkServerPlayer proCustomer) {
		this.owner = owner;
		this.proCustomer = proCustomer;
	}
	
//***********************
//            ACCESSORS
//***********************	

	/**
	 * Set the twin exchange
	 * @param mirror
	 */
	public void setMirror(ExchangeServer mirror) {
		this.mirror = mirror;
	}
	
	/**
	 * Return  the player who buy in the exchange
	 * @return
	 */
	public NetworkServerPlayer getProCustomer() {
		return proCustomer;
	}

	
//*************************
//          BUSINESS
//*************************	

	/**
	 * Return the price of energy when proCustomer buy
	 * @return
	 */
	public int getBuyPrice() {
		// With no twin set, the buy price is 0 instead of a null dereference.
		if (mirror == null)
			return 0;
		return mirror.getSellPrice();
	}
	
	/**
	 * Prepare the exchange for a new month
	 */
	public void reset() {
		this.alreadySell = 0;
	}
	
	/**
	 * Return true when the exchange still have something to sell
	 * @return
	 */
	public boolean canSell() {
		// Selling stops when any limit is reached: the buyer needs nothing more, the buyer's cap
		// or the seller's cap is used up by alreadySell, or the asking price is above the buyer's
		// maximum price. For example, sellMax 100 with alreadySell 100 returns false.
		if (mirror == null
				|| proCustomer.needBuy() == false
				|| mirror.getBuyMax() <= alreadySell
				|| sellMax <= alreadySell
				|| sellPrice > mirror.getBuyMaxPrice()
				)
			return false;
		return true;
	}
	
	/**
	 * Return true if the company of the exchange can buy at least one KWh
	 * @return
	 */
	public boolean canBuy() {
		if (mirror == null)
			return false;
		
		// Buying from this side is only possible when the twin, held by the other player, can
		// still sell.
		if (mirror.canSell())
			return true;
		
		return false;
	}
	
	/**
	 * Return the maximum quantity that a buyer can buy
	 * @return
	 */
	public int maxAvailableToBuy() {
		// This takes the smallest of four limits and assumes mirror is set; it throws when no twin
		// exists. What the seller already sold to this buyer is taken off both caps.
		return Math.min(
				Math.min(
						Math.min(
								proCustomer.getMaxStockPerPro(),
								buyMax - mirror.alreadySell),
						mirror.sellMax - mirror.alreadySell),
				proCustomer.getEnergyLeft());
	}
	
	/**
	 * Return the maximum quantity that a seller can give 
	 * @return
	 */
	public int maxAvailableToSell() {
		return Math.min(
				Math.min(
						Math.min(
								owner.getMaxStockPerPro(),
								sellMax - alreadySell),
						mirror.buyMax - alreadySell),
				owner.getEnergyLeft());
	}
	
	/**
	 * Proceed to the buying
	 * Move energy and money for the proCustomer
	 * @param quantity
	 */
	public void buy(int quantity) {
		// The sale is recorded on the twin, so the seller's monthly total grows. Money is paid at
		// the twin's sell price, for example 10 units at 5 earns 50.
		mirror.alreadySell += quantity;
		proCustomer.earn(quantity*mirror.sellPrice);
		proCustomer.looseEnergy(quantity);
	}
	
	/**
	 * Proceed to the selling
	 * Move energy and money for the proCustomer
	 * @param quantity
	 */
	public void sell(int quantity) {
		// This mirrors buy: the count is kept here, and the buyer pays this side's sell price, the
		// one the seller earns.
		alreadySell += quantity;
		proCustomer.looseMoney(quantity*sellPrice);
		proCustomer.gainEnergy(quantity);
	}
	
}
