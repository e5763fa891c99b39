/*
 * Turns a polygon of LatLng vertices into a simplified outline traced over a 25 by 25 grid laid
 * across the polygon's bounding box. approx closes the ring and densifies its edges with
 * addPointsForApprox. It then marks every cell that holds one of those points and keeps, per row,
 * the centres of the leftmost and rightmost marked cells. Those centres are walked up the left
 * side and back down the right side, then rounded and deduplicated by pointsToLatLng. Points use x
 * for longitude and y for latitude throughout.
 */
package remoto.library.map;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import remoto.library.api.model.LatLng;

public class ApproximationArea {

    /**
     * Grid size; the outline gets at most two points per row, so at most 2 * rows points before
     * deduplication.
     */
    private static final int rows = 25;
    private static final int columns = 25;
    /**
     * Longitude offset given to the right point of a row with only one marked cell, so that row
     * still yields two distinct points after rounding.
     */
    private static final double minHorizontalDistance = 0.00005;
    /**
     * Decimal places kept in every output coordinate by round.
     */
    private static final int roundCoefficient = 6;

    /**
     * Mutable planar point; x holds longitude and y latitude, matching the LatLng constructor
     * below.
     */
    private class Point {

        double x;
        double y;

        public Point() {
        }

        Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        Point(LatLng latLng) {
            this.x = latLng.longitude;
            this.y = latLng.latitude;
        }
    }

    /**
     * The input needs at least one vertex, since an empty list makes the first get(0) in approx
     * throw IndexOutOfBoundsException.
     */
    public List<LatLng> approx(List<LatLng> list) {
        return approx(list, -1);
    }

