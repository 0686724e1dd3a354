/*
 * Starts the program in one of three modes chosen from the command line: server mode reads option
 * pairs and runs a Server, no arguments opens the client menu, and any other arguments print usage
 * help. It also holds static helpers shared by other code: listing script names from the files in
 * ./scripts/ by reading each file's XML root, US-style number formatting, conversions between
 * Season values and names or indexes, and a debug dialog.
 */
package melneTo;

import melneTo.client.ClientManagement;
import melneTo.game.Season;
import melneTo.server.Server;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Main class of the game, contains the main() method
 *
 */
public class Main
{

    public static JFrame parentFrame=null;

    /**
     * Program entry
     */
    public static void main(String[] args)
    {

        // Only the first argument selects server mode. The options after it are read in pairs, and
        // an option given last with no value after it is skipped.
        if(args.length > 0 && args[0].equals("-server"))
        {
            // Per the help text, 0 for maxGame and maxClient means no limit; the port stays 33000
            // unless -port is given.
            int maxGame = 0;
            int maxClient = 0;
            int port = 33000;
            System.out.println("Energy Tycoon LONELY SERVER :p !");
            System.out.println("Hi !\n");
            for(int i=1; i<args.length; i++)
            {

                // A matched option consumes the next argument through i++. A non-numeric value
                // makes Integer.parseInt throw NumberFormatException, which ends main.
                // Unrecognised arguments are ignored.
                if(args[i].equals("-mg") && i+1 < args.length)
                {
                    maxGame = Integer.parseInt(args[i+1]);
                    i++;
                }
                else
                    if(args[i].equals("-mc") && i+1 < args.length)
                    {
                        maxClient = Integer.parseInt(args[i+1]);
                        i++;
                    }
                    else
                        if(args[i].equals("-port") && i+1 < args.length)
                        {
                            port = Integer.parseInt(args[i+1]);
                            i++;
                        }

            }
            // run() is called here, not start() as ClientManagement does, so the server works on
            // the main thread.
            final Server server = new Server(maxGame, maxClient, port);
            server.run();
        }

        else
            if (args.length == 0)
            {
                System.out.println("Energy Tycoon Client !\n");
                System.out.println("(please run \"melneTo -server\" to run the lonely server)\n");
                // With no arguments the client starts; startMenu builds the GuiMenu with the
                // manager as its listener.
                ClientManagement clientManager = new ClientManagement();
                clientManager.startMenu();
            }
            else
            {
                // Reached when there are arguments but the first is not "-server".
                System.out.println("Help for Energy Tycoon command line\n");
                System.out.println("melneTo [-server [-port SERVER_PORT] [-mc MAX_CLIENT] [-mg MAX_GAME]]\n");
                System.out.println("   -server : will start melneTo as lonely server. The program can host many games");
                System.out.println("   -port SERVER_PORT : will start the server on port SERVER_PORT. start on port 33000 if not specified");
                System.out.println("   -mc MAX_CLIENT : will accept until MAX_CLIENT clients. 0 to no limit (default)");
                System.out.println("   -mg MAX_GAME : will accept until MAX_GAME games on the server. 0 to no limit (default)\n");
            }
    }

    /**
     * @return a Vector of String containing the names of the scripts in the scripts directory
     */
    public static Vector<String> loadScripts()
    {
        // Each regular file adds one entry, in the order listFiles gives, and subdirectories are
        // skipped. A file that fails to parse still adds an empty string, so positions match files
        // rather than only valid scripts.
        Vector<String> scripts = new Vector<String>();
        File directoryToScan = new File("./scripts/");

        // listFiles returns null when ./scripts/ is missing or is not a directory: no script then.
        File[] files = directoryToScan.listFiles();
        if (files == null)
        {
            return scripts;
        }

        for (File f : files)
        {
            if(f.isFile())
            {
                scripts.add(getScriptName(f));
            }
        }
        return scripts;
    }

    /**
     * @param file
     * @return le nom du script
     */
    protected static String getScriptName(File file)
    {
        // Parses the file as XML with JDOM. Any parse or I/O error is printed and gives an empty
        // string. A root with no name attribute gives null.
        SAXBuilder sxb = new SAXBuilder();
        Document document = null;
        Element racine = null;

        try
        {
            document = sxb.build(file);
            racine = document.getRootElement();
        }
        catch (Exception e){e.printStackTrace();return "";}
        return racine.getAttributeValue("name");
    }

    public static String toFormattedString(int val)
    {
        // Locale.US groups thousands with commas, e.g. 1234567 becomes "1,234,567".
        return NumberFormat.getNumberInstance(Locale.US).format(val);
    }

    /**
     * @param name
     * @return the season corresponding to the name
     */
    public static Season stringToSeason(String name)
    {
        // Matching ignores case and expects the spelling "automn". Any other name, known or not,
        // maps to WINTER. A null name throws NullPointerException.
        if(name.toLowerCase().equals("spring"))
            return Season.SPRING;

        if(name.toLowerCase().equals("summer"))
            return Season.SUMMER;

        if(name.toLowerCase().equals("automn"))
            return Season.AUTOMN;

        return Season.WINTER;
    }

    public static Season intToSeason(int season)
    {
        // Java's % keeps the sign, so 6 % 4 = 2 gives AUTOMN, while -3 % 4 = -3 matches no branch
        // and gives WINTER.
        season%=4;

        if(season==0)
            return Season.SPRING;
        if(season==1)
            return Season.SUMMER;
        if(season==2)
            return Season.AUTOMN;
        return Season.WINTER;
    }

    public static String seasonToString(Season season)
    {
        // Any value other than the first three, null included, yields "Winter". "Automn" is the
        // same spelling that stringToSeason accepts.
        if(season == Season.SPRING)
            return "Spring";
        if(season == Season.SUMMER)
            return "Summer";
        if(season == Season.AUTOMN)
            return "Automn";
        return "Winter";
    }

    public static void debug(String mess)
    {
        // Shows a modal information dialog with no parent; the calling thread waits until it is
        // closed.
        JOptionPane.showMessageDialog(null,
                                      mess,
                                      "debug",
                                      JOptionPane.INFORMATION_MESSAGE);
    }
}
