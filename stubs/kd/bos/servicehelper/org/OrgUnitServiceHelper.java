// Stand-in for the kd.bos platform: org relations, read from the schema's table org_relation.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    public static List<Long> getAllToOrg(String fromView, String toView, Long orgId) {
        QFilter filter = new QFilter("fromview", "=", fromView).and(new QFilter("toview", "=", toView))
            .and(new QFilter("fromorg", "=", orgId));
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("org_relation", "toorg", new QFilter[]{filter})) {
            orgs.add(row.getLong("toorg"));
        }
        return orgs;
    }
}
