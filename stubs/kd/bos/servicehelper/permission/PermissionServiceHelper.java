// Stand-in for the kd.bos platform's permission service (plain, like a sign-in service): the
// grants are read from the schema's tables perm_user (may see all orgs, and so has permission in
// every org) and perm_org (the orgs granted, in seq order).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityName, String permId) {
        QFilter user = new QFilter("userid", "=", userId);
        boolean all = QueryServiceHelper.queryOne("perm_user", "allorg", new QFilter[]{user.and(new QFilter("allorg", "=", true))}) != null;
        List<Long> orgs = new ArrayList<>();
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(PermissionServiceHelper.class.getName(), "perm_org", "orgid",
            new QFilter[]{new QFilter("userid", "=", userId)}, "seq")) {
            for (Row row : dataSet) {
                orgs.add(row.getLong("orgid"));
            }
        }
        return new HasPermOrgResult(all, orgs);
    }

    public static int checkPermission(long userId, long orgId, String s, String appId, String entityName, String permId) {
        QFilter grant = new QFilter("userid", "=", userId).and(new QFilter("orgid", "=", orgId));
        return getAllPermOrgs(userId, appId, entityName, permId).hasAllOrgPerm()
            || QueryServiceHelper.queryOne("perm_org", "orgid", new QFilter[]{grant}) != null ? 1 : 0;
    }
}
