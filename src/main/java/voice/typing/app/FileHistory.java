package voice.typing.app;

/**
 * A new saved text of the typing screen: created and updated now, not a favourite.
 */
public class FileHistory extends app.core.common.FileHistory {

    public FileHistory(long id, String fileName, String fileText) {
        super(id, fileName, fileText, System.currentTimeMillis(), System.currentTimeMillis(), false);
    }
}
