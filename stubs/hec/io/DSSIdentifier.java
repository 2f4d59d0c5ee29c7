// Stand-in: time-series file library.
package hec.io;

import hec.heclib.util.HecTime;

public class DSSIdentifier {
    final String _fileName;
    final String _pathname;
    HecTime _startTime;
    HecTime _endTime;

    public DSSIdentifier(String fileName, String pathname) {
        _fileName = fileName;
        _pathname = pathname;
    }

    public void setStartTime(HecTime startTime) {
        _startTime = startTime;
    }

    public void setEndTime(HecTime endTime) {
        _endTime = endTime;
    }
}
