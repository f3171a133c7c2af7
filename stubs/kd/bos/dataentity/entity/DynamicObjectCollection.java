// Stand-in for the kd.bos platform: a list of data entities.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    public DynamicObjectCollection() {
        super();
    }
}
