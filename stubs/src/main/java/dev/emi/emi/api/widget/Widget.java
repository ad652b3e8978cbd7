/* Stand-in for EMI's dev.emi.emi.api.widget.Widget: base of the widgets a recipe adds. */
package dev.emi.emi.api.widget;

public abstract class Widget {
}
