/*
 * Chat panel that shows coloured lines in a scrolling list and hands typed text to a GameListener.
 * Pressing Enter in the text field and clicking Send both call sendChatMessage, which forwards the
 * field's text, clears the field and gives it focus again. addChatMessage wraps text and colour in
 * a ChatBoxLine and appends it on the event thread, and ChatBoxCellRenderer then draws it.
 */
package melneTo.gui.game;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;

public class ChatBoxPanel extends JPanel
{
    /**
     * Receives every outgoing message; it is set once, here in the constructor.
     */
    private GameListener gameListener;
    
    public ChatBoxPanel(GameListener gameListener)
    {
        this.gameListener = gameListener;
        // The components and the model are created before the listeners and the layout below,
        // which refer to them.
        jScrollPane = new javax.swing.JScrollPane();
        jListMessageBox = new javax.swing.JList();
        jTextFieldChatMessage = new javax.swing.JTextField();
        chatBoxListModel = new DefaultListModel();
        
        jTextFieldChatMessage.addKeyListener(new java.awt.event.KeyListener()
            {
            public void keyTyped(java.awt.event.KeyEvent evt) {}
            public void keyPressed(java.awt.event.KeyEvent evt) 
            {
                //enter is pressed. We send the messages
                if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
                {
                    // Passes the field's current text; since sendChatMessage clears the field,
                    // pressing Enter again at once sends an empty string.
                    sendChatMessage(jTextFieldChatMessage.getText());
                }
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {}
            });
        jButtonChatSend = new javax.swing.JButton();

        jScrollPane.setViewportView(jListMessageBox);
        jButtonChatSend.setText("Send");
        // Takes the same path as Enter, so the button and the key behave the same.
        jButtonChatSend.addActionListener(new java.awt.event.ActionListener()
        {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        sendChatMessage(jTextFieldChatMessage.getText());
        }
        });
        // Without this renderer the list would draw each ChatBoxLine with toString rather than its
        // message and colour.
        jListMessageBox.setCellRenderer(new ChatBoxCellRenderer());

        setBorder(BorderFactory.createTitledBorder("Messages box"));

        javax.swing.GroupLayout jPanelLayout = new javax.swing.GroupLayout(this);
        this.setLayout(jPanelLayout);

        // The scroll pane fills the full width; below it the text field stretches while the button
        // keeps its own width on the right, with container gaps at both edges.
        jPanelLayout.setHorizontalGroup(
            jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelLayout.createSequentialGroup()
                        .addComponent(jTextFieldChatMessage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonChatSend)))
                .addContainerGap())
        );
        // The scroll pane sits on top with a preferred height of 91 and takes any extra height;
        // the field, held at its preferred height, and the button share a baseline below it.
        jPanelLayout.setVerticalGroup(
            jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup()
                .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldChatMessage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonChatSend))
                .addContainerGap())
        );
    }
         
    /**
     * Appends a coloured line and scrolls to the bottom so the newest message is visible. Both
     * are done on the event thread, where the list grows before it is scrolled.
     */
    public void addChatMessage(String message, Color c)
    {
        // The line is built on the calling thread and captured as final so the Runnable can use
        // it; only the list changes run on the event thread.
        final ChatBoxLine line = new ChatBoxLine(message, c);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                chatBoxListModel.addElement(line);
                // The list only gets this model here, so until the first message arrives it shows
                // its own empty default model.
                jListMessageBox.setModel(chatBoxListModel);

                //automatically showing the last message
                jListMessageBox.ensureIndexIsVisible(chatBoxListModel.getSize() - 1);
            }
        });
    }
   
   /**
    * Forwards whatever the text field holds at the time of the call, empty text included, then
    * clears the field and refocuses it so the next message can be typed straight away.
    */
   public void sendChatMessage(String message)
   {
       //We send the message
       gameListener.sendChatMessage(jTextFieldChatMessage.getText());
       jTextFieldChatMessage.setText("");
       jTextFieldChatMessage.requestFocus();
   }
    private javax.swing.JList jListMessageBox;
    private javax.swing.JScrollPane jScrollPane;
    private javax.swing.JTextField jTextFieldChatMessage;
    private javax.swing.JButton jButtonChatSend;
    /**
     * Holds every ChatBoxLine added so far; this class never removes lines, so the list keeps
     * growing.
     */
    private DefaultListModel chatBoxListModel;
    
}
