/* Stand-in for REI's me.shedaniel.rei.api.client.gui.Renderer: something REI can draw, such as an entry stack. */
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}
