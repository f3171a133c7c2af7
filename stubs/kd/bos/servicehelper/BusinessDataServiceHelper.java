// Stand-in for the kd.bos platform: loads a base data row by its id.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return DynamicObject.load(entityName, pk);
    }
}
