/*
 * Stand-in for the JD2XX library's event listener interface.
 */
package jd2xx;

import java.util.EventListener;

public interface JD2XXEventListener extends EventListener
{
    void jd2xxEvent(JD2XXEvent e);
}
