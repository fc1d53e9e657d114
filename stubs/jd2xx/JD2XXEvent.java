/*
 * Stand-in for the JD2XX library's event class: its source port and its event type bits.
 */
package jd2xx;

import java.util.EventObject;

public class JD2XXEvent extends EventObject
{
    int eventType;

    public JD2XXEvent(JD2XX source, int eventType)
    {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType()
    {
        return eventType;
    }
}
