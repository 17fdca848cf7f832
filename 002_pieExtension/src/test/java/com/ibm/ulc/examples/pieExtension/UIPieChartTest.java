/*
 * Restores a UIPieChart from Anything states, paints it into a BufferedImage at its preferred
 * size, and dispatches synthetic mouse events to it. It checks pixel colours, tooltips and the
 * messages the chart writes to an ORBConnection backed by a byte buffer. JUnit makes fresh fields
 * for each test, so the buffer holds only that test's output, and sentAndCleared empties it
 * between steps.
 */
package com.ibm.ulc.examples.pieExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ulc.comm.ORBConnection;
import com.ibm.ulc.util.Anything;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** Drives UIPieChart as the framework, and PieChartExample, join it: restoreState, requests, mouse events. */
class UIPieChartTest {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final ORBConnection connection = new ORBConnection(sent);
    private final UIPieChart pieChart = new UIPieChart();
    /** The chart that restoreState made, kept after free lets go of it. */
    private JComponent chart;

    /**
     * Strings become string Anythings and every number becomes a double, which is why the tooltips
     * show values such as "1.0".
     */
    private static Anything list(Object... items) {
        Anything list = new Anything();
        for (Object item : items)
            list.append(item instanceof String ? new Anything((String) item) : new Anything(((Number) item).doubleValue()));
        return list;
    }

    private static Anything data(Anything labels, Anything values, Anything colors) {
        return new Anything().put("labels", labels).put("values", values).put("colors", colors);
    }

    /** Restores the chart at the size and paints it once, as showing it in a window would. */
    private BufferedImage restore(int w, int h, Anything data) {
        Anything state = new Anything().put("data", data);
        // A w of 0 or less leaves out both w and h, to exercise the chart's default size.
        if (w > 0)
            state.put("w", new Anything(w)).put("h", new Anything(h));
        pieChart.restoreState(connection, state);
        chart = (JComponent) pieChart.getComponent();
        return paint();
    }

    private BufferedImage paint() {
        // A component outside a window has no size, so it is given its preferred size before it is
        // painted.
        chart.setSize(chart.getPreferredSize());
        BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        chart.paint(g);
        g.dispose();
        return image;
    }

