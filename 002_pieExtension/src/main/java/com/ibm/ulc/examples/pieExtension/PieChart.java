/*
 * Draws a pie chart as a stack of filled elliptical arcs, giving it a raised look, and maps mouse
 * positions back to wedges for tooltips and click events. setData copies the caller's arrays and
 * resolves the color names. It then runs initialize and calcAngles to turn the values into
 * whole-degree wedge angles. paint or update runs layout to place the pie and paintChart to draw
 * it, and findSegment hit-tests against the same angles and bounds. Before setData the column
 * count is zero, so painting draws nothing and no wedge is ever found.
 */
package com.ibm.ulc.examples.pieExtension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Lightweight Swing GUI component that displays data in a Pie Chart. The
 * following color names are supported: red, green, blue, pink, orange, magenta,
 * cyan, white, gray, yellow, darkGray. 
 * 
 */
public class PieChart extends JPanel implements MouseMotionListener, MouseListener {

    /**
     * ActionListeners that mouseClicked notifies; they are changed only through the synchronized
     * add and remove methods.
     */
    private Vector fListeners = null;
    /**
     * Bounds of the top pie layer, recomputed by layout and shared by painting and hit testing.
     */
    private Rectangle fPieBounds;
    /**
     * Requested pie size and stack depth; -1 would let layout derive each value, but the
     * constructor always sets them. fMaxIterations is the number of extra layers drawn beneath the
     * top one.
     */
    private int fPieHeight = -1, fPieWidth = -1, fPieStack = -1,
            fMaxIterations = 10;
    /**
     * Margin that layout subtracts on each side when deriving a width from the component size.
     */
    private Point fBorder = new Point(20, 20);
    /**
     * Left edge of the pie bounds.
     */
    private int fGap = 0;
    private int fDataColumns;
    /**
     * Copies of the data values; initialize fills in their maximum and sum below.
     */
    private double[] fDataValues;
    private double fMaximumDataValue = 0.0;
    private double fDataSum = 0.0;
    /**
     * Wedge sizes in degrees, counterclockwise from the 3 o'clock position, as fillArc measures
     * them.
     */
    private double[] fAngles;
    private Color[] fColors;
    private String[] fLabels;

    /**
     * Double buffer used by update; it is rebuilt whenever the component size changes.
     */
    private Image fOffscreen = null;
    private Dimension fOffscreenSize;
    /**
     * Smallest angle, in degrees, that any nonzero wedge gets, so tiny values stay visible and
     * clickable.
     */
    private int fMinAngle = 6;

    /** Sets up the pie dimensions and registers the mouse listeners.
     * @param w Pie Width.
     * @param h Pie Height.
     */
    public PieChart(int w, int h) {
        setLayout(new BorderLayout());
        fPieStack = 10;
        // Both preferred dimensions include the stack depth, leaving room for the darker layers
        // drawn below the top one.
        setPreferredSize(new Dimension(w + fPieStack, h + fPieStack));
        fListeners = new Vector();
        fPieBounds = new Rectangle();
        fPieWidth = w;
        fPieHeight = h;
        // The chart listens to its own mouse events to drive tooltips and clicks.
        addMouseListener(this);
        addMouseMotionListener(this);
    }


    /**
     * Adds a listener that is notified with the segment label when a pie wedge is clicked.
     */
    public synchronized void addActionListener(ActionListener listener) {
        fListeners.addElement(listener);
    }


    /** Calculate all of the pie segment's angles.*/
    private void calcAngles() {

        double sum = 0;
        for (int i = 0; i < fDataColumns; i++) {
            // Each angle is rounded to whole degrees; for example, values 1 and 99 (sum 100) give
            // floor(3.6 + 0.5) = 4 for the first.
            double angle = Math.floor(fDataValues[i] / fDataSum
                    * 360.0 + 0.5);

            // The last wedge instead takes whatever is left of 360, so rounding cannot open a gap;
            // in the example it gets 356.
            if (i == fDataColumns - 1) // ensure sum of all segments's angles =
                // 360 degrees
                angle = Math.max(0, 360 - sum);
            fAngles[i] = angle;
            sum += fAngles[i];
        }

        double removedAngle = 0.0;
        int modCount = 0;
        // Snap small angle values to fMinAngle.
        for (int i = 0; i < fDataColumns; i++) {
            // Zero values keep a zero angle; nonzero wedges under fMinAngle degrees are widened,
            // and the degrees added are counted.
            if ((fAngles[i] < fMinAngle) && fDataValues[i] != 0) {
                removedAngle += (fMinAngle - fAngles[i]);
                modCount++;
                fAngles[i] = fMinAngle;
            }
            // Zero wedges are never cut below, so they take no share of the cut either.
            if (fDataValues[i] == 0)
                modCount++;
        }

        // Take the angle added to the small wedges away from the larger wedges,
        // spread evenly over the unmodified nonzero wedges.
        double modAngle = removedAngle / (fDataColumns - modCount);
        // Continuing the example, the 4-degree wedge becomes 6, and removedAngle is 2 over one
        // untouched wedge. So 356 drops to 354 and the total stays 360.
        for (int i = 0; i < fDataColumns; i++) {
            // Only wedges that stay above the minimum after the cut are reduced, so this step
            // never pushes a wedge below fMinAngle.
            if (fAngles[i] > fMinAngle + modAngle) {
                fAngles[i] -= (modAngle);
            }
        }

    }


