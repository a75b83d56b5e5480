package com.google.android.gms.wearable;

/** Stand-in for the map view of a Data Layer item (Play services is not here). */
public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(new DataMap(dataItem.dataMap));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
