/*
 * Does the thin-client framework's part for the pie chart widget and no more: a connection that
 * writes to System.out, a UIPieChart restored from a state holding its size and data, and its
 * component shown in a window. Clicking a wedge prints the event that the server would get.
 */
package com.ibm.ulc.examples.pieExtension;

import com.ibm.ulc.comm.ORBConnection;
import com.ibm.ulc.util.Anything;

import javax.swing.JFrame;

public class PieChartExample {

	public static void main(String[] args) {
		Anything data = new Anything();
		data.put("labels", new Anything().append(new Anything("Rent")).append(new Anything("Food"))
				.append(new Anything("Travel")).append(new Anything("Books")));
		data.put("values", new Anything().append(new Anything(50)).append(new Anything(30))
				.append(new Anything(19)).append(new Anything(1)));
		data.put("colors", new Anything().append(new Anything("red")).append(new Anything("green"))
				.append(new Anything("blue")).append(new Anything("orange")));
		Anything state = new Anything().put("w", new Anything(300)).put("h", new Anything(200))
				.put("data", data);

		UIPieChart pieChart = new UIPieChart();
		pieChart.restoreState(new ORBConnection(System.out), state);

		JFrame frame = new JFrame("Pie chart");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(pieChart.getComponent());
		frame.pack();
		frame.setVisible(true);
	}
}
