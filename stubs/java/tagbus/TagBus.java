// Stand-in for the unidentified tag event bus library (obfuscated c.i.a.b): post(data, tag) hands a TagEvent
// to every registered TagSubscriber, on the main thread (subscribers update views, and the app posts from worker
// threads too).
package tagbus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TagBus {
    private static final TagBus DEFAULT = new TagBus();
    private final List<TagSubscriber<TagEvent<?>>> subscribers = new CopyOnWriteArrayList<>();

    public static TagBus getDefault() {
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public void register(TagSubscriber<? extends TagEvent<?>> subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add((TagSubscriber<TagEvent<?>>) subscriber);
    }

    public void unregister(TagSubscriber<? extends TagEvent<?>> subscriber) {
        subscribers.remove(subscriber);
    }

    public <T> void post(T data, String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(data, tag));
            return;
        }
        for (TagSubscriber<TagEvent<?>> subscriber : subscribers) {
            subscriber.onEvent(new TagEvent<>(data, tag));
        }
    }
}
