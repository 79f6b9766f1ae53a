package app.dev.watermark.model.cross;

/** One app of the house cross-promotion: its name, a line about it and its store package. */
public class AppInfo {
    private final String appName;
    private final String description;
    private final String packageName;

    public AppInfo(String appName, String description, String packageName) {
        this.appName = appName;
        this.description = description;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
