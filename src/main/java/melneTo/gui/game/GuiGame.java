/*
 * Builds the main game window: a header across the top, a left area whose menu toggle buttons swap
 * the panel inside a central scroll pane, a chat box below it in a vertical split pane, and a
 * fixed-width right column showing the customers list. Each menu handler builds a fresh panel when
 * its button becomes selected and clears the references to the other switchable panels, so the
 * panel getters return null for views not on screen. Other code pushes updates in through public
 * methods such as receiveChatMessage and changeBatteryStock, and start shows the window on the
 * Swing event thread.
 */
package melneTo.gui.game;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class GuiGame extends javax.swing.JFrame {
	
	// Objects needed
	private GameListener gameListener;
	
	 // Objects icons 
    private ImageIcon[] weatherIcon = new ImageIcon[6];
    private ImageIcon cityIcon;

    // Variables declaration - panels
    private melneTo.gui.game.HeaderPanel jPanelHead;
    private melneTo.gui.game.ChatBoxPanel jPanelChatBox;
    private javax.swing.JPanel jPanelLeft;
    private javax.swing.JPanel jPanelRight;
    private javax.swing.JScrollPane jScrollPaneCenter;
    private javax.swing.JScrollPane jScrollPaneRight;
    private javax.swing.JSplitPane jSplitPane;
    
    // Panels included in the scroll panes
    private CustomersListPanel jPanelCustomers;
    private PowerStationsListPanel jPanelPowerStations;
    private BuildListPanel jPanelBuild;
    private ResearchPanel jPanelResearch;
    private ExchangePanel jPanelExchange;
    
    // Panel of menu buttons
    private javax.swing.JToggleButton jToggleButtonBuild;
    private javax.swing.JToggleButton jToggleButtonHome;
    private javax.swing.JToggleButton jToggleButtonResearch;
    private javax.swing.JToggleButton jToggleButtonExchange;
    
    
    // Constructor
    public GuiGame(GameListener gameListener) {
    	// Must be set before initComponents, which passes it to every panel it creates.
    	this.gameListener = gameListener;
    	initComponents();
    	// Runs after the pack() at the end of initComponents, so this fixed 1300 by 800 size
    	// replaces the packed size.
    	this.setSize(1300, 800);
	}
    
    @SuppressWarnings("serial")
	private void initComponents() {
    	
    	// Together with the fixed size set by the constructor, the window keeps one size
    	// throughout the game.
    	setResizable(false);
    	
    	// Chargement des images
    	loadResources();
    	
    	// Creation des panels
        jSplitPane = new javax.swing.JSplitPane();
        
        jPanelLeft = new javax.swing.JPanel();
        jScrollPaneCenter = new javax.swing.JScrollPane();
        jScrollPaneRight = new javax.swing.JScrollPane();
        // The chat box is built once and kept for the whole game; receiveChatMessage forwards to
        // it.
        jPanelChatBox = new ChatBoxPanel(gameListener);
    	jPanelRight = new javax.swing.JPanel();
    	
        jPanelHead = new HeaderPanel();
        
        jPanelPowerStations = new PowerStationsListPanel(gameListener);
        // The customers panel is the only switchable-looking panel that is never replaced; it
        // stays in the right scroll pane.
        jPanelCustomers = new CustomersListPanel(gameListener, this);

        // Gives the header a back-reference to this window after both exist.
        jPanelHead.setGuiGame(this);

        jToggleButtonBuild = new javax.swing.JToggleButton();
        jToggleButtonHome = new javax.swing.JToggleButton();
        jToggleButtonResearch = new javax.swing.JToggleButton();
        jToggleButtonExchange = new javax.swing.JToggleButton();
        
        // Parametres fenetre
        jToggleButtonBuild.setToolTipText("build a plant");
        jToggleButtonExchange.setToolTipText("exchange energy with others");
        jToggleButtonHome.setToolTipText("Main window : battery and buildings");
        jToggleButtonResearch.setToolTipText("money for research and development of new technologies");

        // ImageIcon with a relative file name resolves against the process working directory, so
        // the medias folder must be reachable from there.
        jToggleButtonBuild.setIcon(new ImageIcon("./medias/icones/menu/build.png"));
        jToggleButtonBuild.setMaximumSize(new java.awt.Dimension(130, 130));
        jToggleButtonBuild.setMinimumSize(new java.awt.Dimension(130, 130));
        jToggleButtonBuild.setPreferredSize(new java.awt.Dimension(130, 130));
        jToggleButtonBuild.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGoBuild();
            }
        });

        jToggleButtonHome.setIcon(new ImageIcon("./medias/icones/menu/home.png"));
        jToggleButtonHome.setMaximumSize(new java.awt.Dimension(130, 130));
        jToggleButtonHome.setMinimumSize(new java.awt.Dimension(130, 130));
        jToggleButtonHome.setPreferredSize(new java.awt.Dimension(130, 130));
        // Home starts selected to match the initial center view, the power stations panel set a
        // few lines below.
        jToggleButtonHome.setSelected(true);
        jToggleButtonHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGoHome();
            }
        });

        jToggleButtonResearch.setIcon(new ImageIcon("./medias/icones/menu/research.png"));
        jToggleButtonResearch.setMaximumSize(new java.awt.Dimension(130, 130));
        jToggleButtonResearch.setMinimumSize(new java.awt.Dimension(130, 130));
        jToggleButtonResearch.setPreferredSize(new java.awt.Dimension(130, 130));
        jToggleButtonResearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGoResearch();
            }
        });
        
        jToggleButtonExchange.setIcon(new ImageIcon("./medias/icones/menu/exchange.png"));
        jToggleButtonExchange.setMaximumSize(new java.awt.Dimension(130, 130));
        jToggleButtonExchange.setMinimumSize(new java.awt.Dimension(130, 130));
        jToggleButtonExchange.setPreferredSize(new java.awt.Dimension(130, 130));
        jToggleButtonExchange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGoExchange();
            }
        });
        
        
    	// Affichage initial
        jScrollPaneCenter.setViewportView(jPanelPowerStations);
        jScrollPaneRight.setViewportView(jPanelCustomers);
        
        // Closing this window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        jSplitPane.setBorder(null);
        // With a vertical split, 500 is the height in pixels given to the top part, the menu and
        // center pane.
        jSplitPane.setDividerLocation(500);
        jSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        javax.swing.GroupLayout jPanelLeftLayout = new javax.swing.GroupLayout(jPanelLeft);
        jPanelLeft.setLayout(jPanelLeftLayout);
        jPanelLeftLayout.setHorizontalGroup(
            jPanelLeftLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addGroup(jPanelLeftLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jToggleButtonHome, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButtonResearch, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButtonBuild, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButtonExchange, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneCenter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelLeftLayout.setVerticalGroup(
            jPanelLeftLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addGroup(jPanelLeftLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLeftLayout.createSequentialGroup()
                        .addComponent(jToggleButtonHome, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jToggleButtonBuild, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jToggleButtonResearch, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jToggleButtonExchange, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPaneCenter, javax.swing.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE))
                .addContainerGap())
        );

        jSplitPane.setTopComponent(jPanelLeft);
        // In a vertical JSplitPane the right component is the bottom one, so the chat box sits
        // under the menu and center pane.
        jSplitPane.setRightComponent(jPanelChatBox);

        jPanelRight.setBorder(BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout jPanelRightLayout = new javax.swing.GroupLayout(jPanelRight);
        jPanelRight.setLayout(jPanelRightLayout);
        jPanelRightLayout.setHorizontalGroup(
            jPanelRightLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneRight, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
        );
        jPanelRightLayout.setVerticalGroup(
            jPanelRightLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneRight, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelHead, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSplitPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanelRight, javax.swing.GroupLayout.PREFERRED_SIZE, 490, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelHead, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
                    .addComponent(jPanelRight, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Packs to preferred sizes; the constructor then overrides the resulting size with
        // setSize.
        pack();
        
    }
    
    // Chargement des images
    private void loadResources() {
    	
    	// Icones de meteo
    	weatherIcon[0] = new ImageIcon("./medias/icones/weather/1-storm.png");
    	weatherIcon[1] = new ImageIcon("./medias/icones/weather/2-veryCloudy.png");
    	weatherIcon[2] = new ImageIcon("./medias/icones/weather/3-rain.png");
    	weatherIcon[3] = new ImageIcon("./medias/icones/weather/4-cloud.png");
    	weatherIcon[4] = new ImageIcon("./medias/icones/weather/5-sunAndSomeCloud.png");
    	weatherIcon[5] = new ImageIcon("./medias/icones/weather/6-sun.png");
    	
    	// Icone de la ville
    	cityIcon = new ImageIcon("./medias/city.png");
    	
    }
    
    //
 	// Utile
 	//
    
    protected ImageIcon getWeatherIcon(int weather) {
    	// Valid values 1 to 6 map to index weather-1, for example 3 gives index 2; anything else,
    	// such as 0 or 7, falls back to index 4.
    	if (weather>0 && weather<=weatherIcon.length)
    		return weatherIcon[weather-1];
    	else
    		return weatherIcon[4];
    }
    
    //
    // Lancement de l'interface
    //
    
    /* 
     * Lance l'interface du jeu
     * Provoque l'affichage de la fenetre
     */
    public void start() {
    	// Copied into a final local so the anonymous Runnable can reference this window.
    	final GuiGame guiGame = this;
        // Defers showing the window to the event dispatch thread, as Swing requires for changes to
        // visible components.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
            	guiGame.setVisible(true);
            }
        });
    }
    
    //
    // GESTION DU MENU
    //
    
    // Aller a l'acceuil
    private void menuGoHome() {
    	// A JToggleButton flips its state before calling the listener, so isSelected is true only
    	// when this click selected it; clicking Home while it is already active deselects it,
    	// skips the rebuild and keeps the current panel.
    	if (jToggleButtonHome.isSelected()) {
    		jPanelPowerStations = new PowerStationsListPanel(gameListener);
    		jScrollPaneCenter.setViewportView(jPanelPowerStations);
    		// Clearing the other panels makes their getters return null and lets
    		// changeBatteryStock skip the battery panel when Home is not shown.
    		jPanelBuild = null;
    		jPanelResearch = null;
    		jPanelExchange = null;
    	}
    	// Forces exactly one button selected, so the four toggles act as a radio group, including
    	// re-selecting a button the user just clicked off.
    	jToggleButtonHome.setSelected(true);
    	jToggleButtonBuild.setSelected(false);
    	jToggleButtonResearch.setSelected(false);
    	jToggleButtonExchange.setSelected(false);
    }
    
    // Aller dans la partie construction
    private void menuGoBuild() {
    	if (jToggleButtonBuild.isSelected()) {
    		// A new build panel is created on each switch, receiving this window as well as the
    		// listener.
    		jPanelBuild = new BuildListPanel(gameListener, this);
    		jScrollPaneCenter.setViewportView(jPanelBuild);
    		jPanelPowerStations = null;
    		jPanelResearch = null;
    		jPanelExchange = null;
    	}
    	jToggleButtonHome.setSelected(false);
    	jToggleButtonBuild.setSelected(true);
    	jToggleButtonResearch.setSelected(false);
    	jToggleButtonExchange.setSelected(false);
    }
    
    // Aller dans la partie recherche
    private void menuGoResearch() {
    	if (jToggleButtonResearch.isSelected()) {
    		jPanelResearch = new ResearchPanel(gameListener);
    		jScrollPaneCenter.setViewportView(jPanelResearch);
    		jPanelPowerStations = null;
    		jPanelBuild = null;
    		jPanelExchange = null;
    	}
    	jToggleButtonHome.setSelected(false);
    	jToggleButtonBuild.setSelected(false);
    	jToggleButtonResearch.setSelected(true);
    	jToggleButtonExchange.setSelected(false);
    }
    
    // Aller dans la partie exchange
    private void menuGoExchange() {
    	if (jToggleButtonExchange.isSelected()) {
    		// Created anew on each switch, so the exchange table and thresholds are reloaded from
    		// the current game and player.
    		jPanelExchange = new ExchangePanel(gameListener);
    		jScrollPaneCenter.setViewportView(jPanelExchange);
    		jPanelPowerStations = null;
    		jPanelBuild = null;
    		jPanelResearch = null;
    	}
    	jToggleButtonHome.setSelected(false);
    	jToggleButtonBuild.setSelected(false);
    	jToggleButtonResearch.setSelected(false);
    	jToggleButtonExchange.setSelected(true);
    }
    
    
    /*****************************************
	 ****************************************
     * 		METHODES PUBLIQUES
	 ****************************************
     ****************************************/
    
    public void receiveChatMessage(String message, Color color) {
    	// Delegates to the chat box with the given text color.
    	jPanelChatBox.addChatMessage(message, color);
    }

	public ImageIcon getCityIcon() {
		return cityIcon;
	}

	/**
	 * Null unless the Build view is the one currently shown.
	 */
	public BuildListPanel getBuildListPanel() {
		return jPanelBuild;
	}

	public HeaderPanel getHeaderPanel() {
		return jPanelHead;
	}

	/**
	 * Null whenever another menu view has replaced Home.
	 */
	public PowerStationsListPanel getPowerStationsPanel() {
		return jPanelPowerStations;
	}

	public CustomersListPanel getCustomersPanel() {
		return jPanelCustomers;
	}
	
	/**
	 * Always updates the header's stock display; the battery panel is updated only while the Home
	 * view exists, since its reference is null otherwise.
	 */
	public void changeBatteryStock(int stock) {
		jPanelHead.setEnergyStocked(stock);
		if (jPanelPowerStations != null)
			jPanelPowerStations.getBatteryPanel().setStock(stock);
	}

}
