package voice.typing.app;

import app.core.common.FileHistory;

/**
 * The typing screen's reads and writes of table fileHistory.
 */
public interface FileHistoryDao {

    int getFileCount(String fileName);

    /** Stores new text and a new update time in the row with the given id. */
    void updateContentAndDate(String fileName, String fileText, long lastUpdatedOn, long id);

    void insertOnlySingleHistory(FileHistory file);

    /**
     * The most recently updated row that is not a favourite, or null when there is none. A favourite
     * is a kept copy, so the app reopens the text being written and later edits never reach it.
     */
    FileHistory getLatestFile();
}
