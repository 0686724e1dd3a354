/*
 * Runs a TCP server thread that accepts sockets and hands each one to a ServerClient thread. It
 * keeps slot-indexed lists of clients and games in which the index doubles as the id. The
 * constructor loads script names from ./scripts/ and power station groups from "./power
 * stations/". It then locks a mutex that run releases once the port is bound or binding fails,
 * which is what waitStarted waits on. Client threads call back into listGames, joinGame,
 * createGame and deleteClient, and the client list and the game list each have their own mutex,
 * taken while slots are searched, filled or freed.
 */
package melneTo.server;

import melneTo.Mutex;
import melneTo.game.ServerGame;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationListener;
import melneTo.powerStation.PowerStationType;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Server extends Thread implements PowerStationListener{

	//parameters
	private int					maxGame;			//maximum number of games
	private int					maxClient;			//maximum number of clients
	private int					port;				//port of the server
	/**
	 * When true, sendInitialization puts a new client straight into game 0 instead of sending the
	 * game list.
	 */
	private boolean				clientMode = false;	//mode in which the player does not select the game,
													// but joins the first game
	
	private ServerSocket 		serverSocket;		//server socket
	/**
	 * Slots may be null, because a client's index is its id: freed middle slots are reused and
	 * only the last slot is actually removed, so other ids stay valid.
	 */
	private Vector<ServerClient>clients = new Vector<ServerClient>(); //list of clients
	/**
	 * Counts the non-null slots and is compared against maxClient in run.
	 */
	private int					nbClient = 0;		//actual number of clients
	private Mutex				clientsMutex = new Mutex();
	private Vector<ServerGame>	games = new Vector<ServerGame>();	 //list of current games
	private int					nbGame = 0;			//current number of games
	private Mutex				gamesMutex = new Mutex();	//mutex for games
	/**
	 * scriptsNames and scriptsFiles are parallel lists whose shared index is the script id sent by
	 * clients.
	 */
	private Vector<String>		scriptsNames = new Vector<String>();	//list of scripts names
	private Vector<String>		scriptsFiles = new Vector<String>();	//list of scripts files
	
	//force server to be started before running
	private Mutex				mutexWaitingStarted = new Mutex();	//mutex that prevent to use server before it's started
	
	private Vector<PowerStationGroup>	powerStationGroups = new Vector<PowerStationGroup>();
	private	Vector<PowerStationType>	powerStationTypes = new Vector<PowerStationType>();
	
	/**
	 * Set by kill so the accept loop stops even if a connection slips in as the socket closes.
	 */
	private boolean	giveUp = false;
	private boolean isStarted = false;
	private	PowerStationType	batteryPowerStationType = null;
	
	/**
	 * Scripts and power stations are loaded here, before the thread starts, and the started mutex
	 * is locked last so waitStarted blocks until run unlocks it.
	 */
	public Server(int maxGame, int maxClient, int port) {
		this.maxGame = maxGame;
		this.maxClient =maxClient;
		this.port = port;
		// A limit of zero means no limit, both here and in the checks in run and createGame.
		System.out.println("Maximum number of game   : "+(maxGame==0?"none":maxGame));
		System.out.println("Maximum number of client : "+(maxClient==0?"none":maxClient)+"\n");
		
		//load game scripts
		loadScripts();
		//load all available power stations
		loadPowerStations();
		
		//lock mutex
		mutexWaitingStarted.lock();
	}
	
	public Server(int maxGame, int maxClient, int port, boolean clientMode) {
		// Delegating first means clientMode is only set after all loading is done.
		this(maxGame, maxClient, port);
		this.clientMode = clientMode;
	}
	
	private void loadScripts(){
		File directoryToScan;
		File[] files;
		int nbScript = 0;
		
		//context file
		directoryToScan= new File("./scripts/");	
		// listFiles returns null when the directory is missing or unreadable, which is turned into
		// an empty array so that no scripts are loaded.
		files = directoryToScan.listFiles();
		//no scripts directory, no script
		if(files == null)
			files = new File[0];
		
		// Script ids follow the order listFiles returns, which the platform does not specify.
		for(File f : files){
			if (f.isFile()) {
				scriptsNames.add( getScriptName(f) );
				scriptsFiles.add( f.getName() );
				nbScript++;
			}
		}
		System.out.println("Scripts list loaded ("+nbScript+" script(s) loaded)\n");
	}
	
	/**
	 * Parses the file as XML with JDOM and reads the root "name" attribute; a root without it
	 * yields null, and a parse failure prints the trace and gives an empty name, so the file still
	 * takes a script id.
	 */
	private String getScriptName(File file){
		SAXBuilder sxb = new SAXBuilder();
		Document document;
		Element root;
		try{
			document = sxb.build(file);
			root = document.getRootElement();
			return root.getAttributeValue("name");
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
	
	public int getNbGame(){
		return nbGame;
	}
	
	public int getNbClient(){
		return nbClient;
	}
	
	/**
	 * Locking then unlocking only waits for run to release the mutex; the result tells whether the
	 * port was bound.
	 */
	public boolean waitStarted(){
		mutexWaitingStarted.lock();
		mutexWaitingStarted.unlock();
		return isStarted;
	}
	
	//launch server
	@Override
	public void run(){		
		//launch server
		try {
			serverSocket = new ServerSocket(port);
			isStarted = true;
			mutexWaitingStarted.unlock();
		} catch (Exception e) {
			System.out.println("/!\\ impossible to run the server on port "+port);
			// Unlocked on failure too, so waiters are released and see isStarted false.
			mutexWaitingStarted.unlock();
			return;
		}
		
		//wait requests
		try {			
			//wait for a client 
			Socket socketClient;
			
			System.out.println("Server launched on port "+port+"\n");
			
			while(true){
				socketClient=serverSocket.accept(); // accept connection
				// kill closes the socket, and a connection accepted just before that is dropped
				// here.
				if(giveUp)
					break;
				//check if there is too many clients
				if(maxClient!=0 && nbClient >= maxClient){
					System.out.println("refuse "+socketClient.getInetAddress()+" because the maximum number of client ("+maxClient+") have been reach.");
					refuseClient(socketClient,"There is too much people here :s ... try another server please ! sorry.");
					continue;
				}
				
				//add client
				int i=0;
				clientsMutex.lock();
				// Finds the first free slot, or the end of the list; for example with slots [A,
				// null, C] the new client gets id 1.
				while(i<clients.size() && clients.elementAt(i)!=null)
					i++;
				//create client
				ServerClient cli = new ServerClient(i, this, socketClient);
				//add client to client list
				if(i==clients.size())
					clients.add(cli);
				else
					clients.set(i,cli);
				nbClient++;
				clientsMutex.unlock();
				
				//launch client
				System.out.println("client "+cli.getClientId()+" connected");
				cli.start();
				
			}
			
		} catch (Exception e) {
			// Closing the socket from kill ends accept with a "socket closed" exception, which is
			// not printed.
			if(!"socket closed".equalsIgnoreCase(e.getMessage()))
				e.printStackTrace();
		}
		
		System.out.println("close really");
	}
	
	public void sendInitialization(int clientId){
		listScripts(clientId);
		if(clientMode){
			// If game 0 does not exist, joinGame does nothing and the client only receives the
			// script list.
			joinGame(clientId,0);
		}else{
			listGames(clientId);
		}
	}
	
	/**
	 * Lists only games not yet started, separated by ";", and an empty list is still sent as
	 * "gameList#".
	 */
	public void listGames(int clientId){
		//list games
		String allGames = "";
		String separator = "";
		gamesMutex.lock();
		for(int i=0;i<games.size();i++){
			if(games.elementAt(i)!=null && !games.elementAt(i).isStarted()){
				allGames+=separator+games.elementAt(i).getLineDefinition();
				separator = ";";
			}
		}
		gamesMutex.unlock();
		//send it
		clients.elementAt(clientId).sendMessage("gameList#"+allGames);
	}
	
	/**
	 * Names are joined by "," in script id order, so a client's position in this list is the
	 * scriptId it sends back.
	 */
	public void listScripts(int clientId){
		//list scripts
		String mess = "scriptList#";
		String sep = "";
		
		for(int i=0;i<scriptsNames.size();i++){
			mess+=sep+scriptsNames.elementAt(i);
			sep = ",";
		}
		//send it
		clients.elementAt(clientId).sendMessage(mess);
	}
	
	/**
	 * Reaches only clients without a player, that is, those still choosing a game.
	 */
	public void sendMessageToNoGame(String message){
		clientsMutex.lock();
		for(int i=0;i<clients.size();i++)
			if(clients.elementAt(i)!=null && 
				!clients.elementAt(i).hasAGame())
				clients.elementAt(i).sendMessage(message);
		clientsMutex.unlock();
	}
	
	//allow one client to join a game
	public void joinGame(int clientId, int gameId){
		//test if the game exist and is not started
		if( gameId>=0 && gameId<games.size() && games.elementAt(gameId)!=null)
			if(games.elementAt(gameId).addPlayer(clients.elementAt(clientId)))
				sendMessageToNoGame("gameListUpdate#"+games.elementAt(gameId).getLineDefinition());
	}
	
	//allow client to create a new game
	public void createGame(int clientId, String gameName, int scriptId, int money, int maxPlayer){
		// The game limit is checked first; a bad script id or money below 100 returns without any
		// reply, while the limit and maxPlayer checks send an "impossible#" message.
		if(maxGame!=0 && nbGame >= maxGame){
			System.out.println("refuse to create a new game because the maximum number of game ("+nbGame+") have been reach.");
			clients.elementAt(clientId).sendMessage("impossible#Too many games already created here :s ... sorry");
			return;
		}
		if(scriptId<0 || scriptId>=scriptsNames.size())
			return;
		if(money<100)
			return;
		if(maxPlayer<2){
			clients.elementAt(clientId).sendMessage("impossible#Must be able to host at least two players !");
			return;
		}
		int i=0;
		gamesMutex.lock();
		// Slot reuse works as for clients, and the index i becomes the game id.
		while(i<games.size() && games.elementAt(i)!=null)
			i++;
		
		//create the game
		ServerGame game = new ServerGame(this, i, gameName, scriptId, money, maxPlayer);
		//join the game
		game.addPlayer(clients.elementAt(clientId));
		//signal creation
		sendMessageToNoGame("gameListNew#"+game.getLineDefinition());
		
		//set game in list
		if(i==games.size())
			games.add(game);
		else
			games.set(i,game);
		nbGame++;
		gamesMutex.unlock();
	}
	
	//refuse a client
	private void refuseClient(Socket client, String message){
		try{
			PrintStream out = new PrintStream(client.getOutputStream());
			out.println("#refuse#"+message);
			client.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//delete client
	public void deleteClient(int clientId){
		clientsMutex.lock();
		if(clientId>=0 && 
				clientId<clients.size() &&
				clients.elementAt(clientId)!=null){
			// Only the last slot shrinks the list; for example with size 3, deleting id 2 leaves
			// size 2, while deleting id 0 sets that slot to null.
			if(clientId==clients.size()-1)
				clients.remove(clientId);
			else
				clients.set(clientId,null);
			nbClient--;
		}
		clientsMutex.unlock();
	}
	
	//delete game
	public void deleteGame(int gameId){
		// Bounds are checked before gamesMutex is taken.
		if(gameId>=0 && 
				gameId<games.size() &&
				games.elementAt(gameId)!=null){
			ServerGame game = games.elementAt(gameId);
			gamesMutex.lock();
			if(gameId==games.size()-1)
				games.remove(gameId);
			else
				games.set(gameId,null);
			nbGame--;
			gamesMutex.unlock();
			// Only unstarted games appear in other clients' lists, so only they get a
			// "gameListDel#" notice.
			if(!game.isStarted())
				setGameInvisible(gameId);
			game.delete();
		}
	}
	
	//set game invisible
	public void setGameInvisible(int gameId){
		sendMessageToNoGame("gameListDel#"+gameId);
	}
	
	public void sendGameStart(){
	}
	
	public String getScriptFileName(int scriptId){
		return scriptsFiles.elementAt(scriptId);
	}
	
	public void kill(){
		giveUp = true;
		try{
			// Closing the socket ends the accept loop in run, and then each connected client is
			// killed.
			serverSocket.close();
			for(int i=0;i<clients.size();i++)
				if(clients.elementAt(i)!=null)
					clients.elementAt(i).kill();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isClientMode() {
		return clientMode;
	}

	public void loadPowerStations(){
		File directoryToScan;
		File[] files;
		int nbGroup = 0;
		
		directoryToScan= new File("./power stations/");	
		files = directoryToScan.listFiles();
		//no power stations directory, no power station
		if(files == null)
			files = new File[0];
		
		for(File f : files){
			if (f.isFile()) {
				System.out.println( f.getName() );
				// Each file becomes one group whose id is its position in the scan.
				powerStationGroups.add(new PowerStationGroup( nbGroup, this, f ));
				nbGroup++;
			}
		}
		System.out.println("");
	}

	@Override
	public void addPowerStationType( PowerStationType pst){
		// The id is the size before adding, so types get 0, 1, 2 in order of registration and each
		// id equals its index.
		pst.setId(powerStationTypes.size());
		powerStationTypes.add(pst);
	}
	
	public PowerStationGroup getPowerStationGroupFromName(String name){
		for(int i=0;i<powerStationGroups.size();i++)
			if(powerStationGroups.elementAt(i).getName().equals(name))
				return powerStationGroups.elementAt(i);
		// Returns null when no group has that name.
		return null;
	}
	
	public String getAllPowerStationGroupsDefinition(){
		String def = "";
		for(int i=0;i<powerStationGroups.size();i++){
			// Each group goes on its own line, so a non-empty result starts with a newline.
			def += "\nnewPowerGroup#"+powerStationGroups.elementAt(i).getNetworkDefinition(); 
		}
		return def;
	}

	public PowerStationType getBatteryPowerStationType() {
		return batteryPowerStationType;
	}

	@Override
	public void setBatteryPowerStationType(PowerStationType pst) {
		this.batteryPowerStationType = pst;
	}
	
	public Vector<PowerStationGroup>	getAllPowerStationGroups(){
		// Returns the live vector, not a copy.
		return powerStationGroups;
	}
}
