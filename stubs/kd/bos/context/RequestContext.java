// Stand-in for the kd.bos platform: who is signed in, and in which org. The host sets both.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId;
    private long orgId;

    public static RequestContext get() {
        return CURRENT;
    }

    /** Signs a user in to an org. */
    public static void set(long userId, long orgId) {
        CURRENT.currUserId = userId;
        CURRENT.orgId = orgId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public long getOrgId() {
        return orgId;
    }
}
