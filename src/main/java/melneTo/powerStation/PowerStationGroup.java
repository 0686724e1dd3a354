/*
 * Holds the generations of one station family in order, built from an XML file, from a network
 * string, or bare. Both loaders create one PowerStationType per entry and report each to the
 * listener, also marking it as the battery type when the group is named Battery.
 * getNetworkDefinition writes the id, name, icon name and type list in a '#'-separated layout
 * whose parts match the string constructor's arguments.
 */
package melneTo.powerStation;

import melneTo.game.Game;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PowerStationGroup {
	
	protected String name;
	int id;
	private List<PowerStationType> powerStationType = new LinkedList<PowerStationType>();
	private ImageIcon icon;
	private String iconName;
	
	private PowerStationListener listener = null;
	
	public PowerStationGroup(int id,String name){
		this.id = id;
		this.name = name;
	}
	
	public PowerStationGroup(int id, PowerStationListener listener, File f){
		this.id = id;
		this.listener = listener;
		load(f);
	}
	
	public PowerStationGroup(int id, String name, String iconName, String ps, PowerStationListener listener){
		this.id = id;
		this.name = name;
		this.iconName = iconName;
		this.listener = listener;
		loadIcon();
		
		
		// Stations are separated by ';' and fields by ','; entries with fewer than nine fields are
		// skipped, extra fields ignored, and a non-integer field throws NumberFormatException out
		// of the constructor.
		String[] stations = ps.split(";");
		for(String station : stations){
			String[] def = station.split(",");
			if(def.length >= 9){
				int param[] = new int[9];
				for(int j = 0; j < 9;j++){
					param[j] = Integer.parseInt(def[j]);
				}
				
				// Fields go to the type constructor in order, the same order the XML loader uses
				// after the group argument.
				PowerStationType pst = new PowerStationType(param[0], this, param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8]);
				powerStationType.add(pst);
				// The listener's battery type is overwritten for each entry, so it ends as the
				// last generation listed.
				if(name.equals("Battery") && listener != null){
					listener.setBatteryPowerStationType(pst);
				}
				if(listener != null){
					listener.addPowerStationType(pst);
				}
			}	
		}
	}
	
	public String getName(){
		return name;
	}
	
	public int getId(){
		return id;
	}
	
	public ImageIcon getIcon(){
		return icon;
	}
	
	public void load(File f){
		SAXBuilder sxb = new SAXBuilder();
		// do not resolve external entities
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Any failure, including a missing attribute or a bad number, is caught and printed,
		// leaving the group with the types read before it.
		try{
			Document document = sxb.build(f);
			Element root = document.getRootElement(); 
			name = root.getAttributeValue("name");
			iconName = root.getAttributeValue("icon");
			
			List<Element> xmlStations = root.getChildren("powerStationType");
			Iterator<Element> i = xmlStations.iterator();
			int count = 0;
			while (i.hasNext()){
				Element xmlStation = i.next();
				int price = Integer.parseInt(xmlStation.getAttributeValue("price"));
				int constructionTime = Integer.parseInt(xmlStation.getAttributeValue("constructionTime"));
				int pollutionRate = Integer.parseInt(xmlStation.getAttributeValue("pollutionRate"));
				// The file gives lifetime in days; it is multiplied by the hours of a day here, e.g.
				// 100 becomes 2400.
				int lifeTime = Integer.parseInt(xmlStation.getAttributeValue("lifeTime")) * Game.nbHour;
				int basicProduction = Integer.parseInt(xmlStation.getAttributeValue("basicProduction"));
				int renovationPrice = Integer.parseInt(xmlStation.getAttributeValue("renovationPrice"));
				int usePrice = Integer.parseInt(xmlStation.getAttributeValue("usePrice"));
				
				// Generation number is count+1, so list position p holds generation p+1, which
				// getGeneration relies on.
				PowerStationType pst = new PowerStationType(0, this, count+1, price, constructionTime, pollutionRate, lifeTime, basicProduction, renovationPrice, usePrice);
				powerStationType.add(pst);
				if(name.equals("Battery") && listener != null){
					listener.setBatteryPowerStationType(pst);
				}
				if(listener != null){
					listener.addPowerStationType(pst);
				}
				count++;
			}
		}
		catch(Exception e){
			e.printStackTrace();        
		}
	}
	
	public void loadIcon(){
		// Relative path, resolved against the process working directory.
		icon = new ImageIcon("./medias/stations/"+iconName);
	}

	public String getNetworkDefinition(){
		Iterator<PowerStationType> it = powerStationType.iterator();
		String def = id+"#"+name+"#"+iconName+"#";
		String sep = "";
		while(it.hasNext()){
			def += sep+it.next().getNetworkDefinition();
			sep = ";";
		}
		return def;
	}

	/**
	 * Valid for 1 through getLastGeneration; other values throw IndexOutOfBoundsException from the
	 * list.
	 */
	public PowerStationType getGeneration(int gen) {
		return powerStationType.get(gen-1);
	}
	
	public int getLastGeneration(){
		return powerStationType.size();
	}
}
