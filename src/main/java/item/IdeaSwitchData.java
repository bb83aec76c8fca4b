package item;

import ideas.IdeaExtras;

/**
 * The row of the notes list that opens or closes the list of standout notes (UI type 6), by the
 * id of the block it heads.
 */
public class IdeaSwitchData implements IdeaExtras {

    public static final int UI_TYPE = 6;

    public String id;

    public IdeaSwitchData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getUIType() {
        return UI_TYPE;
    }
}
