package enfoque;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

/**
 * Lets the user draw one straight line on the chart with two clicks. A new line replaces the
 * previous one.
 */
public class DesenharLinha implements MouseListener, MouseMotionListener {

    private ChartPanelMod chartPanel;

    private boolean isCombined = true;

    private CombinedDomainXYPlot cdPlot;

    private XYPlot tlSubplot;

    private Point2D tlStartPoint;

    private Point2D tlEndPoint;

    public XYLineAnnotation trendLine = null;

    public Color corLinha = Color.BLACK;

    public DesenharLinha(ChartPanelMod panel) {

        this.chartPanel = panel;

        // add this as a listener for mouse events
        chartPanel.addMouseListener(this);

        // what type of plot do we have?
        if (chartPanel.getChart().getPlot() instanceof CombinedDomainXYPlot) {
            // we have an combined domain plot so the line goes on the first
            // subplot
            cdPlot = (CombinedDomainXYPlot) chartPanel.getChart().getPlot();
            // On a combined plot the line always goes on the first subplot.
            tlSubplot = (XYPlot) cdPlot.getSubplots().get(0);
        } else {
            // or we have just an XYPlot
            isCombined = false;
            tlSubplot = (XYPlot) chartPanel.getChart().getPlot();
        }

    }

    /**
     * Converts the mouse point to a chart point.
     * 
     * @param event
     *            the mouse event.
     * 
     * @return the chart point, or null if the point is outside the data area.
     */
    private Point2D mousePointToChartPoint(MouseEvent event) {
        if (event == null) {
            return null;
        }
        // Returns null, and clears any drawn line, when the click falls outside the screen data
        // area.
        double xx = 0.0;
        double yy = 0.0;

        ChartRenderingInfo chartInfo = chartPanel.getChartRenderingInfo();

        Point2D java2DPoint = chartPanel.translateScreenToJava2D(event
                .getPoint());

        // The domain value is computed against the whole plot's data area, because all subplots
        // share that axis.
        if (isCombined) {
            xx = cdPlot.getDomainAxis().java2DToValue(java2DPoint.getX(),
                    chartInfo.getPlotInfo().getDataArea(),
                    cdPlot.getDomainAxisEdge());
        } else {
            xx = tlSubplot.getDomainAxis().java2DToValue(java2DPoint.getX(),
                    chartInfo.getPlotInfo().getDataArea(),
                    tlSubplot.getDomainAxisEdge());
        }

        Rectangle2D areaTeste = chartPanel.getScreenDataArea();

        if (areaTeste.contains(event.getX(), event.getY())) {

            // The range value uses the data area under the click, so it matches the subplot that
            // was hit.
            Rectangle2D panelArea = chartPanel.getScreenDataArea(
                    event.getX(), event.getY());
            yy = tlSubplot.getRangeAxis().java2DToValue(event.getY(),
                    panelArea, tlSubplot.getRangeAxisEdge());

            return new Point2D.Double(xx, yy);
        } else {
            removeLinha();
            return null;
        }

    }

    public void mousePressed(MouseEvent event) {
    }

    private void drawTrendLine(MouseEvent event) {

        // get the end point in chart space
        tlEndPoint = mousePointToChartPoint(event);

        if (tlEndPoint == null) {
            return;
        }

        // The first click ends here, because the end point is computed from the same event as the
        // start point.
        if (tlEndPoint.equals(tlStartPoint)) {
            // ignore when points are equal
            return;
        }

        // first remove the existing trend line...

        if (trendLine != null) {
            // Only one line is kept. The old annotation is removed before the new one is added.
            tlSubplot.removeAnnotation(trendLine);
        }

        // create a new trend line and add it to the plot...
        trendLine = new XYLineAnnotation(tlStartPoint.getX(),
                tlStartPoint.getY(), tlEndPoint.getX(), tlEndPoint.getY(),
                new BasicStroke(1.5f), corLinha);

        tlSubplot.addAnnotation(trendLine);

        // Clearing the start point makes the next click begin a new line.
        tlStartPoint = null;
    }

    public void mouseClicked(MouseEvent event) {

        if (event.isPopupTrigger()) {
            // if the popup menu event comes through...ignore this event
            return;
        }
        // A stored start point means this click finishes the line.
        if (tlStartPoint == null) {
            // just set the start point
            tlStartPoint = mousePointToChartPoint(event);
            if (tlStartPoint == null) {
                return;
            }
        }
        // draw the trend line with the current point
        drawTrendLine(event);
    }

    /**
     * Clears the points only when a line exists. A pending start point with no line survives.
     */
    public void removeLinha() {
        if (trendLine != null) {
            tlSubplot.removeAnnotation(trendLine);
            trendLine = null;
            tlStartPoint = null;
            tlEndPoint = null;
        }
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

}
