/*
 * Base for classes that expose a listener list. addListener skips duplicates by equals, and both
 * methods do nothing when the subclass returns null.
 */
package app.message;

import java.util.List;

public abstract class ListenerRegistry<T> {

    public abstract List<T> getListeners();

    public void addListener(T listener) {
        List<T> listeners = getListeners();
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        List<T> listeners = getListeners();
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

}
