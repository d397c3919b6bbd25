package com.elravo.api;

import java.util.Map;

/**
 * One event of a request task, handed to the request's {@link IAdTaskEventListener}.
 */
public class TaskEvent {
    public String id;
    public String sessionId;
    public String appSessionId;
    public String taskId;
    public String slotKey;
    public long time;
    public Map<String, Object> extraInfo;
}
