// Stand-in for the media gallery library's album: a MediaStore bucket with its id, its name and
// the path of its cover picture.
package media.gallery.data.source.model;

public class Album {
    private String id;
    private String name;
    private String cover;

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
