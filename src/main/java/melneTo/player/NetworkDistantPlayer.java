package melneTo.player;

import melneTo.ExchangeClient;

/**
 * used by the server in his computations
 */
public class NetworkDistantPlayer extends Player {

	/**
	 * Représentation de l'exchange côté client ; aucune donnée réseau n'est stockée ici.
	 */
	ExchangeClient exchange; // reperentation de l'exchange faite par un client. aucune donnée reseau est strockée ici.

	/**
	 * Only id and name are set. The exchange stays null until setExchange is called.
	 */
	public NetworkDistantPlayer(int playerId, String playerName) {
		this.id = playerId;
		this.name = playerName;
	}

	public void setExchange(ExchangeClient exchange) {
		this.exchange = exchange;
	}

	@Override
	public void delete() {

	}
}
