// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngineCache (Flutter is
// not served): engines kept by id for the process.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(engineId);
        } else {
            engines.put(engineId, engine);
        }
    }
}
