/*
 * Plain holder with public fields: date is a String, while modifiedDate is the Date that
 * ProjectComparator sorts by.
 */
package app.dev.watermark.screen.my_project;

import java.util.Date;

/**
 * A saved project as the lists show it: its folder under filesDir/projects (named by its save
 * time in epoch milliseconds), its thumbnail, and its dates.
 */
public class ProjectItem {
    public String name;
    public String thumbPath;
    public String date;
    public String path;
    public Date modifiedDate;
}
