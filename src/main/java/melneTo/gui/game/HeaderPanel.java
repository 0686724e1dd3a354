/*
 * Builds the header status bar of the game window: the current date, a weather icon, the wind
 * speed, the energy produced, the energy stocked and exchanged, the ecology score and the money.
 * The constructor creates every label, lets initValues give them fonts, icons, tooltips and empty
 * texts, then places them in one row with a GroupLayout. Each public setter then rewrites one
 * label, formatting most numbers through Main.toFormattedString and adding a unit. setWeather is
 * the only setter that reads the GuiGame, so setGuiGame must be called before it.
 */
package melneTo.gui.game;

import melneTo.Main;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 *
 *  A panel used to make simpler the GuiGame jPanelHead : it will draw the jPanel
 *  and manage the displays whithin it.
 *
 */
public class HeaderPanel extends JPanel {

    /**
     * Null from construction until setGuiGame is called; setWeather dereferences it, so a weather
     * update before that throws a NullPointerException.
     */
    private GuiGame guiGame;
    private JLabel jLabelCurrentDate;
    private JLabel jLabelWeatherImage;
    private JLabel jLabelMoneyImage;
    /**
     * Fixed caption label; its number is shown in jLabelEnergyExchangedValue, and the layout lines
     * the two up on one baseline row.
     */
    private JLabel jLabelEnergyExchanged;
    private JLabel jLabelEnergyStockedValue;
    private JLabel jLabelEnergyExchangedValue;
    private JLabel jLabelWindImage;
    private JLabel jLabelBatteryImage;
    private JLabel jLabelTotalEnergy;
    private JLabel jLabelLightImage;
    private JLabel jLabelWindValue;
    /**
     * Fixed caption for the stocked energy, paired with jLabelEnergyStockedValue on one baseline
     * row.
     */
    private JLabel jLabelEnergyStocked;
    private JLabel jLabelEcoloImage;
    private  JLabel jLabelEcolo;
    private  JLabel jLabelMoney;