    @SuppressWarnings("Duplicates")
    private List<LatLng> approx(List<LatLng> points, float accuracy) {
        final List<Point> coordsOfArea = latLngToPoints(points);
        // Closing the ring lets the bounding-box scan and the edge walk treat the last edge like
        // any other.
        coordsOfArea.add(new Point(coordsOfArea.get(0).x, coordsOfArea.get(0).y));   //add first point to the end
        double minY = coordsOfArea.get(0).y;
        double maxY = coordsOfArea.get(0).y;
        double maxX = coordsOfArea.get(0).x;
        double minX = coordsOfArea.get(0).x;

        for (int i = 0; i < coordsOfArea.size(); ++i) {
            if (coordsOfArea.get(i).y < minY) {
                minY = coordsOfArea.get(i).y;
            }
            if (coordsOfArea.get(i).y > maxY) {
                maxY = coordsOfArea.get(i).y;
            }
            if (coordsOfArea.get(i).x > maxX) {
                maxX = coordsOfArea.get(i).x;
            }
            if (coordsOfArea.get(i).x < minX) {
                minX = coordsOfArea.get(i).x;
            }
        }
        // Cells split the bounding box evenly; a box 0.5 wide and 0.25 tall gives cells 0.02 by
        // 0.01.
        double horizontal = maxX - minX;
        double vertical = maxY - minY;
        double oneColumnW = horizontal / columns;
        double oneRowH = vertical / rows;
        int fixedHorizontal = (int) Math.round(horizontal - oneColumnW * columns);
        // Each cell is an Object[] of lower-left Point, upper-right Point and a Boolean set once
        // any densified point falls inside it.
        Object[][] dots = new Object[rows][columns];   //<Point,Point,Boolean>
        // create rectangles
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                Object[] point = new Object[]{new Point(minX + j * oneColumnW, minY + i * oneRowH),
                        new Point(minX + (j + 1) * oneColumnW + fixedHorizontal, minY + (i + 1) * oneRowH + fixedHorizontal),
                        false};
                dots[i][j] = point;
            }
        }

        //add more points to coordsOfArea to quickly approximate
        List<Point> moreCoordAreaForApprox = addPointsForApprox(coordsOfArea, oneColumnW, oneRowH);

        //try to approximate
        for (int k = 0; k < moreCoordAreaForApprox.size(); ++k) {
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    // Bounds are inclusive, so a point on a shared cell edge marks both
                    // neighbouring cells.
                    if (moreCoordAreaForApprox.get(k).x >= ((Point) (((Object[]) dots[i][j])[0])).x &&
                            moreCoordAreaForApprox.get(k).x <= ((Point) (((Object[]) dots[i][j])[1])).x &&
                            moreCoordAreaForApprox.get(k).y >= ((Point) (((Object[]) dots[i][j])[0])).y &&
                            moreCoordAreaForApprox.get(k).y <= ((Point) (((Object[]) dots[i][j])[1])).y) {
                        ((Object[]) dots[i][j])[2] = true;
                    }
                }
            }
        }
        //get first tall and last points

        //       it------------left---->
        //       t                      ^
        //       e                      |
        //       r                      |
        //       a                      |
        //       t                      |
        //       o                      r
        //       r                      i
        //       <-------right------    g
        //       |                      h
        //       |                      t
        //       |                      |
        //       <-------start-----------

        List<Point> result = new ArrayList<>();
        // Per row, slot 0 holds the leftmost and slot 1 the rightmost marked-cell centre; rows
        // with no marked cell stay null.
        Object[][] leftRight = new Object[rows][2];
        // Scratch list of centres for the current row, reused for every row.
        List<Point> iterator = new ArrayList<>();

        for (int i = 0; i < rows; ++i) {
            //lets find the smallest X and the biggest
            for (int j = 0; j < columns; ++j) {
                if ((boolean) (((Object[]) dots[i][j])[2])) {
                    double midX = (((Point) (((Object[]) dots[i][j])[0])).x + ((Point) (((Object[]) dots[i][j])[1])).x) / 2;
                    double midY = (((Point) (((Object[]) dots[i][j])[0])).y + ((Point) (((Object[]) dots[i][j])[1])).y) / 2;
                    iterator.add(new Point(midX, midY));
                }
            }
            // Cells are scanned by increasing j, so the first centre is the leftmost and the last
            // the rightmost.
            if (iterator.size() >= 2) {
                leftRight[i][0] = iterator.get(0);
                leftRight[i][1] = iterator.get(iterator.size() - 1);
            } else if (iterator.size() == 1) {
                leftRight[i][0] = iterator.get(0);
                leftRight[i][1] = new Point(iterator.get(0).x + minHorizontalDistance, iterator.get(0).y);
            }
            iterator.clear();
        }
        //iterate through 49 .. get each Left per Line and Right per line
        int k = 1;
        // Iterations 0 to 24 take left points for rows 0 up to 24; iterations 25 to 49 take right
        // points for rows 24 down to 0, e.g. i = 25 gives y = 24 and i = 49 gives y = 0, which
        // closes the outline.
        for (int i = 0; i < 2 * rows; ++i) {
            // column index, updated at the switch: 0=left, 1=right
            int column = k - 1;
            int y;
            if (i > 24) {
                y = 24 - (i % 25);
                k = 2;
                column = k - 1;
            } else {
                y = i;
            }
            // Null means the row had no marked cell, so it adds nothing.
            if (leftRight[y][column] != null) {
                double x = ((Point) leftRight[y][column]).x;
                double tempY = ((Point) leftRight[y][column]).y;
                result.add(new Point(x, tempY));
            }
        }
        return pointsToLatLng(result);
    }

    @SuppressWarnings("Duplicates")
    private List<Point> addPointsForApprox(List<Point> coordsOfArea, double OneColumnW, double oneRowH) {
        List<Point> pointList = new ArrayList<>();
        double t, x;
        double y;
        double nextY;
        for (int i = 0; i < coordsOfArea.size(); ++i) {
            //if its not the last point
            if (i + 1 != coordsOfArea.size()) {
                t = coordsOfArea.get(i).x;
                x = coordsOfArea.get(i).y;
                y = coordsOfArea.get(i + 1).x;
                nextY = coordsOfArea.get(i + 1).y;
                pointList.add(new Point(t, x));
            } else {  //if its the last point
                t = coordsOfArea.get(i).x;
                x = coordsOfArea.get(i).y;
                // Because approx already appended a copy of the first vertex, this wrap pairs it
                // with itself, the edge length is zero and no extra points are added.
                y = coordsOfArea.get(0).x;
                nextY = coordsOfArea.get(0).y;
                pointList.add(new Point(t, x));
            }
            Point a = new Point(t, x);
            Point b = new Point(y, nextY);
            double lenBetweenvertices = len(a, b);
            double eps;
            if (OneColumnW > oneRowH) {
                eps = oneRowH;
            } else {
                eps = OneColumnW;
            }

            // times is the edge length measured in steps, so each increment of h advances by eps
            // along the edge.
            double times = lenBetweenvertices / eps;
            if (lenBetweenvertices > eps) {
                for (int h = 1; h <= (int) times + 1; ++h) {
                    pointList.add(new Point(t + (y - t) * h / times, x + (b.y - a.y) * h / times));
                }
            }
        }
        return pointList;
    }

    //get distance between our points
    private double len(Point a, Point b) {
        // Euclidean distance in degrees, treating longitude and latitude as flat axes.
        return Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    //convert list of point(our object) to our default LatLng entity
    private List<LatLng> pointsToLatLng(List<Point> points) {
        List<LatLng> listLatLng = new ArrayList<>();
        for (int i = 0; i < points.size(); ++i) {
            // LatLng takes latitude first, so y goes before x.
            listLatLng.add(new LatLng(round(points.get(i).y, roundCoefficient), round(points.get(i).x, roundCoefficient)));
        }
        //remove duplicates, keeping the order
        Set<LatLng> setLatLng = new LinkedHashSet<>(listLatLng);
        listLatLng.clear();
        listLatLng.addAll(setLatLng);
        return listLatLng;
    }

    //convert list of LatLng entity to our Point object
    private List<Point> latLngToPoints(List<LatLng> latLng) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < latLng.size(); ++i) {
            points.add(new Point(latLng.get(i)));
        }
        return points;
    }

    //round double half up to the given number of places
    private double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // new BigDecimal(double) keeps the exact binary value, so a double stored just below a
        // half rounds down.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
