/*
 * Runs a network client on its own thread that connects to a game server, reads text lines, and
 * turns each into updates of the menu, the game model, the local player and the game window. Each
 * line is a command name followed by '#'-separated fields, and each handler checks the field
 * count, and usually that a game exists, before parsing. Control moves from the menu phase (game
 * lists, joining, lobby chat) through initGame and startGame, which swap the menu window for the
 * game window, to in-game updates of cities, stations, battery, providers and header values. Other
 * threads use waitConnection to wait for the connection attempt, then giveUpConnection,
 * sendMessage, leaveGame and leaveServer.
 */
package melneTo.client;

import melneTo.Main;
import melneTo.Mutex;
import melneTo.customer.City;
import melneTo.customer.Industry;
import melneTo.game.ClientGame;
import melneTo.game.Game;
import melneTo.game.Season;
import melneTo.gui.game.GuiGame;
import melneTo.gui.menu.GuiMenu;
import melneTo.player.NetworkDistantPlayer;
import melneTo.player.PhysicPlayer;
import melneTo.powerStation.CoalCentral;
import melneTo.powerStation.NuclearStation;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;
import melneTo.powerStation.SolarPanel;
import melneTo.powerStation.Weir;
import melneTo.powerStation.WindMachine;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Extends Thread so that start() runs run() below, keeping blocking socket reads off the caller's
 * thread; fields written by handlers here are also touched from other threads through leaveGame
 * and getPlayer.
 */
public class Client extends Thread{

	/**
	 * Host and port from the constructor, used for the connect, the failure text and the host:port
	 * title of the game list.
	 */
	String serverAddress; 
	int serverPort;
	Socket socket; 
	
	DataInputStream  userInput;
	PrintStream theOutputStream; 
	
	/**
	 * Line reader and writer over the socket, created in run only after a successful connect;
	 * sendMessage writes through out.
	 */
	BufferedReader in;
    PrintStream out;
    
	ClientManagement clientManager;
	/**
	 * Local player, null until an initGame message arrives; most in-game handlers dereference it.
	 */
	protected PhysicPlayer player;
	/**
	 * guiMenu is set until startGame closes it and sets it to null, at which point guiGame is
	 * created; chatMessage sends to whichever is set, the menu first.
	 */
	protected GuiMenu guiMenu;
	protected GuiGame guiGame;
	/**
	 * Set by joinGame and cleared by gameList and leaveGame; most in-game handlers ignore their
	 * message while it is null.
	 */
	protected ClientGame game; 
	protected String clientName; 
	/**
	 * Set from another thread to stop the loop; it is checked only between reads, so a blocked
	 * readLine still waits for the next line or for the socket to fail.
	 */
	protected boolean giveUp = false; 
	/**
	 * Locked in the constructor and released by run once the connection attempt ends, whether it
	 * failed or opened the streams, so waitConnection can block until then.
	 */
	protected Mutex mutexWaitingConnection = new Mutex(); 

	public Client(ClientManagement clientManager, GuiMenu guiMenu, String server, int port)
	{	
		// Taken before the thread starts, so a waitConnection call made right after start cannot
		// pass before the connect attempt has ended.
		mutexWaitingConnection.lock();
		this.clientManager = clientManager;
		this.guiMenu = guiMenu; 
		serverAddress = server; 
		serverPort = port; 	
	}
	
	/**
	 * Also suppresses the failure message on the menu if the connect attempt then fails.
	 */
	public void giveUpConnection(){giveUp = true;}
	
	/**
	 * Locks and at once unlocks: it only waits for run to release the lock taken in the
	 * constructor, and leaves it free for any later caller.
	 */
	public void waitConnection(){
		mutexWaitingConnection.lock();
		System.out.println("we get connection");
		mutexWaitingConnection.unlock();
	}

