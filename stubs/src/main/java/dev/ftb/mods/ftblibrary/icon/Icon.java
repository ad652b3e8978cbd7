/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.icon.Icon: base of the icons task types carry. */
package dev.ftb.mods.ftblibrary.icon;

public abstract class Icon {
}
