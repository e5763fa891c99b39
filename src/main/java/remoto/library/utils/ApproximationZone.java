/*
 * Turns a polygon of LatLng positions into a simpler outline by rasterising it onto a 25 by 25
 * grid over its bounding box. Extra points are added along the edges, and each grid cell that
 * contains one is marked. For each latitude band, the centres of the westmost and eastmost marked
 * cells are kept. These are joined by walking the bands upward along their west ends and back down
 * along their east ends, then rounded and de-duplicated in order.
 */
package remoto.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import remoto.library.api.model.LatLng;

public class ApproximationZone {

    /**
     * columns is the number of latitude (y) bands and rows the number of longitude (x) cells per
     * band, matching mass[column][row] below.
     */
    private int columns = 25;
    private int rows = 25;
    /**
     * Decimal places kept when converting back to LatLng, applied with HALF_UP rounding.
     */
    private int roundCoefficient = 6;
    /**
     * Longitude offset given to the east end of a band with only one marked cell, so the band
     * still has two ends.
     */
    private double minHorizontalDistance = 0.00005;

    /**
     * Planar point with x as longitude and y as latitude, as the LatLng constructor shows.
     */
    public class Point{

        public Point(){
            x = 0.0f;
            y = 0.0f;
        }

        public Point(double _x, double _y){
            x = _x;
            y = _y;
        }

        public Point(Point p){
            x = p.x;
            y = p.y;
        }

        public Point(LatLng latLng){
            x = latLng.longitude;
            y = latLng.latitude;
        }

        public double x;
        public double y;
    }

    public ApproximationZone(){

    }

    public List<LatLng> approx(List<LatLng> positionList){
        return approx(positionList, -1);
    }