    /** Repaint the pie chart using colors (darkened for the stacked layers) and
     * dimensions provided.
     * @param g the graphics context to use for painting.
     * @param r the bounding Rectangle for the pie chart.
     * @param yOffset an integer offset relative to the topleft of
     * the bounding rectangle to start drawing.
     */
    private void doPaintChart(Graphics g, Rectangle r, int yOffset) {
        // Wedges are drawn in order from 0 degrees, each starting where the previous one ended.
        double arc = 0;

        for (int i = 0; i < fDataColumns; i++) {
            Color c = fColors[i];
            // Every layer except the top one (offset 0) uses darker colors, forming the side of
            // the pie.
            if (yOffset != 0)
                c = c.darker();
            g.setColor(c);
            // Angles are cast to int for fillArc; calcAngles has already made them whole numbers.
            g.fillArc(r.x, r.y + yOffset, r.width, r.height, (int) arc,
                    (int) fAngles[i]);
            arc += fAngles[i];
        }
    }


    /**
     * Locate a point within the pie rectangle. Return index of pie segment
     * that is located at the specified position.
     * @param r The bounding rectangle for the pie chart. This is the region in
     * which the pie chart is drawn.
     * @param x The logical x location.
     * @param y The logical y location.
     */
    private int findSegment(Rectangle r, int x, int y) {
        // Points outside the bounding rectangle never hit a wedge.
        if (r.contains(x, y)) { // within rectangle
            int midX = r.x + r.width / 2;
            int midY = r.y + r.height / 2;
            int vcx = x - midX;
            // fillArc draws an ellipse and measures its angles against the bounds' corners, so the
            // y offset is stretched by width / height, making the ellipse a circle of half the width.
            double vcy = (y - midY) * (double) r.width / r.height;
            int radius = (int) Math.sqrt(Math.abs(vcx) * Math.abs(vcx)
                    + Math.abs(vcy) * Math.abs(vcy));
            // The distance from the centre is compared against half the width.
            if (radius < r.width / 2) { // within pie circle
                        // compute angle from origin to x,y and test between
                // which arcs.
                double angle = 180 / Math.PI * Math.atan2(vcy, vcx);

                // With screen y growing downward, atan2 is negative above the centre; this maps it
                // to fillArc's counterclockwise degrees. For example, a point straight above gives
                // -90, which becomes 90, the 12 o'clock position; 0, the 3 o'clock line, stays 0.
                if (angle < 0)
                    angle = -angle;
                else if (angle > 0)
                    angle = 360 - angle;
                double arc = 0;

                // Walks the wedges in drawing order and returns the first one whose end lies
                // beyond the angle.
                for (int i = 0; i < fDataColumns; i++) {
                    if (arc + fAngles[i] > angle) {
                        return i;
                    }
                    arc += fAngles[i];
                }
                return -1;
            }
        }
        return -1;
    }


    public String getToolTipText(int n) {
        // Label, colon, value, e.g. "A:1.0"; n must be a valid segment index.
        return fLabels[n] + ":" + Double.toString(fDataValues[n]);
    }


    /** Internal data recomputation. */
    private void initialize() {
        // Both totals are reset first so that repeated setData calls don't accumulate.
        fMaximumDataValue = 0;
        fDataSum = 0;
        for (int i = 0; i < fDataColumns; i++) {
            if (fDataValues[i] > fMaximumDataValue)
                fMaximumDataValue = fDataValues[i];
            fDataSum += fDataValues[i];
        }
        // calcAngles divides by fDataSum, so it must run after the totals are complete.
        calcAngles();
    }


    /** Calculate layout of the component.
     *  @param s The Dimension (width / height) specifying the logical size of the component.
     */
    private void layout(Dimension s) {
        // Side of the largest square that fits inside the border margins.
        int paintWidth = Math.min(s.width - 2 * fBorder.x, s.height - 2
                * fBorder.y);
        if (fPieWidth == -1)
            fPieBounds.width = paintWidth;
        else
            fPieBounds.width = fPieWidth;
        if (fPieHeight == -1)
            fPieBounds.height = (fPieBounds.width / 10) * 4;
        else
            fPieBounds.height = fPieHeight;
        // The stack depth is derived from the area or taken from fPieStack, then clamped to
        // 10..50; with the constructor's depth of 10 it is always 10.
        if (fPieStack == -1)
            fMaxIterations = (fPieBounds.width * fPieBounds.height) / 500;
        else
            fMaxIterations = fPieStack;
        fMaxIterations = Math.max(Math.min(fMaxIterations, 50), 10);
        fPieBounds.x = fGap;
        // Centres the pie vertically together with its stack; for example, a 160-pixel-high
        // component with a 150-pixel pie and 10 layers gives y = 0.
        fPieBounds.y = (s.height - fPieBounds.height - fMaxIterations) / 2;
    }


