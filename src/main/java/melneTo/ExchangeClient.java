package melneTo;

import melneTo.game.ClientGame;
import melneTo.player.NetworkDistantPlayer;

/**
 * The exchange reprensentation on client side
 */
public class ExchangeClient extends Exchange {

	/** The owner of the exchange */
	protected NetworkDistantPlayer provider;
	
	/** The current network game */
	ClientGame game;
	
	/**
	 * Create a new exchange on client side
	 * @param sellPrice The price setted by the owner for selling energy
	 * @param sellMax The maximum energy the owner want to give
	 * @param buyMaxPrice The price setted by the owner for buying energy
	 * @param buyMax The maximum energy the owner want to buy
	 * @param provider The owner
	 */
	public ExchangeClient(int sellPrice, int sellMax, int buyMaxPrice, int buyMax, NetworkDistantPlayer provider) {
		// This constructor leaves game null, so an exchange built this way throws when
		// changeValues finds a difference and tries to send it.
		super(sellPrice, sellMax, buyMaxPrice, buyMax);
		this.provider = provider;
	}

	/**
	 * Create a virgin exchange on client side with all values to 0
	 * @param game The current network game
	 * @param provider The owner
	 */
	public ExchangeClient(ClientGame game, NetworkDistantPlayer provider) {
		// The super constructor without arguments runs first and sets all four values to 0.
		this.provider = provider;
		this.game  = game;
	}
	
	/**
	 * Return the owner of the exchange
	 * @return
	 */
	public NetworkDistantPlayer getProvider() {
		return provider;
	}

	/**
	 * Change the values locally and send the new values by network
	 * @param sellPrice The price setted by the owner for selling energy
	 * @param sellMax The maximum energy the owner want to give
	 * @param buyMaxPrice The price setted by the owner for buying energy
	 * @param buyMax The maximum energy the owner want to buy
	 * @return true when at least one value is different
	 */
	@Override
	public boolean changeValues(int sellPrice, int sellMax, int buyMaxPrice,
			int buyMax) {
		if (super.changeValues(sellPrice, sellMax, buyMaxPrice, buyMax)) {
			// Sent only after the local values changed, with the fields separated by '#'. The
			// provider id comes first, then the values in the order sellPrice, sellMax,
			// buyMaxPrice, buyMax, which differs from the field declaration order.
			game.sendNetworkMessage(
					"changeExchangeValues#"
					+provider.getId() + "#"
					+sellPrice + "#"
					+sellMax + "#"
					+buyMaxPrice + "#"
					+buyMax);
			return true;
		}
		return false;
	}
}
