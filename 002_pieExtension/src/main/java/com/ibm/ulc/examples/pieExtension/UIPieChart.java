/*
 * Client-side half of a pie chart widget. It builds a PieChart from the server's saved state,
 * feeds it data from "setData" requests, and reports each wedge click back to the server as an
 * "action" event carrying the wedge label. restoreState creates the chart and registers this
 * object as its listener, and free undoes both.
 */
package com.ibm.ulc.examples.pieExtension;

import com.ibm.ulc.comm.ORBConnection;
import com.ibm.ulc.ui.UIComponent;
import com.ibm.ulc.util.Anything;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Client-side proxy for the lightweight Pie Chart. Essentially this class
 * accepts data and signals an ActionEvent when a user clicks on a pie segment.
 */
public class UIPieChart extends UIComponent implements ActionListener {

	private PieChart fPieChart = null;

	/**
	 * Receive an ActionEvent from the Client and create and forward an
	 * Anything action label object to the server.
	 */
	public void actionPerformed(ActionEvent evt) {
		// The wedge label arrives as the action command and is sent under the key "cmd".
		sendEventULC("action", "cmd", new Anything(evt.getActionCommand()));
	}

	/** Free the component and remove any references to it. */
	public void free() {
		if (fPieChart != null) {
			// Detaching first means the chart no longer refers to this proxy.
			fPieChart.removeActionListener(this);
			fPieChart = null;
		}
		super.free();
	}

	/** Returns the component. */
	public Component getComponent() {
		return fPieChart;
	}

	/**
	 * This method is called when the Client receives a request from the Server
	 * machine.
	 */
	public void handleRequest(ORBConnection conn, String requestName,
			Anything param) {

		// Only "setData" is handled here; every other request goes to UIComponent.
		if (requestName.equals("setData")) {
			setData(param);
		} else {
			super.handleRequest(conn, requestName, param);
		}
	}

	/**
	 * Restores the initial state of this component once connected to the
	 * Server.
	 */
	public void restoreState(ORBConnection conn, Anything state) {
		// Width and height default to 200 and 150 when the state lacks them.
		fPieChart = new PieChart(state.get("w", 200), state.get("h", 150));
		super.restoreState(conn, state);
		// Registering here routes clicks back through actionPerformed.
		fPieChart.addActionListener(this);
		setData(state.get("data"));
	}

	/** Create and set internal data values for pie chart. */
	private void setData(Anything data) {

		Anything cols = data.get("colors");
		Anything labels = data.get("labels");
		Anything values = data.get("values");
		// The number of values sets the wedge count; colors and labels are read at the same
		// indices.
		int size = values.size();
		String[] colors = new String[size];
		double[] vals = new double[size];
		String[] labls = new String[size];
		for (int i = 0; i < size; i++)
			colors[i] = cols.get(i).asString("black");
		for (int i = 0; i < size; i++)
			labls[i] = labels.get(i).asString("no label");
		for (int i = 0; i < size; i++)
			vals[i] = values.get(i).asDouble(0.0);
		fPieChart.setData(labls, vals, colors);
	}
}