    /**
     * Creates all fifteen labels before calling initValues, because initValues calls a method on
     * each of them and would throw a NullPointerException if any were still null.
     */
    public HeaderPanel() {
        guiGame = null;
        this.setBorder(BorderFactory.createEtchedBorder());
        jLabelMoney = new JLabel();
        jLabelWeatherImage = new JLabel();
        jLabelWindImage = new JLabel();
        jLabelWindValue = new JLabel();
        jLabelCurrentDate = new JLabel();
        jLabelEcoloImage = new JLabel();
        jLabelEcolo = new JLabel();
        jLabelEnergyStocked = new JLabel();
        jLabelEnergyExchanged = new JLabel();
        jLabelEnergyStockedValue = new JLabel();
        jLabelEnergyExchangedValue = new JLabel();
        jLabelTotalEnergy = new JLabel();
        jLabelLightImage = new JLabel();
        jLabelBatteryImage = new JLabel();
        jLabelMoneyImage = new JLabel();
        // initValues is protected and runs inside this constructor, so an override in a subclass
        // runs before that subclass's own field initializers.
        initValues();
        // GroupLayout adds each component named in its groups to this panel, so no explicit add
        // calls are needed.
        GroupLayout jPanelLayout = new GroupLayout(this);
        setLayout(jPanelLayout);
        // Horizontal row, left to right: date, weather, wind, production, battery with the stocked
        // and exchanged pair, ecology, money. Each middle number is only the preferred width.
        jPanelLayout.setHorizontalGroup( 
                            jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup().addGap(18).addComponent(jLabelCurrentDate, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelWeatherImage, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelWindImage, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelWindValue, 100, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelLightImage, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelTotalEnergy, 160, 160, GroupLayout.DEFAULT_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelBatteryImage, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelEnergyExchanged).addComponent(jLabelEnergyStocked)).addGap(10).addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelEnergyStockedValue).addComponent(jLabelEnergyExchangedValue)).addGap(40).addComponent(jLabelEcoloImage).addGap(18, 18, 18).addComponent(jLabelEcolo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(30).addComponent(jLabelMoneyImage, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelMoney, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
        );
        // Vertical groups: each label column is placed in parallel, about 52 pixels high and able
        // to grow to Short.MAX_VALUE. The stocked and exchanged lines sit in two baseline-aligned
        // rows near the bottom.
        jPanelLayout.setVerticalGroup( 
                                            jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup().addComponent(jLabelWindImage, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE).addGap(1, 1, 1)).addGroup(jPanelLayout.createSequentialGroup().addComponent(jLabelWindValue, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addContainerGap()).addGroup(jPanelLayout.createSequentialGroup().addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelBatteryImage, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addComponent(jLabelTotalEnergy, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addComponent(jLabelLightImage, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelEnergyStocked).addComponent(jLabelEnergyStockedValue)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelEnergyExchanged).addComponent(jLabelEnergyExchangedValue)).addGap(7, 7, 7))).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup().addGap(1, 1, 1).addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelCurrentDate, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE).addComponent(jLabelWeatherImage, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup().addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabelEcolo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addComponent(jLabelEcoloImage, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)).addContainerGap()).addGroup(jPanelLayout.createSequentialGroup().addComponent(jLabelMoneyImage, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addContainerGap()).addGroup(jPanelLayout.createSequentialGroup().addComponent(jLabelMoney, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addContainerGap())
        );
    }

    public void setGuiGame(GuiGame gui){
        guiGame = gui;
    }

    /**
     * Font style 0 is Font.PLAIN at size 18. Every value label starts with empty text, so the
     * header shows only icons and captions until the setters run. Icon paths are relative and
     * resolve against the working directory; ImageIcon does not throw on a missing file, it just
     * gives an icon with no image.
     */
    protected void initValues() {
        jLabelMoney.setFont(new Font("Arial", 0, 18));
        jLabelMoney.setText("");
        // Sun is only the starting icon; setWeather replaces it with whatever the GuiGame returns.
        jLabelWeatherImage.setIcon(new ImageIcon("./medias/icones/weather/sun.png"));
        jLabelWeatherImage.setToolTipText("current weather");
        jLabelWindImage.setIcon(new ImageIcon("./medias/icones/wind.png"));
        jLabelWindImage.setToolTipText("current wind speed");
        jLabelWindValue.setFont(new Font("Arial 18", 0, 18));
        jLabelWindValue.setText("");
        jLabelWindValue.setToolTipText("current wind speed");
        jLabelCurrentDate.setFont(new Font("Arial 18", 0, 18));
        jLabelCurrentDate.setText("");
        jLabelEcoloImage.setIcon(new ImageIcon("./medias/icones/ecolo.png"));
        jLabelEcoloImage.setToolTipText("your ecology");
        jLabelEcolo.setFont(new Font("Arial 18", 0, 18));
        jLabelEcolo.setText("");
        jLabelEcolo.setToolTipText("your ecology");
        jLabelEnergyStocked.setText("stocked :");
        jLabelEnergyStocked.setToolTipText("the total of energy you're stocking in the battery");
        jLabelEnergyExchanged.setText("exchanged :");
        jLabelEnergyExchanged.setToolTipText("the total of energy you're exchanging with others");
        jLabelEnergyStockedValue.setText("");
        jLabelEnergyStockedValue.setToolTipText("the total of energy you're stocking in the battery");
        jLabelEnergyExchangedValue.setText("");
        jLabelEnergyExchangedValue.setToolTipText("the total of energy you're exchanging with others");
        jLabelTotalEnergy.setFont(new Font("Arial", 0, 18));
        jLabelTotalEnergy.setText("");
        jLabelTotalEnergy.setToolTipText("the total of energy you're producing");
        jLabelLightImage.setIcon(new ImageIcon("./medias/icones/light.png"));
        jLabelLightImage.setToolTipText("the total of energy you're producing");
        jLabelBatteryImage.setIcon(new ImageIcon("./medias/icones/battery.png"));
        jLabelMoneyImage.setIcon(new ImageIcon("./medias/icones/money.png"));
    }

    public void setDate(String date) {
        jLabelCurrentDate.setText(date);
    }

    /**
     * Delegates the icon choice to GuiGame.getWeatherIcon and passes the weather code through
     * unchanged.
     */
    public void setWeather(int weather) {
        jLabelWeatherImage.setIcon(guiGame.getWeatherIcon(weather));
    }

    /**
     * Uses Integer.toString rather than Main.toFormattedString, so 25 becomes "25 km/h" with no
     * grouping.
     */
    public void setWind(int wind) {
        jLabelWindValue.setText(Integer.toString(wind) + " km/h");
    }

    /**
     * Production and exchange are shown in "Watt", while the stocked amount in setEnergyStocked
     * uses "Watt.h".
     */
    public void setFrameEnergyProduction(int quantity) {
        jLabelTotalEnergy.setText(Main.toFormattedString(quantity)+" Watt");
    }
    
    public void setEnergyStocked(int quantity) {
        jLabelEnergyStockedValue.setText(Main.toFormattedString(quantity) + " Watt.h");
    }

    public void setFrameEnergyExchanged(int quantity) {
        jLabelEnergyExchangedValue.setText(Main.toFormattedString(quantity) + " Watt");
    }

    /**
     * The "+ " prefix is added whatever the sign: 5 gives "+ 5" and -3 gives "+ -3".
     */
    public void setEcology(int eco) {
        jLabelEcolo.setText("+ " + eco);
    }

    /**
     * Zero falls into the warning branch: 0 is shown red with the caution tooltip, and 1 is shown
     * black. The text is built the same way in both branches. The else branch must reset the
     * colour to black, because a label turned red earlier would otherwise stay red.
     */
    public void setMoney(int money) {
        if (money <= 0) {
            jLabelMoney.setText(Main.toFormattedString(money) + " Sp");
            jLabelMoney.setForeground(Color.RED);
            jLabelMoney.setToolTipText("Your money : Be careful, you are in a red slope!");
            } else {
            jLabelMoney.setText(Main.toFormattedString(money) + " Sp");
            jLabelMoney.setForeground(Color.BLACK);
            jLabelMoney.setToolTipText("Your money available");
        }

    }
}
