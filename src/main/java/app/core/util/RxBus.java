/*
 * Process-wide event bus built on an RxJava PublishSubject. Posters push plain objects or
 * code-tagged EventMessage wrappers, and subscribers pick events by class, or by code and payload
 * class. A PublishSubject delivers only events posted after subscription, synchronously on the
 * posting thread.
 */
package app.core.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    /**
     * Volatile together with the double-checked lock in getInstance, so threads see one fully
     * built bus.
     */
    public static volatile RxBus instance;
    public final PublishSubject<Object> subject;

    /**
     * A bus created directly gets its own subject and shares no events with getInstance.
     */
    public RxBus() {
        subject = PublishSubject.create();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if(instance == null){
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * Pairs an integer code with a payload so that toObservableByCode can route by both.
     */
    public class EventMessage {
        public EventMessage(int code, Object event) {
            this.code = code;
            payload = event;
        }

        public int code;
        public Object payload;
    }

    public void postWithCode(int code, Object event) {
        EventMessage msg = new EventMessage(code, event);
        subject.onNext(msg);
    }

    /**
     * Uses ofType, so asking for EventMessage.class would also receive the wrappers from
     * postWithCode.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    /**
     * Example: postWithCode(5, "x") reaches toObservableByCode(5, String.class) as "x", while code
     * 6 or Integer.class filters it out; the isInstance check makes the cast to T hold.
     */
    public <T> Observable<T> toObservableByCode(int code, Class<T> eventType) {
        return subject
                .ofType(EventMessage.class)
                .filter(t -> ((EventMessage)t).code  == code && eventType.isInstance(((EventMessage) t).payload))
                .map(t -> (T) ((EventMessage)t).payload);
    }

}
