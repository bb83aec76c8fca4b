package user;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The signed-in reader's profile as the community shows it: the frame round the avatar.
 */
public class UserSession {

    public static class Profile {
        public String avatarFrame;
    }

    public static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public Profile getProfile() {
        Profile p = new Profile();
        p.avatarFrame = SPHelper.getInstance().getString("user_avatar_frame", "");
        return p;
    }
}
