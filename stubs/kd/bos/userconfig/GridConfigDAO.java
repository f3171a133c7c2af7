// Stand-in for the kd.bos platform: a user's saved grid layouts per form id and list key, kept in
// memory for as long as the stand-in runs.
package kd.bos.userconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.GridConfigurationRow;

public class GridConfigDAO {

    private static final Map<String, List<GridConfigurationRow>> SAVED = new ConcurrentHashMap<>();

    private static String key(String formId, String key) {
        return RequestContext.get().getCurrUserId() + "/" + formId + "/" + key;
    }

    public List<GridConfigurationRow> getGridConfig(String formId, String key) {
        return new ArrayList<>(SAVED.getOrDefault(key(formId, key), new ArrayList<>()));
    }

    public void saveGridConfig(String formId, String key, List<GridConfigurationRow> rows) {
        SAVED.put(key(formId, key), new ArrayList<>(rows));
    }

    public void deleteGridConfig(String formId, String key) {
        SAVED.remove(key(formId, key));
    }
}
