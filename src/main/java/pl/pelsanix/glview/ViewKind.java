/*
 * Declares seven view kinds as enum constants.
 */
package pl.pelsanix.glview;

public enum ViewKind {
	DevicesView,
	ToolsView, LogView, ListViewsView, SelectView,OutView, IpConfigView
}
