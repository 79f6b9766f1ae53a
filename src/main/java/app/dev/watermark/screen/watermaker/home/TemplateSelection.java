/*
 * Holds one pick made on the home screen: a template, a project, and a name that starts out
 * non-null.
 */
package app.dev.watermark.screen.watermaker.home;

import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.my_project.ProjectItem;

public class TemplateSelection {
    public TemplateItem template;
    public ProjectItem project;
    public String name = "";
}
