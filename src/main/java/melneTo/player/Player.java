package melneTo.player;

/**
 * <b>cette classe abstraite sert a gerer la difference entre le joueur en reseau et le reste des joueurs <br>
 * en reseau.</b>
 
 */

public abstract class Player {

	/**
	 * Common identity shared by server-side and client-side players; ecology starts at 50 until
	 * the server sets it.
	 */
	protected String name; 
	protected int id;
	protected int ecology = 50;
	
	
	abstract public void delete();

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
	
	public int getEcology() {
		return ecology;
	}

	public void setEcology(int ecology) {
		this.ecology = ecology;
	}
	
}
