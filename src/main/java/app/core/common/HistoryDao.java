package app.core.common;

import voice.typing.app.FileHistoryDao;

/**
 * The saved-text queries of both screens: the typing screen's, and the list screen's deletes.
 */
public interface HistoryDao extends FileHistoryDao {

    /** Deletes every saved text, favourites included. */
    void deleteAll();

    void deleteAllFavorites();
}
