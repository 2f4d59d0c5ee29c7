// Stand-in: time-series file library.
package hec.io;

import hec.heclib.util.HecTime;

import java.io.Serializable;

public class TimeSeriesContainer implements Serializable {
    public String fullName;
    public String fileName;
    public int startTime;
    public int endTime;
    public HecTime startHecTime;
    public HecTime endHecTime;
    public int[] times;
    public double[] values;
    public int[] quality;
    public int[][] quality7;

    public String getName() {
        return fullName;
    }

    public int[] getQuality() {
        return quality;
    }

    public int[][] getQuality7() {
        return quality7;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
