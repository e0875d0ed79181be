// Stand-in for the unidentified tag event bus library (obfuscated c.i.a.a): one posted payload and its tag.
package tagbus;

public class TagEvent<T> {
    final T data;
    private final String tag;

    TagEvent(T data, String tag) {
        this.data = data;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
