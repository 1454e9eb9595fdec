package prj.iyinghun.platform.sdk;

/**
 * The logged-in user: the channel's session id and the game's own user id.
 */
public class UserInfo {
    private static UserInfo instance;
    private String sessionID;
    private String cUid;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * The game's user id, from the game server's login reply.
     */
    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public void Logout() {
        sessionID = null;
        cUid = null;
    }
}