    private Color mapColorName(String name) {
        // Stays null for any name not listed, including "black"; setData replaces null with gray.
        Color color = null;
        if (name.equals("red"))
            color = Color.red;
        else if (name.equals("green"))
            color = Color.green;
        else if (name.equals("blue"))
            color = Color.blue;
        else if (name.equals("pink"))
            color = Color.pink;
        else if (name.equals("orange"))
            color = Color.orange;
        else if (name.equals("magenta"))
            color = Color.magenta;
        else if (name.equals("cyan"))
            color = Color.cyan;
        else if (name.equals("white"))
            color = Color.white;
        else if (name.equals("yellow"))
            color = Color.yellow;
        else if (name.equals("gray"))
            color = Color.gray;
        else if (name.equals("darkGray"))
            color = Color.darkGray;
        return color;
    }


    public void mouseClicked(MouseEvent event) {
        // Hit-tests against the bounds from the most recent layout.
        int seg = findSegment(fPieBounds, event.getX(), event.getY());
        if (seg != -1) {
            for (Enumeration e = fListeners.elements(); e.hasMoreElements();) {
                ActionListener listener = (ActionListener) e.nextElement();
                // Each listener gets an ActionEvent with id 0 whose command is the wedge's label.
                listener.actionPerformed(new ActionEvent(this, 0,
                        fLabels[seg]));
            }
        }
    }


    public void mouseDragged(MouseEvent event) {
        // Dragging updates the tooltip the same way moving does.
        int seg = findSegment(fPieBounds, event.getX(), event.getY());
        if (seg != -1)
            setToolTipText(getToolTipText(seg));
    }


    public void mouseEntered(MouseEvent event) {
        int seg = findSegment(fPieBounds, event.getX(), event.getY());
        if (seg != -1)
            setToolTipText(getToolTipText(seg));
    }


    public void mouseExited(MouseEvent event) {
    }


    public void mouseMoved(MouseEvent event) {
        int seg = findSegment(fPieBounds, event.getX(), event.getY());
        if (seg != -1)
            setToolTipText(getToolTipText(seg));
    }


    public void mousePressed(MouseEvent event) {
    }


    public void mouseReleased(MouseEvent event) {
    }


    public synchronized void paint(Graphics g) {
        Dimension s = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, s.width, s.height);
        // paint lays out on every call, whereas update lays out only when it rebuilds its buffer.
        layout(s);
        paintChart(g, fPieBounds);
    }

    /** Internal: paints the stacked layers of the chart, bottom layer first. */
    private void paintChart(Graphics g, Rectangle d) {

        // Drawn from the deepest offset up to 0, so the undarkened top layer is painted last and
        // sits on top.
        for (int i = fMaxIterations; i >= 0; i--) {
            doPaintChart(g, d, i);
        }
    }


    public synchronized void removeActionListener(ActionListener listener) {
        fListeners.removeElement(listener);
    }


    /** Use this method to set color, value, and label data for the pie chart.
     * @param labels array of string (name) labels for each data value.
     * @param data array of double precision values.
     * @param colors array of color names.
     */
    public void setData(String[] labels, double[] data, String[] colors) {

        // The data array sets the wedge count; labels and colors need at least as many entries, or
        // the copies and the color loop throw.
        fDataColumns = data.length;
        fDataValues = new double[fDataColumns];
        fAngles = new double[fDataColumns];
        fColors = new Color[fDataColumns];
        fLabels = new String[fDataColumns];

        System.arraycopy(labels, 0, fLabels, 0, fDataColumns);
        System.arraycopy(data, 0, fDataValues, 0, fDataColumns);

        for (int i = 0; i < fDataColumns; i++) {
            // Names that mapColorName doesn't know fall back to gray.
            fColors[i] = mapColorName(colors[i]);
            if (fColors[i] == null)
                fColors[i] = Color.gray;
        }
        // Angles are recomputed before the repaint so that the next paint and hit test see the new
        // wedges.
        initialize();
        repaint();
    }


    public synchronized void update(Graphics g) {
        Dimension s = getSize();
        // The buffer is created on the first update or after a size change, and only then is
        // layout run.
        if (fOffscreen == null || s.width != fOffscreenSize.width
                || s.height != fOffscreenSize.height) {
            layout(s);
            fOffscreen = createImage(s.width, s.height);
            fOffscreenSize = s;
        }
        Graphics og = fOffscreen.getGraphics();
        og.setFont(getFont());
        og.setColor(getBackground());
        og.fillRect(0, 0, s.width, s.height);
        paintChart(og, fPieBounds);
        og.dispose();
        // The finished frame is copied to the screen in one step.
        g.drawImage(fOffscreen, 0, 0, null);
    }
}
