package app.core.common;

/**
 * One row of table fileHistory: a saved text, when it was created and last updated, and whether it
 * is a favourite.
 */
public class FileHistory {
    public long id;
    public String fileName;
    public String fileText;
    public long createdOn;
    public long lastUpdatedOn;
    public boolean isFav;

    public FileHistory(long id, String fileName, String fileText, long createdOn, long lastUpdatedOn, boolean isFav) {
        this.id = id;
        this.fileName = fileName;
        this.fileText = fileText;
        this.createdOn = createdOn;
        this.lastUpdatedOn = lastUpdatedOn;
        this.isFav = isFav;
    }
}
