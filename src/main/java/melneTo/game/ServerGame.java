package melneTo.game;

import melneTo.ExchangeServer;
import melneTo.Main;
import melneTo.customer.City;
import melneTo.customer.Industry;
import melneTo.player.NetworkServerPlayer;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.server.Server;
import melneTo.server.ServerClient;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ServerGame extends Game {
	protected Vector<NetworkServerPlayer> players;
	protected ReentrantLock playersMutex;
	Server server;
	protected boolean isStarted;
	protected boolean mustStop;
	boolean dateChanged;
	int windStart;
	int windValue;
	int frameTime;
	int lastWeatherChange;
	private int minPollutionValue;
	private int maxPollutionValue;

	public ServerGame(Server server, int gameId, String gameName, int scriptId, int startMoney, int nbMaxPlayer) {
		super(gameId, gameName, scriptId, startMoney, nbMaxPlayer);
		players = new Vector<>();
		playersMutex = new ReentrantLock();
		isStarted = false;
		mustStop = false;
		dateChanged = true;
		windStart = 0;
		windValue = 0;
		frameTime = 1000;
		lastWeatherChange = 0;
		this.server = server;
	}

	public boolean addPlayer(ServerClient client) {
		NetworkServerPlayer player;

		// nbPlayer counts live players, not slots, so a freed slot in the middle gives room for a
		// new join.
		if (nbPlayer >= nbMaxPlayer) {
			client.sendMessage("err#join#There is too much people here ! sorry :s");
			return false;
		}

		// add new player
		playersMutex.lock();
		// The new id is the index the player is appended at, since sendTo and the exempt/list checks
		// index by id; a slot left null by a player in the middle is not reused.
		player = new NetworkServerPlayer(this, client, players.size(), client.getClientName(), startMoney);
		players.add(player);
		nbPlayer++;
		playersMutex.unlock();

		// send message
		sendTo(player.getId(), "joinGame#" + player.getId() + "#" + player.getId() + "#" + getLineDefinition() + ","
				+ getPlayerList(player.getId()));
		sendToEverybodyExempt("newPlayer#" + player.getId() + "$" + player.getName(), player.getId());

		return true;
	}

	public void deletePlayer(int playerId) {
		NetworkServerPlayer player;

		// Id 0 is the game master; its leaving ends the whole game.
		if (playerId == 0) {
			// destroy game
			delete();
		} else if (playerId < players.size() && playerId > 0 && players.elementAt(playerId) != null) {
			player = players.elementAt(playerId);
			// suppress player
			playersMutex.lock();
			// remove completely if last, else leave an empty slot
			if (playerId == players.size() - 1) {
				players.remove(playerId);
			} else {
				players.set(playerId, null);
			}
			nbPlayer--;
			playersMutex.unlock();

			// send information to others
			sendToEverybody("quitPlayer#" + player.getId());

			// in client mode, disconnect the player
			if (server.isClientMode()) {
				player.disconnectClient();
			}

			// update game summary
			server.sendMessageToNoGame("gameListUpdate#" + getLineDefinition());
		}
	}

	public void delete() {
		// Removed from the server first; mustStop then ends the run loop after its current frame.
		server.deleteGame(id);
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).leaveGame("Game master end the game :s sorry ...");
			}
		}
		mustStop = true;
		players.clear();
	}

	@Override
	public void compute() {
	}

	/**
	 * start a game
	 * 
	 * @return false if game already started
	 */
	public boolean startGame() {
		// isStarted is set only once run has read the script, so a thread already started counts too.
		if (isStarted || isAlive()) {
			return false;
		}

		start();
		return true;
	}

	/**
	 * run the game (thread)
	 */
	@Override
	public void run() {
		double dayStart;
		double yearPhase;
		long waiting;
		Date dStartDate;

		initGameStart();

		isStarted = true;

		// game not visible anymore
		server.setGameInvisible(id);

		time = 0;
		hour = 0;
		year = 1;
		weather = 5;

		dStartDate = new Date();
		while (!mustStop) {
			try {
				// compute wind
				computeWind();

				// compute weather
				computeWeather();

				// compute customers
				computeCustomers();

				// compute players
				computePlayers();

				// send frame message
				computeFrameMessage();

				// update game time
				dateChanged = false;
				time++;

				// update night info
				yearPhase = ((1.0 * getYearTime()) / getNbFramePerYear()) - 0.75 - 0.125;
				// Sunrise hour follows a yearly cosine, about 5.8 ± 1.97 h; yearPhase is the time of
				// year, shifted so the extremes land at fixed points of the year. If hour is below
				// it, the frame is night.
				dayStart = 5.8 + 1.97 * Math.cos(yearPhase * 2 * Math.PI);
				if (hour < dayStart) {
					if (!isNight) {
						// dateChanged is raised only on a day/night transition, so the date line
						// goes out only when something changed.
						dateChanged = true;
					}
					isNight = true;
				} else {
					// Sunset hour is another cosine, about 18.13 ± 1.8 h, half a year out of phase
					// with sunrise; from sunset to midnight it is night again.
					dayStart = 18.13 + 1.8 * Math.cos((yearPhase + 0.5) * 2 * Math.PI);
					if (hour < dayStart) {
						if (isNight) {
							dateChanged = true;
						}
						isNight = false;
					} else {
						if (!isNight) {
							dateChanged = true;
						}
						isNight = true;
					}
				}

				// update date
				hour++;
				if (hour == nbHour) {
					hour = 0;
					day++;
					// end of month ?
					if (day > nbDay) {
						day = 1;
						// Players get the end-of-month step before the season moves on, so it
						// still sees the month that ended.
						computeEndOfMonth();
						// update season
						if (season == Season.SPRING) {
							season = Season.SUMMER;
						} else if (season == Season.SUMMER) {
							season = Season.AUTOMN;
						} else if (season == Season.AUTOMN) {
							season = Season.WINTER;
						} else if (season == Season.WINTER) {
							season = Season.SPRING;
							// end of year
							year++;
						}
					}
					// Every midnight forces a date line, even without a day/night change.
					dateChanged = true;
				}

				// wait so that each frame lasts frameTime milliseconds
				waiting = time * frameTime - new Date().getTime() + dStartDate.getTime();
				if (waiting > 0) {
					sleep(waiting);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * compute wind
	 */
	protected void computeWind() {
		// compute wind speed
		if (hour == 0) {
			if (windValue > 0) {
				int lasting = day - windStart;
				// An active wind spell can end only at midnight, on its first day or every third
				// day, each time with a 30% chance.
				if ((lasting == 1 || lasting % 3 == 0) && Math.random() > 0.7) {
					windValue = 0;
				}
			} else {
				// With no wind, a new spell starts at midnight with a 10% chance, at a strength
				// from 10 to 99.
				if (Math.random() > 0.9) {
					windStart = day;
					windValue = 10 + (int) (90 * Math.random());
				}
			}
		}

		wind = windValue;
		if (!isNight) {
			// By day the spell value gets noise from -3 to +12; at night it is ignored and wind is
			// 0 to 9. windValue is set above but overwritten here in both branches.
			wind = windValue + (int) (16 * Math.random()) - 3;
		} else {
			wind = (int) (10 * Math.random());
		}

		// The -3 in the day noise can give a negative value, so wind is clamped at 0.
		wind = wind < 0 ? 0 : wind;
	}

	/**
	 * compute weather
	 */
	protected void computeWeather() {
		// update weather
		double lastCh = (time - lastWeatherChange) * 1.0 / nbHour;
		if (lastCh > 0.25 && Math.random() < lastCh / 5.0) {
			// Fraction of the month elapsed, from 0 for day 1 to 29/30 for day 30.
			double month = (day - 1) * 1.0 / nbDay;
			if (season == Season.SPRING) {
				double sunProb = 0.2 + month;
				double rainProb = 1.2 - month;
				double cloudProb = 0.7;
				// noChProb is a weight too: if rand falls in that last band no branch matches and
				// the weather and lastWeatherChange stay unchanged.
				double noChProb = 1.0;
				// The weights are not normalised; rand picks a band in proportion to each weight.
				// Example: on day 1 of spring the total is 0.2+1.2+0.7+1.0 = 3.1, so sun has a
				// 0.2/3.1 chance.
				double rand = Math.random() * (sunProb + rainProb + cloudProb + noChProb);
				if (rand <= sunProb) {
					if (Math.random() > 0.5) {
						weather = 5;
					} else {
						weather = 6;
					}
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb) {
					weather = 3;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb) {
					weather = 4;
					lastWeatherChange = time;
				}
			} else if (season == Season.SUMMER) {
				double sunProb = 3.0;
				double rainProb = 0.1;
				double cloudProb = 0.7;
				double noChProb = 2.0;
				double veryCloudProb = 0;
				double stormProb = 0;
				if (month > 0.6) {
					// Very cloudy and storm weights are 0 until late in the summer month; e.g. at
					// month 0.8 they are 1.2 and 1.8.
					veryCloudProb = (month - 0.5) * 4;
				}
				if (month > 0.65) {
					stormProb = (month - 0.5) * 6;
				}

				double rand = Math.random()
						* (sunProb + rainProb + cloudProb + veryCloudProb + stormProb + noChProb);
				if (rand <= sunProb) {
					if (Math.random() > 0.5) {
						weather = 5;
					} else {
						weather = 6;
					}
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb) {
					weather = 3;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb) {
					weather = 4;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb + veryCloudProb) {
					weather = 2;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb + veryCloudProb + stormProb) {
					weather = 1;
					lastWeatherChange = time;
				}
			} else if (season == Season.AUTOMN) {
				double sunProb = 1.2 - month;
				double rainProb = 0.2 + month;
				double cloudProb = 1.0;
				double noChProb = 2.0;
				double stormProb = 0;
				if (month < 0.5) {
					// Autumn storms fade out over the first half of the month, from 0.75 on day 1
					// to 0 at mid-month.
					stormProb = (0.5 - month) * 1.5;
				}

				double rand = Math.random() * (sunProb + rainProb + cloudProb + stormProb + noChProb);
				if (rand <= sunProb) {
					if (Math.random() > 0.5) {
						weather = 5;
					} else {
						weather = 6;
					}
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb) {
					weather = 3;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb) {
					weather = 4;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb + stormProb) {
					weather = 1;
					lastWeatherChange = time;
				}
			} else {
				double sunProb = 0.5;
				double rainProb = 0.1;
				double cloudProb = 2;
				double noChProb = 2.0;
				double veryCloudProb = 5.0;

				double rand = Math.random()
						* (sunProb + rainProb + cloudProb + veryCloudProb + noChProb);
				if (rand <= sunProb) {
					// In winter sun gives weather 5 four times in five, not one in two as in other
					// seasons.
					if (Math.random() > 0.2) {
						weather = 5;
					} else {
						weather = 6;
					}
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb) {
					weather = 3;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb) {
					weather = 4;
					lastWeatherChange = time;
				} else if (rand <= sunProb + rainProb + cloudProb + veryCloudProb) {
					weather = 2;
					lastWeatherChange = time;
				}
			}
		}
	}

	/**
	 * compute frame message to send
	 */
	private void computeFrameMessage() {
		// Built every frame for all players; customer definitions are added each time whatever
		// dateChanged says.
		String message = "gameInfo#" + time + "#" + weather + "#" + wind;
		if (dateChanged) {
			message += "\ndate#" + isNight + "#" + day + "#" + season + "#" + year;
		}

		// add customer definition to message
		for (int i = 0; i < customers.size(); i++) {
			if (customers.elementAt(i) != null) {
				message += "\n" + customers.elementAt(i).getDefineMessage();
			}
		}

		// send message to players
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).sendFrameMessage(message);
			}
		}
	}

	/**
	 * compute customer values and move
	 */
	private void computeCustomers() {
		for (int i = 0; i < customers.size(); i++) {
			if (customers.elementAt(i) != null) {
				customers.elementAt(i).compute(time);
			}
		}
	}

	/**
	 * compute players
	 */
	protected void computePlayers() {
		int i;

		// reset pollution values
		minPollutionValue = -1;
		maxPollutionValue = -1;

		// compute each player
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).compute(time);
			}
		}

		// counting value for pro spot
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).countProCustomers(true);
			}
		}

		// buy
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).buy();
			}
		}

		// sell
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).sell();
			}
		}

		// production
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).provide();
			}
		}

		// end of frame treatments
		for (i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).computeEndFrame();
			}
		}
	}

	/**
	 * end of month treatment for every player
	 */
	private void computeEndOfMonth() {
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).computeEndOfMonth();
			}
		}
	}

	/**
	 * initialize game with XML file
	 */
	@SuppressWarnings("unchecked")
	protected void initGameStart() {
		SAXBuilder sxb = new SAXBuilder();

		try {
			// Every attribute is parsed without a default; a missing or non-numeric one throws,
			// and the catch below aborts the whole setup, so startGame is never sent.
			Document document = sxb.build(new File("./scripts/" + server.getScriptFileName(scriptId)));

			Element root = document.getRootElement();

			// get info
			day = Integer.parseInt(root.getAttributeValue("day"));
			season = Main.stringToSeason(root.getAttributeValue("season"));
			setStartDate(day, season);

			String message = "initGame#" + isNight + "#" + day + "#" + season + "#" + startMoney;
			// The power station group definitions are appended straight after the header, so their
			// string must start with its own separator.
			message += server.getAllPowerStationGroupsDefinition();

			int count;

			// get cities
			List<Element> xmlCities = root.getChildren("city");
			Iterator<Element> i = xmlCities.iterator();

			// Cities and industries share one id sequence, cities first, so industry ids follow on
			// from the last city.
			count = 0;
			while (i.hasNext()) {
				Element xmlCity = i.next();
				String name = xmlCity.getAttributeValue("name");
				int population, settingPrice, developmentRate, ecology, prosperity;
				population = Integer.parseInt(xmlCity.getAttributeValue("population"));
				settingPrice = Integer.parseInt(xmlCity.getAttributeValue("settingPrice"));
				developmentRate = Integer.parseInt(xmlCity.getAttributeValue("developmentRate"));
				ecology = Integer.parseInt(xmlCity.getAttributeValue("ecology"));
				prosperity = Integer.parseInt(xmlCity.getAttributeValue("prosperity"));

				City city = new City(count, this, name, settingPrice, developmentRate, population, ecology,
						prosperity);
				customers.add(city);

				message += "\nnewCity#" + city.getId() + "#" + name + "#" + population + "#" + developmentRate + "#"
						+ ecology + "#" + prosperity + "#" + settingPrice;

				count++;
			}

			// get industries
			List<Element> xmlIndustries = root.getChildren("industry");
			i = xmlIndustries.iterator();
			while (i.hasNext()) {
				Element xmlIndustry = i.next();
				String name = xmlIndustry.getAttributeValue("name");
				int settingPrice, developmentRate, energyNeeded;
				boolean nightWork;
				settingPrice = Integer.parseInt(xmlIndustry.getAttributeValue("settingPrice"));
				developmentRate = Integer.parseInt(xmlIndustry.getAttributeValue("developmentRate"));
				energyNeeded = Integer.parseInt(xmlIndustry.getAttributeValue("energyNeeded"));
				nightWork = xmlIndustry.getAttributeValue("nightWork").equals("yes");

				Industry industry = new Industry(count, this, name, settingPrice, developmentRate, energyNeeded,
						nightWork);
				count++;
				customers.add(industry);

				message += "\nnewIndustry#" + industry.getId() + "#" + name + "#" + energyNeeded + "#"
						+ ((nightWork) ? "yes" : "no") + "#" + industry.getDevelopmentRate() + "#"
						+ industry.getSettingPrice();
			}

			// get power station group available at begin
			Element startWith = root.getChild("startWith");
			List<Element> xmlStartWith = startWith.getChildren("station");
			i = xmlStartWith.iterator();
			while (i.hasNext()) {
				Element xmlCentral = i.next();
				String group = xmlCentral.getAttributeValue("group");
				int generation = Integer.parseInt(xmlCentral.getAttributeValue("generation"));

				// get power station group from name
				PowerStationGroup psg = server.getPowerStationGroupFromName(group);
				// Group names the server doesn't know are skipped silently, for players and for
				// the message.
				if (psg != null) {
					// add to each player
					for (int j = 0; j < players.size(); j++) {
						if (players.elementAt(j) != null) {
							players.elementAt(j).addPowerStationGroup(psg, generation);
						}
					}

					// add to message
					message += "\nnewPowerGroupAvailable#" + psg.getId() + "#" + generation;
				}
			}

			// send to every players
			sendToEverybody(message);

			// end of send players informations + creation of exchange
			for (int j = 0; j < players.size(); j++) {
				if (players.elementAt(j) != null) {
					players.elementAt(j).sendPlayerList(players);
					// create exchange between two player
					for (int k = 0; k < j; k++) {
						if (players.elementAt(k) != null) {
							ExchangeServer exchange = new ExchangeServer(players.elementAt(j),
									players.elementAt(k));
							ExchangeServer reverse = new ExchangeServer(players.elementAt(k),
									players.elementAt(j));
							exchange.setMirror(reverse);
							reverse.setMirror(exchange);
							players.elementAt(j).addExchange(exchange);
							players.elementAt(k).addExchange(reverse);
						}
					}
				}
			}

			// send start game message
			sendToEverybody("startGame");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * game receive and chat message
	 * 
	 * @param playerId
	 * @param message
	 */
	public void dealChatMessage(int playerId, String message) {
		String dest = "";
		String option = "no";
		message = "chatMessage#" + playerId + "#" + option + "#" + message;
		// dest is always empty here, so chat always goes to everybody.
		if (dest.equals("")) {
			sendToEverybody(message);
		} else {
			sendToName(dest, message);
		}
	}

	/**
	 * send a private message from server
	 * 
	 * @param playerId
	 * @param message
	 * @param type
	 */
	public void sendServerInfo(int playerId, String message, int type) {
		message = "chatMessage#" + type + "#" + 0 + "#" + message;
		sendTo(playerId, message);
	}

	/**
	 * send a message to everybody except a player
	 * 
	 * @param playerId
	 * @param message
	 * @param type
	 */
	public void sendServerInfoToEverybodyExempt(int playerId, String message, int type) {
		message = "chatMessage#" + type + "#" + 0 + "#" + message;
		sendToEverybodyExempt(message, playerId);
	}

	/**
	 * get one line description string to make a list of the game
	 * 
	 * @return
	 */
	public String getLineDefinition() {
		return Integer.toString(id) + "," + name + "," + Integer.toString(scriptId) + ","
				+ Integer.toString(nbPlayer) + "," + Integer.toString(nbMaxPlayer) + "," + Integer.toString(startMoney);
	}

	/**
	 * get player name list
	 * 
	 * @param playerId
	 * @return
	 */
	protected String getPlayerList(int playerId) {
		String list = "";
		String separator = "";

		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null && i != playerId) {
				list += separator + i + "$" + players.elementAt(i).getName();
				separator = "/";
			}
		}

		return list;
	}

	/**
	 * send message to everybody except a player
	 * 
	 * @param message
	 * @param playerId
	 */
	public void sendToEverybodyExempt(String message, int playerId) {
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null && i != playerId) {
				players.elementAt(i).sendMessageToThisPlayer(message);
			}
		}
	}

	/**
	 * send message to everybody (including server: id 0)
	 * 
	 * @param message
	 */
	public void sendToEverybody(String message) {
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null) {
				players.elementAt(i).sendMessageToThisPlayer(message);
			}
		}
	}

	/**
	 * Send message to a player with his name
	 * 
	 * @param playerName
	 * @param message
	 */
	public void sendToName(String playerName, String message) {
		for (int i = 0; i < players.size(); i++) {
			if (players.elementAt(i) != null && players.elementAt(i).getName().equals(playerName)) {
				players.elementAt(i).sendMessageToThisPlayer(message);
			}
		}
	}

	/**
	 * send message to one player
	 * 
	 * @param playerId
	 * @param message
	 */
	public void sendTo(int playerId, String message) {
		// Ids index the vector directly; an out-of-range id throws, and an id whose slot is null
		// throws NullPointerException.
		players.elementAt(playerId).sendMessageToThisPlayer(message);
	}

	/**
	 * know if game is started
	 * 
	 * @return
	 */
	public boolean isStarted() {
		return isStarted;
	}

	/**
	 * add a power station to the game
	 * 
	 * @param powerStation
	 */
	public void addPowerStation(PowerStation powerStation) {
		// Id is the list index, so ids stay dense only while power stations are never removed.
		powerStation.setId(powerStations.size());
		powerStations.add(powerStation);
	}

	/**
	 * get main server
	 * 
	 * @return
	 */
	public Server getServer() {
		return server;
	}

	/**
	 * update min/max value for pollution player to compute all of them after
	 * 
	 * @param pollutionAverage
	 */
	public void sendPollutionValue(int pollutionAverage) {
		// -1 marks an unset minimum. The maximum needs no such check, since any value of 0 or more
		// beats -1.
		if (pollutionAverage < minPollutionValue || minPollutionValue == -1) {
			minPollutionValue = pollutionAverage;
		}

		if (pollutionAverage > maxPollutionValue) {
			maxPollutionValue = pollutionAverage;
		}
	}

	/**
	 * get ecology for a player
	 * 
	 * @param pollutionAverage
	 * @return
	 */
	public int computePlayerEcology(int pollutionAverage) {
		// When all players have equal pollution, or there is only one, the range is 0; returning
		// 50 avoids dividing by zero.
		if (minPollutionValue == maxPollutionValue) {
			return 50;
		} else {
			// Linear scale from 100 for the least polluting player to 0 for the most. Example: min
			// 20, max 60, value 30 gives 100 - 100*10/40 = 75.
			return 100 - (100 * (pollutionAverage - minPollutionValue) / (maxPollutionValue - minPollutionValue));
		}
	}
}
