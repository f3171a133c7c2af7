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
        boolean all = hasAllOrgs(userId);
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
        return hasAllOrgs(userId) || QueryServiceHelper.queryOne("perm_org", "orgid", new QFilter[]{grant}) != null ? 1 : 0;
    }

    private static boolean hasAllOrgs(long userId) {
        QFilter user = new QFilter("userid", "=", userId).and(new QFilter("allorg", "=", true));
        return QueryServiceHelper.queryOne("perm_user", "allorg", new QFilter[]{user}) != null;
    }
}
