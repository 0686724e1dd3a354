/*
 * Mutable pair of a chat message's text and the colour it is drawn in.
 */
package melneTo.gui.game;

import java.awt.Color;

public class ChatBoxLine
{
    public ChatBoxLine(String message, Color color)
    {
        this.message = message;
        this.color = color;
    }

    public String message;
    public Color color;
}
