/*
 * Compares b to a, reversing Date order so later dates come first; a null modifiedDate throws
 * NullPointerException.
 */
package app.dev.watermark.screen.my_project;

import java.util.Comparator;

/**
 * Newest first, by the modified date.
 */
public class ProjectComparator implements Comparator<ProjectItem> {
    @Override
    public int compare(ProjectItem a, ProjectItem b) {
        return b.modifiedDate.compareTo(a.modifiedDate);
    }
}