    private void mouse(int id, int x, int y) {
        // Each event is a single left-button click count with time 0 and no modifiers.
        chart.dispatchEvent(new MouseEvent(chart, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Clicks the point at the angle, counterclockwise from 3 o'clock, 80 pixels from the centre of a 200 by 200 pie. */
    private void clickAt(double degrees) {
        // For example, 45 degrees gives x = round(100 + 56.57) = 157 and y = round(100 − 56.57) =
        // 43.
        mouse(MouseEvent.MOUSE_CLICKED, (int) Math.round(100 + 80 * Math.cos(Math.toRadians(degrees))),
                (int) Math.round(100 - 80 * Math.sin(Math.toRadians(degrees))));
    }

    private String sentAndCleared() {
        String text = sent.toString();
        sent.reset();
        return text;
    }

    @Test
    void restoreStateDrawsTheLayeredPie() {
        // two halves: red above the middle, blue below it
        BufferedImage image = restore(100, 60, data(list("A", "B"), list(1, 1), list("red", "blue")));

        // The preferred size is the pie plus 10 each way, so 100 × 60 gives 110 × 70.
        assertEquals(new Dimension(110, 70), chart.getPreferredSize());
        assertEquals(Color.red.getRGB(), image.getRGB(50, 15));
        assertEquals(Color.blue.getRGB(), image.getRGB(50, 45));
        // (50, 65) lies below the 60-pixel ellipse, in the extra 10 pixels, where the lower wedge
        // is drawn darker.
        assertEquals(Color.blue.darker().getRGB(), image.getRGB(50, 65));
    }

    @Test
    void missingSizeAndUnknownColoursFallBack() {
        BufferedImage image = restore(0, 0, data(list("A", "B"), list(1, 1), list("red")));

        // With no size given, the preferred size is 210 × 160, so the pie defaults to 200 × 150.
        assertEquals(new Dimension(210, 160), chart.getPreferredSize());
        // B has no third colour, so it is drawn gray; (100, 120) lies below the centre, in B's
        // half.
        assertEquals(Color.gray.getRGB(), image.getRGB(100, 120));
    }

    @Test
    void setDataReplacesTheWedgesAndOtherRequestsGoToUIComponent() {
        restore(100, 60, data(list("A", "B"), list(1, 1), list("red", "blue")));
        pieChart.handleRequest(connection, "setData", data(list("C"), list(5), list("green")));

        assertEquals(Color.green.getRGB(), paint().getRGB(50, 15));
        // setData sends nothing back, but a request the chart does not know is passed on and shows
        // up as unhandledRequest.
        assertEquals("", sentAndCleared());
        pieChart.handleRequest(connection, "setColor", new Anything("red"));
        assertEquals("{unhandledRequest: \"setColor\", param: \"red\"}\n", sentAndCleared());
    }

    @Test
    void clickingAWedgeSendsItsLabelUntilFreed() {
        restore(200, 200, data(list("A", "B"), list(1, 3), list("red", "blue")));

        // Values 1 and 3 give A 90 degrees from 3 o'clock and B the other 270, so 45 hits A, 135
        // hits B, and (5, 5) lies outside the circle.
        clickAt(45);
        assertEquals("{event: \"action\", cmd: \"A\"}\n", sentAndCleared());
        clickAt(135);
        assertEquals("{event: \"action\", cmd: \"B\"}\n", sentAndCleared());
        mouse(MouseEvent.MOUSE_CLICKED, 5, 5);
        assertEquals("", sentAndCleared());
        pieChart.free();
        // After free, clicks are no longer sent.
        clickAt(135);
        assertEquals("", sentAndCleared());
    }

    @Test
    void clicksOnAWidePieHitTheWedgeDrawnThere() {
        // A ends at 45 degrees, which fillArc puts on the line from the centre to the top right corner
        BufferedImage image = restore(200, 100, data(list("A", "B"), list(1, 7), list("red", "blue")));

        assertEquals(Color.blue.getRGB(), image.getRGB(140, 15));
        // Relative to the centre (100, 50), this point is 40 right and 35 up, which is 0.4 and 0.7
        // of the radii, or about 60 degrees, so it is in B. The raw angle of about 41 degrees
        // would have put it in A, so hits must be measured on the scaled ellipse.
        mouse(MouseEvent.MOUSE_CLICKED, 140, 15);
        mouse(MouseEvent.MOUSE_CLICKED, 190, 10); // in the circle of half the width, outside the ellipse
        mouse(MouseEvent.MOUSE_CLICKED, 150, 50); // on the 0 degree line
        assertEquals("{event: \"action\", cmd: \"B\"}\n{event: \"action\", cmd: \"A\"}\n", sentAndCleared());
    }

    @Test
    void hoveringOrDraggingShowsTheTooltip() {
        restore(200, 200, data(list("A", "B"), list(1, 3), list("red", "blue")));

        // (150, 50) is at 45 degrees, in A, and (50, 150) is at 225 degrees, in B; the tooltip is
        // label:value.
        mouse(MouseEvent.MOUSE_MOVED, 150, 50);
        assertEquals("A:1.0", chart.getToolTipText());
        mouse(MouseEvent.MOUSE_DRAGGED, 50, 150);
        assertEquals("B:3.0", chart.getToolTipText());
    }

    @Test
    void smallWedgesAreWidenedAndZeroValuesGetNone() {
        // 1 and 99 round to 4 and 356 degrees, which become 6 and 354
        restore(200, 200, data(list("small", "large"), list(1, 99), list("red", "blue")));
        // small covers 0 to 6 degrees, so 5 hits small while 7 and 359 hit large.
        clickAt(5);
        clickAt(7);
        clickAt(359);
        assertEquals("{event: \"action\", cmd: \"small\"}\n{event: \"action\", cmd: \"large\"}\n{event: \"action\", cmd: \"large\"}\n", sentAndCleared());

        pieChart.handleRequest(connection, "setData", data(list("A", "zero", "C"), list(1, 0, 1), list("red", "green", "blue")));
        // A spans 0 to 180 and C 180 to 360; the zero wedge has no angle, so no click can hit it.
        clickAt(179);
        clickAt(181);
        assertEquals("{event: \"action\", cmd: \"A\"}\n{event: \"action\", cmd: \"C\"}\n", sentAndCleared());
    }
}
