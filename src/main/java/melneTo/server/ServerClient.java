package melneTo.server;

import melneTo.game.Game;
import melneTo.player.NetworkServerPlayer;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

/**
 * One thread per connection: reads lines of '#'-separated fields and acts on the first field, most
 * commands only with an exact field count.
 */
public class ServerClient extends Thread{

	//connection parameters
	protected Socket		socket;
	protected Server		server;
	protected PrintStream	out;
	/**
	 * Index of this client in the server's list, reused by another client after this one is
	 * deleted.
	 */
	protected int			clientId;	//id in server (allow delete)

	/**
	 * Non-null only while in a game; game commands are ignored while it is null.
	 */
	protected NetworkServerPlayer	player = null;
	protected	int		gameId = -1;
	protected	String	clientName = "guest";

	public ServerClient(int clientId, Server server, Socket socket) {
		this.socket = socket;
		this.server = server;
		this.clientId = clientId ;
	}
	
	public int getClientId(){
		return clientId;
	}
	
	public boolean hasAGame(){
		if(player!=null)
			return true;
		return false;
	}
	
	public void setPlayer(NetworkServerPlayer player){
		this.player = player;
	}

	@Override
	public void run() {		
		try{
			//initialise streams
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Assigned before the initialisation is sent, since sendMessage drops anything while
			// out is null.
			out = new PrintStream(socket.getOutputStream());

			//send the initiation sequence
			sendInitialization();

			String message;
			String[] messList;
			int gameId, scriptId, money, maxPlayer;
			String gameName;

			//main loop
			while(true){


				//read message
				message = in.readLine();

				//if the message is null, it means that the user have quit
				if(message==null){
					//tell the game to delete the player
					if(player!=null)
						player.delete();
					//tell the server to delete the client
					server.deleteClient(clientId);
					// End of stream: the player leaves its game before the slot is freed.
					return;
				}

				System.out.println("mess : "+message); //********* log
				//the message is received from the client

				messList = message.split("#");
				// split drops trailing empty fields: "#" gives length 0, and "setName#" gives
				// length 1 and so fails the length check.
				if(messList.length<=0)	// if no message, do nothing
					continue;
				
				//message list game
				if(messList[0].equals("listGames")){
					server.listGames(clientId);
				}else
				//message list scripts
				if(messList[0].equals("listScripts")){
					server.listScripts(clientId);
				}else
				//message set name
				if(messList[0].equals("setName") && messList.length==2){
					clientName = messList[1];
				}else
				//message join game
				if(messList[0].equals("joinGame") && messList.length==2){
					if(player==null){
						// A non-numeric field throws NumberFormatException, which ends the loop:
						// the player is deleted, the slot freed and the socket closed.
						gameId = Integer.parseInt(messList[1]);				
						server.joinGame(clientId, gameId);
					}
				}else
				//message create game
				if(messList[0].equals("createGame") && messList.length==5){
					if(player==null){
						gameName = messList[1];
						scriptId = Integer.parseInt(messList[2]);
						money = Integer.parseInt(messList[3]);
						maxPlayer = Integer.parseInt(messList[4]);
						server.createGame(clientId, gameName, scriptId, money, maxPlayer);
					}
				}else
				//message build power station
				if(messList[0].equals("build") && messList.length==3){
					if(player != null){
						int groupId = Integer.parseInt(messList[1]);
						int generation = Integer.parseInt(messList[2]);
						
						player.buildPowerStation(groupId, generation);
					}
				}else
				//message change power station production
				if(messList[0].equals("changePowerStationProduction") && messList.length==3){
					if(player != null){
						int id = Integer.parseInt(messList[1]);
						int production = Integer.parseInt(messList[2]);
						
						
						PowerStation ps = player.getPowerStation(id);
						if(ps!=null)
							ps.setUseRate(production);
					}
				}else
				//message sell in city
				if(messList[0].equals("setCity") && messList.length==3){
					if(player != null){
						int cityId = Integer.parseInt(messList[1]);
						int price = Integer.parseInt(messList[2]);
						
						player.setInCity(cityId, price);
					}
				}else
				//message set selling price in city
				if(messList[0].equals("changeCityPrice") && messList.length==3){
					if(player != null){
						int cityId = Integer.parseInt(messList[1]);
						int price = Integer.parseInt(messList[2]);
						
						player.changeCityPrice(cityId, price);
					}
				}else
				//message set research
				if(messList[0].equals("changeResearch") && messList.length==3){
					if(player != null){
						int newBudget = Integer.parseInt(messList[1]);
						int knowingBudget = Integer.parseInt(messList[2]);
						
						player.setResearchBudget(newBudget, knowingBudget);
					}
				}else
				//message set exchange min and max
				if(messList[0].equals("changeExchangeMinAndMax") && messList.length==3){
					if(player != null){
						int min = Integer.parseInt(messList[1]);
						int max = Integer.parseInt(messList[2]);
						
						player.changeExchangeMinAndMax(min,max);
					}
				}else
				//message set exchange values
				if(messList[0].equals("changeExchangeValues") && messList.length==6){
					if(player != null){
						int providerId = Integer.parseInt(messList[1]);
						int sellPrice = Integer.parseInt(messList[2]);
						int sellMax = Integer.parseInt(messList[3]);
						int buyMaxPrice = Integer.parseInt(messList[4]);
						int buyMax = Integer.parseInt(messList[5]);
						
						player.changeExchangeValues(providerId, sellPrice, sellMax, buyMaxPrice, buyMax);
					}
				}else
				//message restore battery
				if(messList[0].equals("restoreBattery")){
					if(player != null){
						int price = player.getBattery().getRenovationPrice();

						// Money equal to the price is enough; on refusal nothing has changed.
						if(price>player.getMoney()){//can the player pay for that
							//send error
							player.getGame().sendServerInfo(player.getId(), "You don't have enough money to restore your battery !",Game.MESS_ALERT);
							continue;
						}
						//rebuild battery
						player.getBattery().restore();
						//pay
						player.looseMoney(price);
						//send messages
						sendMessage("updateBatteryRestoreDate#"+player.getGame().getTime());
						sendMessage("setMoney#"+player.getMoney());
					}
				}else
				//message restore power station
				if(messList[0].equals("restorePowerStation") && messList.length==2){
					if(player != null){
						int id = Integer.parseInt(messList[1]);
						PowerStation ps = player.getPowerStation(id);
						
						if(ps!=null){
							// The price is read again when paying, before restore() runs.
							if(ps.getRenovationPrice() > player.getMoney() ){//can the player pay for that
								//send error
								player.getGame().sendServerInfo(player.getId(), "You don't have enough money to restore "+ps.getName()+" !",Game.MESS_ALERT);
								continue;
							}
							
							//pay
							player.looseMoney(ps.getRenovationPrice());
							
							//restore and send messages
							ps.restore();
							sendMessage("setMoney#"+player.getMoney());
						}
					}
				}else
				//message upgrade power station
				if(messList[0].equals("upgradePowerStation") && messList.length==2){
					if(player != null){
						int id = Integer.parseInt(messList[1]);
						PowerStation ps = player.getPowerStation(id);
						
						if(ps!=null){
							PowerStationType genUp = ps.getPowerStationType().getGroup().getGeneration(ps.getPowerStationType().getGeneration()+1);
							// Upgrading costs twice the price gap to the next generation of the
							// same group: from 300 to 500 costs 400.
							int price = 2*(genUp.getPrice()-ps.getPowerStationType().getPrice());
							if(price > player.getMoney() ){//can the player pay for that
								//send error
								player.getGame().sendServerInfo(player.getId(), "You don't have enough money to upgrade "+ps.getName()+" !",Game.MESS_ALERT);
								continue;
							}
							
							//pay
							player.looseMoney(price);

							//upgrade and send messages
							ps.update(genUp.getGeneration());
							sendMessage("setMoney#"+player.getMoney());
							sendMessage("powerStationNewName#"+ps.getId()+"#"+ps.getName());
						}
					}
				}else
				//message sell power station
				if(messList[0].equals("deletePowerStation") && messList.length==2){
					if(player != null){
						int id = Integer.parseInt(messList[1]);
						PowerStation ps = player.getPowerStation(id);
						
						if(ps!=null){
							//refund
							int price = ps.getPowerStationType().getPrice()*Math.min(ps.getLife(), 100)/100;
							player.earn(price);
							
							//delete
							player.deletePowerStation(id);
							
							//send messages
							sendMessage("setMoney#"+player.getMoney());
							sendMessage("deletePowerStation#"+id);
						}
					}
				}else
				//message add battery capacity
				if(messList[0].equals("addBatteryCapacity")){
					if(player != null){
						// Adding capacity costs the renovation price plus the battery type's
						// price.
						int price = player.getBattery().getRenovationPrice() + player.getBattery().getPowerStationType().getPrice();

						if(price>player.getMoney()){//can the player pay for that
							//send error
							player.getGame().sendServerInfo(player.getId(), "You don't have enough money to upgrade your battery !",Game.MESS_ALERT);
							continue;
						}
						//pay
						player.looseMoney(price);
						//upgrade battery
						player.getBattery().addCapacity(1);
						//send messages
						sendMessage("updateBatteryCapacity#"+player.getBattery().getCapacity());
						sendMessage("updateBatteryRestoreDate#"+player.getGame().getTime());
						sendMessage("setMoney#"+player.getMoney());
					}
				}else
				//message leave game
				if(messList[0].equals("leaveGame") && player!=null){
					//tell the game to delete the player
					player.delete();
					// Cleared before the initialisation is resent so hasAGame() is false and the
					// client gets game list updates again.
					player = null;

					//resend the initialisation sequence
					server.sendInitialization(clientId);

				}else
				//message start game
				if(messList[0].equals("startGame") && player!=null){
					//tell the game to start
					player.startGame();

				}else
				//message chat message
				if(messList[0].equals("chatMessage") && messList.length==2 && player!=null){
					//pass the chat message to the player
					player.receiveMessage(messList[1]);
					
				}
			}



		}catch(Exception e){
			// These messages come from the peer dropping or kill() closing the socket; parse
			// errors also land here and disconnect the client.
			if( !"Connection reset".equals(e.getMessage()) && 
					!"socket closed".equalsIgnoreCase(e.getMessage()) )//client have not quit brutally
				e.printStackTrace();
			//tell the game to delete the player
			if(player!=null)
				player.delete();
			//tell the server to delete the client
			server.deleteClient(clientId);
			//close the connection
			kill();
		}
	}
	
	public void sendMessage(String message){
		//a client whose thread has not opened its stream yet gets the news in its initialisation
		if(out!=null)
			out.println(message);
	}
	
	public String getClientName(){
		return clientName;
	}
	
	//send the initiation sequence
	public void sendInitialization(){
		server.sendInitialization(clientId);
	}
	
	public void setClientName(String name){
		clientName = name;
		// The new name is echoed back to the client.
		sendMessage("setName#"+name);
	}
	
	public void sendError(String error, String message){
		// Sent as err#error#message, so neither part may contain '#' without shifting the fields.
		sendMessage("err#"+error+"#"+message);
	}
	
	public void kill(){
		try{
			// Closing makes the blocked readLine() in run() throw, which then removes the player
			// and the client.
			socket.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
