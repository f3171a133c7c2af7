// Stand-in for the kd.bos platform: a form's data, one value per field key.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);

    MainEntityType getDataEntityType();
}
