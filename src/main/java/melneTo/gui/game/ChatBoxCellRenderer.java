/*
 * Draws each chat list entry as a white, opaque label showing the entry's message in its own
 * colour, with the list's font and enabled state; one label is reused for every row.
 */
package melneTo.gui.game;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ChatBoxCellRenderer extends JLabel implements ListCellRenderer
{
    public ChatBoxCellRenderer() {}

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The cast is unchecked, so every element in the list must be a ChatBoxLine.
        ChatBoxLine line = (ChatBoxLine)value;
        setText(line.message);
        setForeground(line.color);
        setBackground(Color.WHITE);
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setOpaque(true);
        return this;
    }
}
