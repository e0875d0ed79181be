package stubserver;

import java.util.Map;

/**
 * An endpoint area of stubs/server (start-up, hub, MCQs, tests, ...): a class built from the
 * server's Data, reading its own data file, that registers its endpoints by name.
 */
public interface Area {

    void register(Map<String, Endpoint> routes);

    /** An area's constructor (XyzEndpoints::new), as StubServer.AREAS lists it. */
    interface Maker {
        Area make(Data data);
    }
}
