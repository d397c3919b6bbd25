package me.jessyan.art.mvp;

/**
 * What a view hands a presenter (its arguments in objs) and the presenter hands back (a code in
 * what, a result in obj) through {@link #handleMessageToTarget()}.
 */
public final class Message {

    public int what;
    public Object obj;
    public Object[] objs;
    public IView target;

    private Message() {
    }

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    public static Message obtain(IView target, Object[] objs) {
        Message message = obtain(target);
        message.objs = objs;
        return message;
    }

    /**
     * Hands this message to its view, which must be set.
     */
    public void handleMessageToTarget() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleMessage(this);
    }
}
