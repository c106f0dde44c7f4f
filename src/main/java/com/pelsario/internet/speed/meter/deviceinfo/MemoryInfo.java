package com.pelsario.internet.speed.meter.deviceinfo;

//One row of the storage page: a title with its used, free and total sizes as text
public class MemoryInfo {

    private String title;
    private String usedSpace;
    private String freeSpace;
    private String totalSpace;

    public MemoryInfo(String title, String usedSpace, String freeSpace, String totalSpace) {
        this.title = title;
        this.usedSpace = usedSpace;
        this.freeSpace = freeSpace;
        this.totalSpace = totalSpace;
    }

    public String getTitle() {
        return title;
    }

    public String getUsedSpace() {
        return usedSpace;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public String getTotalSpace() {
        return totalSpace;
    }
}