    /**
     * positionList must be non-empty, since element 0 seeds the bounds; the first point is
     * appended again to close the ring. Example: a box 0.01 degrees wide and 0.005 tall gives
     * cells 0.0004 in x by 0.0002 in y.
     */
    public List<LatLng> approx(List<LatLng> positionList, float precision){
        List<Point> approximationArea = latLngToPoints(positionList);
        approximationArea.add(new Point(approximationArea.get(0).x, approximationArea.get(0).y));

        double minY = approximationArea.get(0).y;
        double maxY = approximationArea.get(0).y;
        double maxX = approximationArea.get(0).x;
        double minX = approximationArea.get(0).x;

        for (int i = 0; i < approximationArea.size(); i++) {
            if((approximationArea.get(i).y < minY)){
                minY = approximationArea.get(i).y;
            }
            if(approximationArea.get(i).y > maxY){
                maxY = approximationArea.get(i).y;
            }
            if(approximationArea.get(i).x > maxX){
                maxX = approximationArea.get(i).x;
            }
            if(approximationArea.get(i).x < minX){
                minX = approximationArea.get(i).x;
            }
        }

        double latDiff = (maxX - minX);
        double longDiff = (maxY - minY);

        double xCellSize = latDiff / rows;
        double yCellSize = longDiff / columns;

        // latDiff equals xCellSize * rows up to rounding, so any tiny remainder rounds to 0.
        int borderDel = (int) Math.round(latDiff - xCellSize * rows);

        // Each cell holds {lower-left Point, upper-right Point, marked flag}; cell [i][j] starts
        // at x = minX + j*xCellSize and y = minY + i*yCellSize.
        Object[][] mass = new Object[columns][rows];

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                mass[i][j] = new Object[]{
                        (new Point(minX + (xCellSize * j), minY + (yCellSize * i))), //[0]
                        (new Point(minX + (xCellSize * (j + 1)) + borderDel, minY + (yCellSize * (i + 1)) + borderDel)), //[1]
                        (false) //[2]
                };
            }
        }

        // The densified edge points are used, not only the vertices, so that long edges mark every
        // cell they cross.
        List<Point> points = addPointsForApprox(approximationArea, xCellSize, yCellSize);

        // Marks each cell whose closed box contains a point; a point on a shared border marks both
        // neighbours. This costs points times 625 box checks.
        for (int i = 0; i < points.size(); i++) {
            for (int j = 0; j < columns; j++) {
                for (int k = 0; k < rows; k++) {
                    if(points.get(i).x >= ((Point)(((Object[]) mass[j][k])[0])).x &&
                            points.get(i).x <= ((Point)(((Object[]) mass[j][k])[1])).x &&
                            points.get(i).y >= ((Point)(((Object[]) mass[j][k])[0])).y &&
                            points.get(i).y <= ((Point)(((Object[]) mass[j][k])[1])).y){
                        ((Object[]) mass[j][k])[2] = true;
                    }
                }
            }
        }

        List<Point> res = new ArrayList<Point>();

        Object[][] massOfPoints = new Object[columns][2];

        ArrayList<Point> arrp = new ArrayList<Point>();

        //draw first and last approximation point for each row
        for (int j = 0; j < columns; j++) {
            for (int k = 0; k < rows; k++) {
                if((boolean)(((Object[]) mass[j][k])[2])){
                    // Cell centre, taken as the average of its two corners.
                    double mx = (((Point)(((Object[]) mass[j][k])[0])).x + ((Point)(((Object[]) mass[j][k])[1])).x)/2;
                    double my = (((Point)(((Object[]) mass[j][k])[0])).y + ((Point)(((Object[]) mass[j][k])[1])).y)/2;
                    arrp.add(new Point(mx, my));
                }
            }
            // arrp fills in increasing x order, so its first and last entries are the band's west
            // and east ends; a band with no marked cell leaves both slots null and is skipped when
            // connecting.
            if(arrp.size() >= 2) {
                massOfPoints[j][0] = arrp.get(0);
                massOfPoints[j][1] = arrp.get(arrp.size()-1);
            }else if(arrp.size() == 1){
                massOfPoints[j][0] = arrp.get(0);
                massOfPoints[j][1] = new Point(arrp.get(0).x + minHorizontalDistance, arrp.get(0).y);
            }
            arrp.clear();
        }

        // connect all points
        int variant = 1;
        // For i below columns, slot 0 of bands 0 to 24 is read going up; from i = columns onward,
        // variant switches to 2 and slot 1 is read going down, e.g. i = 26 reads band 23.
        for (int i = 0; i < columns*2; i++) {
            int ind = i;
            int y = variant-1;
            if(ind > columns-1){
                ind = columns-1 - (i % columns);
                variant = 2;
                y = variant-1;
            }
            int x = ind;
            if(massOfPoints[x][y] != null) {
                res.add(new Point(((Point)massOfPoints[x][y]).x, ((Point)massOfPoints[x][y]).y));
            }
        }


        return pointsToLatLng(res);
    }

    /**
     * Walks each edge of the ring, wrapping from the last point to the first. It emits the start
     * point, then steps of length dis/n, where n = dis divided by the smaller cell side. Example:
     * an edge of length 0.001 with side 0.0004 gives n = 2.5, and j = 1..3 places points at 0.4,
     * 0.8 and 1.2 of the edge.
     */
    private List<Point> addPointsForApprox(List<Point> list, double sideX, double sideY){
        List<Point> res = new ArrayList<Point>();
        for (int i = 0; i < list.size(); i++) {

            double startX = 0;
            double startY = 0;
            double endX = 0;
            double endY = 0;
            Point start;
            Point end;
            if((i+1) == list.size()){
                startX = list.get(i).x;
                startY = list.get(i).y;
                endX = list.get(0).x;
                endY = list.get(0).y;
            }else {
                startX = list.get(i).x;
                startY = list.get(i).y;
                endX = list.get(i + 1).x;
                endY = list.get(i + 1).y;
            }
            res.add(new Point(startX, startY));
            start = new Point(startX, startY);
            end = new Point(endX, endY);

            double dis = len(start, end);
            double cellSize = 0;
            if(sideX > sideY){
                cellSize = sideY;
            }else{
                cellSize = sideX;
            }
            double n = dis/cellSize;

            if(dis > cellSize){
                for (int j = 1; j <= (int)n+1; j++) {
                    res.add(new Point(startX + (endX - startX)*j/n, startY + (endY - startY)*j/n));
                }
            }
        }

        return  res;
    }

    /**
     * Straight-line distance in raw degree units, with no map projection.
     */
    private double len(Point p1, Point p2){
        double res = 0;
        res = Math.sqrt(Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2));
        return res;
    }

    /**
     * Builds LatLng(latitude = y, longitude = x) after rounding. The LinkedHashSet then drops
     * repeats while keeping first-seen order, which depends on LatLng's equals and hashCode.
     */
    private List<LatLng> pointsToLatLng(List<Point> points){
        List<LatLng> res = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            res.add(new LatLng(round(points.get(i).y, roundCoefficient), round(points.get(i).x, roundCoefficient)));
        }
        LinkedHashSet<LatLng> hashSet = new LinkedHashSet<LatLng>(res);

        res.clear();
        res.addAll(hashSet);
        return res;
    }

    private List<Point> latLngToPoints(List<LatLng> latLngs){
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < latLngs.size(); i++) {
            points.add(new Point(latLngs.get(i)));
        }

        return points;
    }

    /**
     * new BigDecimal(double) holds the exact binary value of the double, so HALF_UP applies to
     * that exact value.
     */
    private double round(double value, int precision) {
        if (precision < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
