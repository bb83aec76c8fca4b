package signin;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's sign-in state for the shelf header: whether the user signed in, the text and icon to
 * show, and the tips that scroll beside it, each with the action its tap runs.
 */
public class SignData {

    /**
     * A tip's action: type 1001 plays a reward video, any other opens url.
     */
    public static class Action {
        public String id;
        public String name;
        public int type;
        public String url;
    }

    public boolean isSigned;
    public String signText;
    public String signIconUrl;
    public List<Action> actions = new ArrayList<>();

    public List<String> getTips() {
        List<String> tips = new ArrayList<>();
        for (Action action : actions) {
            tips.add(action.name);
        }
        return tips;
    }
}
