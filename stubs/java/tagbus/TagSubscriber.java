// Stand-in for the unidentified tag event bus library (obfuscated c.i.a.c): receives what TagBus posts.
package tagbus;

public interface TagSubscriber<T> {
    void onEvent(T event);
}