	@SuppressWarnings("resource")
	public void run() {

		// The Socket constructor blocks until connected or failed; on failure the menu gets an
		// error text unless the user gave up, the lock is released so waiters wake, and the thread
		// ends.
		try {
			socket = new Socket(serverAddress, serverPort);
		} catch (Exception e) {
			if(!giveUp)this.guiMenu.failServerConnection("impossible to join the server " +
					serverAddress +" on port " + serverPort+ "...");
			mutexWaitingConnection.unlock();
			return; 
		}
		
		try{
	    	 in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	         out = new PrintStream(socket.getOutputStream());
	         // Released only after in and out exist, so once waitConnection returns after a
	         // successful connect, sendMessage has a stream to write to.
	         mutexWaitingConnection.unlock();
	        boolean finish = false;
	        while(!finish && !giveUp){

	        	String message = in.readLine();
	        	// readLine returns null when the server closes the stream; that is reported as a
	        	// lost connection and ends the thread.
	        	if(message == null){
	        		finish = true; 
	        		clientManager.lostConnection();
	        		break; 
	        	}
	        		
	        	// Checked again because giveUp may have been set while readLine was blocked; the
	        	// line just read is then dropped.
	        	if(giveUp)break;

	            //to_debug
	             System.out.println("mess receved : "+message); 

				// Fields are split on '#' and inner lists use ',' or other separators per command,
				// so a value cannot contain the separator of its level. split drops trailing empty
				// fields, so 'setMoney#250' gives two elements but 'setMoney#' only one, and that
				// message is ignored.
				String[] messList = message.split("#");

				if(messList.length > 0){	
					
					if(messList[0].equals("gameList")){
						// The list comes only to a client without a game on the server, such as a
						// player whose game master left, so the game is dropped here too.
						game = null;
						Vector<Integer> id = new Vector<Integer>();
						Vector<String> name= new Vector<String>();
						Vector<Integer> scriptId= new Vector<Integer>();
						Vector<Integer> nbPlayer= new Vector<Integer>();
						Vector<Integer> nbMaxPlayer= new Vector<Integer>();

						Vector<Integer> startingMoney= new Vector<Integer>();

						// Games are ';'-separated, each with six ',' fields: id, name, script id,
						// player count, max players, starting money. For
						// '1,Alpha,2,3,4,1000;2,Beta' the first game is added and the second,
						// having two fields, is skipped; without a second field the screen gets
						// empty lists.
						if(messList.length == 2){
							String[] games = messList[1].split(";");
							for(int i = 0; i < games.length; i++){
								String[] e = games[i].split(",");
								if(e.length == 6){
									id.add(Integer.parseInt(e[0]));
									name.add(e[1]);
									scriptId.add(Integer.parseInt(e[2]));
									nbPlayer.add(Integer.parseInt(e[3]));
									nbMaxPlayer.add(Integer.parseInt(e[4]));
									startingMoney.add(Integer.parseInt(e[5]));
								}
							}
						}

						// The six vectors are parallel: index i in each describes the same game.
						guiMenu.seeGameListScreen(serverAddress+":"+serverPort, id, name, scriptId, nbPlayer, nbMaxPlayer, startingMoney); 
					}
					else if(messList[0].equals("gameListNew")){
						// Same six-field record as one gameList entry, appended to the shown list;
						// unlike gameList it leaves game unchanged.
						if(messList.length == 2){
							String[] e = messList[1].split(",");
							if(e.length == 6){
								int gameId = Integer.parseInt(e[0]);
								String gameName = e[1];
								int scriptId = Integer.parseInt(e[2]);
								int nbPlayer = Integer.parseInt(e[3]);
								int maxPlayer = Integer.parseInt(e[4]);
								int startMoney = Integer.parseInt(e[5]);
								guiMenu.addGameToList(gameId, gameName, scriptId, nbPlayer, maxPlayer, startMoney);
							}
						}
					}
					else if(messList[0].equals("gameListUpdate")){
						// Same record as gameListNew, passed with its game id to replace that
						// entry on the shown list.
						if(messList.length == 2){
							String[] e = messList[1].split(",");
							if(e.length == 6){
								int gameId = Integer.parseInt(e[0]);
								String gameName = e[1];
								int scriptId = Integer.parseInt(e[2]);
								int nbPlayer = Integer.parseInt(e[3]);
								int maxPlayer = Integer.parseInt(e[4]);
								int startMoney = Integer.parseInt(e[5]);
								guiMenu.modifyGameOnList(gameId, gameName, scriptId, nbPlayer, maxPlayer, startMoney);
							}
						}
					}
					else if(messList[0].equals("gameListDel")){
						// A removal carries only the game id.
						if(messList.length == 2){
							guiMenu.deleteGameFromList(Integer.parseInt(messList[1]));
						}
					}
					else if(messList[0].equals("scriptList")){
						if(messList.length == 2){
							// Script names arrive ','-separated in one field.
							clientManager.setScripts(messList[1].split(","));
						}
					}
					else if(messList[0].equals("joinGame")){
						// The third field is this client's player id in the game and the fourth
						// the game record; the message is ignored while a game is already set,
						// which is why gameList and leaveGame clear it.
						if(messList.length == 4 && game == null){
							int playerId = Integer.parseInt(messList[2]);
							String[] e = messList[3].split(",");
							
							if(e.length >= 6){
								int gameId = Integer.parseInt(e[0]);
								String gameName = e[1];
								int scriptId = Integer.parseInt(e[2]);
								int nbPlayer = Integer.parseInt(e[3]);
								int maxPlayer = Integer.parseInt(e[4]);
								int startMoney = Integer.parseInt(e[5]);								
								String[] players = new String[0];										
										
								// An optional seventh field lists players already in the game as
								// id$name entries joined by '/'; '3$Bob/5$Ann' gives ids 3 and 5
								// with names Bob and Ann, and entries without exactly one '$' are
								// skipped.
								if(e.length == 7){
									players = e[6].split("/");
								}
								
								Vector<String> playersName = new Vector<String>();
								Vector<Integer> playersId = new Vector<Integer>();
															
								for(String player : players){
									String[] e2 = player.split("\\$");
									
									if(e2.length == 2){
										playersId.add(Integer.parseInt(e2[0]));
										playersName.add(e2[1]);										
									}
								}	
								
								// The game is handed to the manager before the lobby screen opens;
								// the first seeGameScreen argument is true only when no player was
								// listed.
								this.game = new ClientGame(this, gameId, playerId, gameName, scriptId, 
										startMoney, maxPlayer, nbPlayer);
								clientManager.setGame(game);
								guiMenu.seeGameScreen(playersId.size() == 0, playersId, playersName, gameName, 
										scriptId, maxPlayer, startMoney);										
							}
						}
					}
					else if(messList[0].equals("newPlayer")){
						if(messList.length == 2){
							// Record is id$name; '$' is escaped because split takes a regular
							// expression. The lobby list is always updated, the game model only
							// once a game exists.
							String[] e = messList[1].split("\\$");
							guiMenu.addPlayer(Integer.parseInt(e[0]), e[1]);
							if(game != null)game.newPlayer(Integer.parseInt(e[0]), e[1]);
						}
					}
					else if(messList[0].equals("quitPlayer")){
						if(messList.length == 2){
							// The field is the leaving player's id; the lobby list and the game
							// model each drop it when present.
							if(guiMenu != null)guiMenu.removePlayer(Integer.parseInt(messList[1]));
							if(game != null)game.looseOnePlayer(Integer.parseInt(messList[1]));
						}
					}
					else if(messList[0].equals("setName")){
						if(messList.length == 2){
							clientName = messList[1]; 						
						}
					}
					else if(messList[0].equals("chatMessage")){
						// The sender id is in the second field and the text in the fourth.
						if(messList.length == 4){
							int playerId = Integer.parseInt(messList[1]); 
							String chatMessage = messList[3];		
							
							// While the menu is open the raw text goes to it; in the game window
							// it gets a colour and, for player messages, a name prefix.
							if(guiMenu != null){
								guiMenu.receiveChatMessage(playerId, chatMessage);
							}
							else if(guiGame != null){
								Color color; 
								
								// Negative ids mark server messages; the id is matched against the
								// Game constants to choose a colour, black for any other negative
								// id.
								if(playerId < 0){// message from server
									if(playerId == Game.MESS_PERSO){
										color= new Color(181, 33, 203);	
									}
									else if(playerId == Game.MESS_ALERT){
										color= Color.RED;	
									}
									else if(playerId == Game.MESS_INFO){
										color= new Color(78, 95, 255);	
									}
									else if(playerId == Game.MESS_SUCCESS){
										color= new Color(95, 185, 118);	
									}
									else{
										color= Color.BLACK;	
									}
								}
								else{
									color= Color.BLACK;
									
									// An id found among the other players prefixes their name; an
									// id not found is taken as this client's own echoed message,
									// shown as 'you : text' in grey.
									NetworkDistantPlayer player = game.getPlayerFromId(playerId); 
									
									if(player != null){//from another player
										chatMessage =  player.getName()+" : "+chatMessage;	
									}	
									else{
										chatMessage =  "you : "+chatMessage;	
										color= new Color(150, 150, 150);
									}
								}							
								
								guiGame.receiveChatMessage(chatMessage, color);
							}
						}
					}
					else if(messList[0].equals("initGame")){
						// Fields are the night flag (case-insensitive 'true'), day, season name
						// and starting money. The local player is created here from the game's
						// player id, so this must follow joinGame and come before startGame and
						// the handlers that use player.
						if(messList.length == 5 && game != null){
							boolean isNight = messList[1].toLowerCase().equals("true");
							int day = Integer.parseInt(messList[2]);
							String seasonString = messList[3];
							int money = Integer.parseInt(messList[4]);
							game.setStartDate(day, Main.stringToSeason(seasonString));
							game.setIsNight(isNight);
							this.player = clientManager.createPhysicPlayer(game.getPlayerId());
							this.player.setMoney(money);
						}
					}
					else if(messList[0].equals("playersList")){
						// Players are ','-separated id|name pairs, as in '3|Bob,5|Ann'; '|' is
						// escaped because split takes a regular expression.
						if(messList.length == 2 && game != null){
							String[]players = messList[1].split(",");
							for(String pl : players){
								String[]e = pl.split("\\|"); 
								if (e.length == 2){
									int playerId = Integer.parseInt(e[0]);
									String playerName = e[1];
									game.addPlayer(playerId, playerName);
								}
							}
						}
					}
					else if(messList[0].equals("startGame")){
						// Swaps windows: the menu is closed and nulled so later chat goes to the
						// game window, and the header starts with the money set by initGame, which
						// must have arrived first.
						guiMenu.close();
						guiMenu = null; 
						guiGame = new GuiGame(clientManager); 
						guiGame.start();
						guiGame.getHeaderPanel().setMoney(player.getMoney());
					}
					else if(messList[0].equals("newPowerGroup")){
						// The fifth field is passed as text to the PowerStationGroup constructor
						// together with the id, name and icon name.
						if(messList.length == 5 && game != null){
							int id = Integer.parseInt(messList[1]);
							String name = messList[2];
							
							String iconName = messList[3]; 
							
							String ps = messList[4]; 
							PowerStationGroup psg = new PowerStationGroup(id, name, iconName, ps, game);
							game.addPowerStationGroup(psg);
						}
					}
					else if(messList[0].equals("newCity")){
						// Field order here is population, development rate, ecology, prosperity,
						// price, while the City constructor takes them in another order, so the
						// two must be kept in step when the protocol changes.
						if(messList.length == 8 && game != null){
							int id = Integer.parseInt(messList[1]);
							String name = messList[2];
							int population = Integer.parseInt(messList[3]);
							int developmentRate = Integer.parseInt(messList[4]);
							int ecology = Integer.parseInt(messList[5]);
							int prosperity = Integer.parseInt(messList[6]);
							int settingPrice = Integer.parseInt(messList[7]);
							
							City city = new City(id, game, name, settingPrice,
									developmentRate, population, ecology, prosperity); 
							
							game.addCustomer(city);
						}
					}
					else if(messList[0].equals("newPowerStation")){
						// The type id is looked up among types the game already holds, so the
						// group defining it must have arrived first; an unknown type drops the
						// message.
						if(messList.length == 7 && game != null){
							int id = Integer.parseInt(messList[1]);
							int typeId = Integer.parseInt(messList[2]);
							String name = messList[3]; 
							int useRate = Integer.parseInt(messList[4]);
							int pollution = Integer.parseInt(messList[5]);
							
							PowerStationType pst = game.getPowerStationTypeFromId(typeId); 
							PowerStation powerStation = null;
							
							if(pst != null){
								// The concrete class is chosen by the group's display name; any
								// other name jumps by continue straight to the next read, skipping
								// the setters below.
								if(pst.getGroup().getName().equals("Nuclear Station")){
									powerStation = new NuclearStation(game, id, player, pst);		
								}
								else if(pst.getGroup().getName().equals("Wind Machine")){
									powerStation = new WindMachine(game, id, player, pst);		
								}
								else if(pst.getGroup().getName().equals("Coal Central")){
									powerStation = new CoalCentral(game, id, player, pst);		
								}
								else if(pst.getGroup().getName().equals("Weir")){
									powerStation = new Weir(game, id, player, pst);		
								}
								else if(pst.getGroup().getName().equals("Solar Panel")){
									powerStation = new SolarPanel(game, id, player, pst);		
								}
								else continue;
								
								// The server's name, use rate and pollution are applied before the
								// station is added to the local player.
								powerStation.setName(name);
								powerStation.setUseRate(useRate);
								powerStation.setPollution(pollution);
								
								if(powerStation != null)player.addPowerStation(powerStation);
							}
						}
					}
					else if(messList[0].equals("deletePowerStation")){
						if(messList.length == 2 && game != null){
							int id = Integer.parseInt(messList[1]);
							
							// Both player calls run, the second flushing the remove list, before
							// the station's panel is dropped from the window.
							this.player.deletePowerStation(id);
							this.player.deletePowerStationsInRemoveList();
							if(guiGame != null && guiGame.getPowerStationsPanel() != null){
								guiGame.getPowerStationsPanel().deletePowerStation(id);
							}
						}
					}		
					else if(messList[0].equals("powerStationNewName")){
						// Requires player, since the name is changed on the player's own station
						// and then on its panel if the window shows one.
						if(messList.length == 3 && player != null){
							int id = Integer.parseInt(messList[1]);
							String name = messList[2];
							PowerStation ps = player.getPowerStation(id);
							ps.setName(name);
							if(guiGame != null &&  guiGame.getPowerStationsPanel() != null){
								guiGame.getPowerStationsPanel().getPowerStationPanel(id).setPowerStationName(name);
							}
						}
					}			
					else if(messList[0].equals("updateCity")){						
						// Field order differs from newCity: population, ecology, prosperity,
						// development rate, price; the update runs only when isCustomerCity
						// accepts the id.
						if(messList.length == 7 && game != null){
							int id = Integer.parseInt(messList[1]);
							int population = Integer.parseInt(messList[2]);
							int ecology = Integer.parseInt(messList[3]);
							int prosperity = Integer.parseInt(messList[4]);
							int developmentRate = Integer.parseInt(messList[5]);
							int settingPrice = Integer.parseInt(messList[6]);
							
							if(game.isCustomerCity(id))
								game.getCity(id).update(population, ecology, prosperity, developmentRate, settingPrice);
						}
					}
					else if(messList[0].equals("updatePowerStation")){						
						// Model values change only when the player owns the station; the panel
						// always gets price and pollution, but state and production only once its
						// station reports it is built.
						if(messList.length == 6 && game != null){
							int id = Integer.parseInt(messList[1]);
							int production = Integer.parseInt(messList[2]);
							int maintenancePrice = Integer.parseInt(messList[3]);
							int state = Integer.parseInt(messList[4]);
							int pollution = Integer.parseInt(messList[5]);
	
							PowerStation ps = player.getPowerStation(id);
							if(ps != null){
								ps.setProduction(production);
								ps.setUsePrice(maintenancePrice);
								ps.setPollution(pollution);
							}
							if(guiGame.getPowerStationsPanel() != null && 
									guiGame.getPowerStationsPanel().getPowerStationPanel(id)!=null){
								guiGame.getPowerStationsPanel().getPowerStationPanel(id).setMaintenancePrice(maintenancePrice);
								guiGame.getPowerStationsPanel().getPowerStationPanel(id).setPollution(pollution);
	
								if(guiGame.getPowerStationsPanel().getPowerStationPanel(id).getPowerStation().isBuilt()){
									guiGame.getPowerStationsPanel().getPowerStationPanel(id).setState(state);
									guiGame.getPowerStationsPanel().getPowerStationPanel(id).setProduce(production);
								}
							}
	
						}
					}
					else if(messList[0].equals("updateBattery")){						
						// Fields are stock, maintenance price and life; all are applied only while
						// the game window exists, and life goes only to the battery panel's state.
						if(messList.length == 4 && game != null){
							int stock = Integer.parseInt(messList[1]);
							int maintenancePrice = Integer.parseInt(messList[2]);
							int life = Integer.parseInt(messList[3]);
							
							if(guiGame != null){
								guiGame.changeBatteryStock(stock);		
								player.getBattery().setStock(stock);
								player.getBattery().setMaintenancePrice(maintenancePrice);						
								if(guiGame.getPowerStationsPanel() != null){						
									guiGame.getPowerStationsPanel().getBatteryPanel().setState(life);
									guiGame.getPowerStationsPanel().getBatteryPanel().setMaintenancePrice(maintenancePrice);
								}
							}

						}
					}					
					else if(messList[0].equals("updateBatteryCapacity")){						
						// Capacity is stored on the player's battery and shown on the battery
						// panel when present.
						if(messList.length == 2 && game != null){
							int capacity = Integer.parseInt(messList[1]);
							
							if(guiGame != null){
								player.getBattery().setCapacity(capacity);
								if(guiGame.getPowerStationsPanel() != null)guiGame.getPowerStationsPanel().getBatteryPanel().setCapacity(capacity);
							}
						}
					}
					else if(messList[0].equals("updateBatteryRestoreDate")){						
						// The renovation date is stored on the battery and mirrored on its panel,
						// both only once the game window exists.
						if(messList.length == 2 && game != null){
							int timer = Integer.parseInt(messList[1]);
							
							if(guiGame != null){
								player.getBattery().setLastRenovationDate(timer);
								if(guiGame.getPowerStationsPanel() != null)guiGame.getPowerStationsPanel().getBatteryPanel().setLastRenovationDate(timer);
							}
						}
					}					
					else if(messList[0].equals("newIndustry")){						
						// The night-work field is true only for the exact text 'yes'; unlike the
						// night flag of date, the test is case-sensitive.
						if(messList.length == 7 && game != null){
							int id = Integer.parseInt(messList[1]);
							String name = messList[2];
							int energyNeeded = Integer.parseInt(messList[3]);
							boolean nightWork = messList[4].equals("yes");
							int developmentRate = Integer.parseInt(messList[5]);
							int settingPrice = Integer.parseInt(messList[6]);
							
							Industry industry = new Industry(id, game, name, settingPrice,developmentRate, energyNeeded, nightWork); 
							
							game.addCustomer(industry);
						}
					}
					else if(messList[0].equals("newPowerGroupAvailable")){						
						// The group must already be known to the game; it is given to the player
						// with the generation from the third field, and the build list shows it if
						// open.
						if(messList.length == 3 && game != null && player != null){
							int id = Integer.parseInt(messList[1]);
							int generation = Integer.parseInt(messList[2]);
							
							PowerStationGroup psg = game.getPowerStationGroupFromId(id);
							if(psg != null){
								player.addPowerStationGroup(psg,generation);
								
								if(guiGame != null && guiGame.getBuildListPanel() != null)
									guiGame.getBuildListPanel().addPowerStationGroup(psg);
							}
						}
					}
					else if(messList[0].equals("newAvailableGeneration")){						
						// The second field is the generation id added to the player and to the
						// build list when it is open.
						if(messList.length == 3 && game != null && player != null){
							int id = Integer.parseInt(messList[1]);
							
							player.addPowerStationGeneration(id);
							if(guiGame != null && guiGame.getBuildListPanel() != null)
									guiGame.getBuildListPanel().addPowerStationGeneration(id);
						}
					}
					else if(messList[0].equals("date")){						
						// The season text goes through stringToSeason and back through
						// seasonToString, so the header shows Main's form of the name rather than
						// the raw field.
						if(messList.length == 5 && game != null){
							boolean isNight = messList[1].toLowerCase().equals("true");
							int day = Integer.parseInt(messList[2]);
							String seasonS = messList[3];
							int year = Integer.parseInt(messList[4]);

							Season season = Main.stringToSeason(seasonS); 
							String seasonString = Main.seasonToString(season);
							
							game.changeDate(day, season, year);
							game.setIsNight(isNight);
						
							// Both prefixes are six characters so the header keeps its width; day
							// and year below 10 get a leading zero, so night, day 5, year 3 gives
							// 'Night 05, <season>, year 03'.
							guiGame.getHeaderPanel().setDate((isNight ? "Night " : "Day   ")+
									(day < 10 ? "0"+day : day)+", "+seasonString+", year "+
									(year < 10 ? "0"+year : year));		
						}
					}	
					else if(messList[0].equals("newProvider")){						
						// Fields are city, provider, name, satisfaction, ecology, price and
						// fraction. The local player's own entry is renamed '// YOU //' and its
						// price also goes to the customer panel through userSet; cities without a
						// panel are skipped.
						if(messList.length == 8 && game != null){
							int cityId = Integer.parseInt(messList[1]);
							int providerId = Integer.parseInt(messList[2]);
							String name = messList[3]; 
							int satisfaction = Integer.parseInt(messList[4]); 
							int ecology = Integer.parseInt(messList[5]); 
							int price = Integer.parseInt(messList[6]); 
							int fraction = Integer.parseInt(messList[7]); 
							
							if(providerId == player.getId())name = "// YOU //";
							
							if(guiGame.getCustomersPanel().getCustomerPanel(cityId) != null){
								if(providerId == player.getId()){
									guiGame.getCustomersPanel().getCustomerPanel(cityId).userSet(price);	
								}
								
								if(guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel() != null)
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel().addProvider(
											providerId, name, satisfaction, ecology, price, fraction);
							}
						}
					}	
					else if(messList[0].equals("newCityPrice")){						
						// The player's own price and other providers' prices go to different
						// CityPanel methods, chosen by comparing the provider id with the player's
						// id.
						if(messList.length == 4 && game != null){
							int cityId = Integer.parseInt(messList[1]);
							int providerId = Integer.parseInt(messList[2]);
							int price = Integer.parseInt(messList[3]);

							if(guiGame.getCustomersPanel().getCustomerPanel(cityId) != null && 
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel() != null){
								if(providerId == player.getId()){
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel().changeUserProviderPrice(
											providerId, price);	
								}
								else{
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel().changeProviderPrice(
											providerId, price);	
								}
							}
						}
					}	
					else if(messList[0].equals("updateCityRequest")){						
						// The requested energy quantity is shown only when the city has both a
						// customer panel and a city panel.
						if(messList.length == 3 && game != null){
							int cityId = Integer.parseInt(messList[1]);
							int quantity = Integer.parseInt(messList[2]);

							if(guiGame.getCustomersPanel().getCustomerPanel(cityId) != null && 
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel() != null){
								guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel().changeEnergyRequested(
										quantity);	
							}
						}
					}
					else if(messList[0].equals("changeProviderInfo")){						
						// Updates satisfaction, ecology and fraction for one provider of one city;
						// the price is not part of this message.
						if(messList.length == 6 && game != null){
							int cityId = Integer.parseInt(messList[1]);
							int providerId = Integer.parseInt(messList[2]);
							int satisfaction = Integer.parseInt(messList[3]);
							int ecology = Integer.parseInt(messList[4]);
							int fraction = Integer.parseInt(messList[5]);

							if(guiGame.getCustomersPanel().getCustomerPanel(cityId) != null && 
									guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel() != null)
								guiGame.getCustomersPanel().getCustomerPanel(cityId).getCityPanel().
											changeProviderInfo(providerId, satisfaction, ecology, fraction);
						}
					}					
					else if(messList[0].equals("gameInfo")){						
						// Time, weather and wind are stored in the game, then weather and wind are
						// shown in the header and the station panel, if open, is refreshed.
						if(messList.length == 4 && game != null){
							int time = Integer.parseInt(messList[1]);
							int weather = Integer.parseInt(messList[2]);
							int wind = Integer.parseInt(messList[3]);

							game.setTime(time);
							game.setWeather(weather);
							game.setWind(wind);

							guiGame.getHeaderPanel().setWeather(weather);
							guiGame.getHeaderPanel().setWind(wind);
							if(guiGame.getPowerStationsPanel() != null)
								guiGame.getPowerStationsPanel().updatePowerStations();
						}
					}
					else if(messList[0].equals("setFrameProduction")){						
						// This and the following set messages carry one number each and only
						// update the header; setEcology also stores the value on the player.
						if(messList.length == 2 && game != null){
							int prod = Integer.parseInt(messList[1]);
							guiGame.getHeaderPanel().setFrameEnergyProduction(prod);
						}
					}
					else if(messList[0].equals("setBatteryStock")){						
						if(messList.length == 2 && game != null){
							int stock = Integer.parseInt(messList[1]);
							guiGame.getHeaderPanel().setEnergyStocked(stock);
						}
					}
					else if(messList[0].equals("setFrameExchange")){						
						if(messList.length == 2 && game != null){
							int quantity = Integer.parseInt(messList[1]);
							
							guiGame.getHeaderPanel().setFrameEnergyExchanged(quantity);
						}
					}
					else if(messList[0].equals("setMoney")){						
						if(messList.length == 2 && game != null){
							int money = Integer.parseInt(messList[1]);
							
							guiGame.getHeaderPanel().setMoney(money);
						}
					}
					else if(messList[0].equals("setEcology")){						
						if(messList.length == 2 && game != null){
							int eco = Integer.parseInt(messList[1]);
							
							guiGame.getHeaderPanel().setEcology(eco);
							player.setEcology(eco);
						}
					}
				}
			}
	        
	        
		}catch(Exception e ){	
			
			// Only these two exact messages count as a lost connection; any other exception,
			// including a NumberFormatException from a malformed number field, ends the thread
			// after printing the trace and releasing the lock.
			if(e.getMessage() != null && (e.getMessage().equals("Connection reset") ||
				e.getMessage().equals("socket closed")))
				clientManager.lostConnection();
			else {
				e.printStackTrace();
				mutexWaitingConnection.unlock();
			}
		}
	}
	/**
	 * Writes one line, and the server side of this protocol reads one command per line, so a
	 * message must not contain a newline; out exists only after run has connected.
	 */
	public void sendMessage(String message){
		out.println(message);  
	}
	
	/**
	 * Sends the command without waiting for any reply from the server.
	 */
	public void leaveGame(){
		sendMessage("leaveGame");  
		// The joinGame handler runs only without a game, so the game is dropped here.
		game = null;
	}
	
	/**
	 * Closing the socket makes the read blocked in run fail, which ends the receive loop through
	 * its catch block.
	 */
	public void leaveServer(){
		try{socket.close();}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Null until an initGame message has been handled.
	 */
	public PhysicPlayer getPlayer(){return player;}
	
}
