/*
 * Adapts an in-memory TimeSeriesContainer to the DataSource contract and keeps it together with
 * optional raw containers and comparison series. Saves, save-as, reloads and deletes are not
 * carried out here. They are handed to the superclass fire methods, whose listeners do the I/O
 * and, for reloads, return the replacement container. Comparison data comes from two places: plain
 * containers in _comparisonList, and ValidationDataSource objects whose containers are fetched
 * again each time the list is retrieved.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.tx.ComparisonDataSource;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TsContainerDataSource extends DataSource implements ComparisonDataSource {

	// primary values time series 
	private TimeSeriesContainer _tsContainer;
	/**
	 * Raw containers for the primary series; retrieveRawData returns only the first, while a
	 * reload with bAll refreshes all of them.
	 */
	private List<TimeSeriesContainer> _rawContainerList = new ArrayList<TimeSeriesContainer>();
	/**
	 * setComparisonList replaces this list outright, so addComparison appends to whatever list the
	 * caller last supplied.
	 */
	private List<TimeSeriesContainer> _comparisonList = new ArrayList<TimeSeriesContainer>();
	/**
	 * Unlike _comparisonList, these sources are asked for their container on every
	 * retrieveComparisonList call rather than cached.
	 */
	private final List<ValidationDataSource> _comparisonDataSource = new ArrayList<>();

	public TsContainerDataSource(TimeSeriesContainer tsContainer, TimeSeriesContainer rawContainer) {
		// The name defaults to the container's toString; the second constructor lets the caller
		// choose it instead.
		super(tsContainer.toString(), tsContainer.startTime, tsContainer.endTime);
		_tsContainer = tsContainer;
		setRawContainer(rawContainer);
	}

	public TsContainerDataSource(String pathname, TimeSeriesContainer tsContainer,
			TimeSeriesContainer rawContainer) {
		super(pathname, tsContainer.startTime, tsContainer.endTime);
		_tsContainer = tsContainer;
		setRawContainer(rawContainer);
	}

	/**
	 * Replaces any raw containers with at most one; null leaves the list empty, so retrieveRawData
	 * then returns null.
	 */
	public void setRawContainer(TimeSeriesContainer rawContainer) {
		_rawContainerList.clear();
		if (rawContainer != null) {
			_rawContainerList.add(rawContainer);
		}
	}

	/**
	 * Appends without clearing, unlike setRawContainer.
	 */
	public void addRawContainer(TimeSeriesContainer rawContainer) {
		_rawContainerList.add(rawContainer);
	}

	@Override
	public void setTimeWindow(long startTime, long endTime) {
	}

    @Override
    public List<TimeSeriesContainer> retrieveComparisonList() {
		// Built as a new list so the result never aliases _comparisonList; fixed containers come
		// first, then one per validation source, in insertion order.
		List<TimeSeriesContainer> containers = new ArrayList<>(_comparisonList);
		containers.addAll(_comparisonDataSource.stream()
				.map(ValidationDataSource::getTimeSeriesContainer)
				.collect(Collectors.toList()));
		return containers;
	}

    @Override
    public void setComparisonList(List<TimeSeriesContainer> list) {
		_comparisonList = list;
	}

	@Override
	protected boolean init() {
		return true;
	}

	@Override
	public Serializable getRetrieveMetadata() {
		return retrieveValueTsContainer();
	}

	@Override
	public Serializable retrieveValueData() {
		return retrieveValueTsContainer();
	}

	@Override
	public TimeSeriesContainer retrieveValueTsContainer() {
		return _tsContainer;
	}

	@Override
	public boolean storeRevisedData(Serializable data) {
		if (data instanceof TimeSeriesContainer) {
			return storeRevisedTsContainer((TimeSeriesContainer) data);
		}
		return false;
	}

	@Override
	public boolean storeRevisedDataAs(Serializable data) {
		if (data instanceof TimeSeriesContainer) {
			return storeRevisedTsContainerAs((TimeSeriesContainer) data);
		}
		return false;
	}

    @Override
    public void reloadTsContainer(HecTime startTime, HecTime endTime, boolean bAll) {
        // The window is written onto the container itself before reloading so listeners can read
        // the range from it; the container returned by fireReload replaces the old one.
        _tsContainer.startHecTime = startTime;
        _tsContainer.endHecTime = endTime;
        _tsContainer = (TimeSeriesContainer)super.fireReload(_tsContainer);
        // bAll applies the same window to every raw and comparison container; validation sources
        // in _comparisonDataSource are not reloaded here.
        if (bAll) {
            for (int i = 0; i < _rawContainerList.size(); ++i) {
                TimeSeriesContainer tsContainer = _rawContainerList.get(i);
                tsContainer.startHecTime = startTime;
                tsContainer.endHecTime = endTime;
                _rawContainerList.set(i, (TimeSeriesContainer)super.fireReload(tsContainer));
            }

            for (int i = 0; i < _comparisonList.size(); ++i) {
                TimeSeriesContainer tsContainer = _comparisonList.get(i);
                tsContainer.startHecTime = startTime;
                tsContainer.endHecTime = endTime;
                _comparisonList.set(i, (TimeSeriesContainer)super.fireReload(tsContainer));
            }
        }

    }

	public boolean storeRevisedTsContainer(TimeSeriesContainer tsContainer) {
		// The revised container becomes the current one before listeners save it, and success is
		// reported whatever the listeners do.
		_tsContainer = tsContainer;
        super.fireSave(tsContainer);
		return true;
	}

	public boolean storeRevisedTsContainerAs(TimeSeriesContainer tsContainer) {
		_tsContainer = tsContainer;
		super.fireSaveAs(tsContainer);
		return true;
	}

    @Override
    public String toString() {
		return _tsContainer.toString();
	}

    @Override
    public Serializable retrieveRawData() {
		if (!_rawContainerList.isEmpty()) {
			return _rawContainerList.get(0);
		}
		return null;
	}
    
    /**
     * Builds the raw pathname by replacing the F part with getRawVersion's result; if that result
     * is null, the method returns null and no raw series is looked up.
     */
    public String getRawFullName() {
        String rawName = null;
		DSSPathString dssPath = new DSSPathString(_tsContainer.getName());
		String rawFPart = getRawVersion(dssPath.getFPart());
        if (rawFPart != null) {
            dssPath.setFPart(rawFPart);
            rawName = dssPath.getPathname();
        }
        return rawName;
    }


	@Override
	public void deleteValues(Serializable data, TimeWindowMap timeWindowMap) {
        super.fireDeleteValues(data, timeWindowMap);
	}

	@Override
	public boolean hasQuality() {
		// Both quality arrays must exist, whereas TimeSeriesDataSource always reports true.
		return _tsContainer != null && _tsContainer.getQuality() != null && _tsContainer.getQuality7() != null;
	}

	void addComparison(TimeSeriesContainer readTS) {
		_comparisonList.add(readTS);
	}

	void addComparison(ValidationDataSource validationDataSource) {
		_comparisonDataSource.add(validationDataSource);
	}
}
