// Stand-in for the kd.bos platform: a form's page cache of strings.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class PageCache {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
