package com.tencent.gps.cloudgame.opera.broadcast;

/**
 * What every bus message carries. Nothing subscribes to this type: EventBus hands an event to the
 * subscribers of its superclasses too, so the message kinds are siblings under it and each reaches
 * only its own subscribers.
 */
public abstract class BaseEventMessage {
    private final int what;
    private final Object message;

    /**
     * Protected, so only the message kinds create it. The message may be null.
     */
    protected BaseEventMessage(int what, Object message) {
        this.what = what;
        this.message = message;
    }

    public int getWhat() {
        return what;
    }

    public Object getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return getClass().getSimpleName() + "{what=" + what + ", message=" + message + "}";
    }
}
