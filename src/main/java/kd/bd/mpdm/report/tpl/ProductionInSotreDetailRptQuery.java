/*
 * Builds the row set for a production in-store detail report: it reads entry rows of
 * im_mdc_mftmanuinbill that pass the report panel's filters plus two fixed conditions, then
 * left-joins demand details traced through pom_mftorder. createOtherDataSet follows each
 * manufacturing order entry back to its source bill; when that source is an mrp_planorder, the
 * plan order's demand bill and sequence replace it, and the resulting bill number is matched
 * against sm_salorder to add a customer. The sets are linked only by key columns (manuentryid to
 * entryid, sourcebillnumber to planorder, requirebillno to saleorder), so the aliases chosen in
 * the query methods must stay in step with those join calls. Each DataSet that is both scanned and
 * later joined is scanned through copy(), so the original is still there for the join.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ProductionInSotreDetailRptQuery extends AbstractReportListDataPlugin {
    /**
     * Used as the algorithm key for the built data set and as the prefix of every query name
     * below; for example, the in-bill query runs as this class name plus
     * "_queryManuInBillDataSet".
     */
    public static final String algoKey = ProductionInSotreDetailRptQuery.class.getName();
    /**
     * Column names of the set that createOtherDataSet builds. They pair by position with
     * otherTypes and with the three slots that createNewRow fills, so adding a column means
     * changing all three together.
     */
    public static final String [] otherFields = new String[] {"entryid", "requirebillno", "requirebillseq"};
    public static final DataType [] otherTypes = new DataType[] {DataType.LongType, DataType.StringType, DataType.StringType};

    public DataSet query(ReportQueryParam reportQueryParam, Object customParam) throws Throwable {

        // Entry rows of the in-bills; each carries manuentryid, the manufacturing order entry id
        // used as the join key below.
        DataSet manuInBillDataSet = this.queryManuInBillDataSet();
        Set<Long> entryIds = new HashSet<>(16);
        // Iterates a copy so manuInBillDataSet itself is still available for the left join. The
        // ids go into a set, so in-bill entries that share one order entry lead to a single
        // lookup.
        manuInBillDataSet.copy().forEach((row)->{
            entryIds.add(row.getLong("manuentryid"));
        });

        DataSet otherDataSet = this.createOtherDataSet(entryIds);
        // A left join keeps every in-bill row; a row with no matching order entry gets null
        // entryid, requirebillno, requirebillseq and customer. The select keeps all columns of
        // both sides.
        DataSet resultDataSet = manuInBillDataSet.leftJoin(otherDataSet).on("manuentryid", "entryid")
            .select(manuInBillDataSet.getRowMeta().getFieldNames(), otherDataSet.getRowMeta().getFieldNames())
                .finish();
        // The report's sort info is passed to orderBy as one expression; with no sort info the
        // rows are returned in join order.
        String sort = reportQueryParam.getSortInfo();
        if(StringUtils.isNotEmpty(sort)){
            resultDataSet=resultDataSet.orderBy(new String[]{sort});
        }
        return resultDataSet;
    }

    protected DataSet createOtherDataSet(Set<Long> entryIds){
        DataSet mftOrderDataSet = this.queryMftOrder(entryIds);
        Set<String> planOrderNo = new HashSet<>(16);
        Set<String> saleOrderNo = new HashSet<>(16);
        // One pass over a copy sorts each entry's source bill number by source type: plan order
        // numbers are looked up below, and sales order numbers go straight to the customer lookup.
        // Blank numbers and all other source types are not collected.
        mftOrderDataSet.copy().forEach(row->{
            String sourceBillType = row.getString("treeentryentity.sourcebilltype");
            String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
            if(StringUtils.equals("mrp_planorder", sourceBillType) && StringUtils.isNotBlank(sourceBillNumber)){
                planOrderNo.add(sourceBillNumber);
            } else if(StringUtils.equals("sm_salorder", sourceBillType) && StringUtils.isNotBlank(sourceBillNumber)){
                saleOrderNo.add(sourceBillNumber);
            }
        });

        DataSet planOrderDataSet = this.queryPlanOrder(planOrderNo);
        // A plan order's demand bill joins the sales order numbers, so an entry sourced from plan
        // order P1 whose demandbill is S9 will later get the customer of S9.
        planOrderDataSet.copy().forEach(row->{
            String demandbill = row.getString("demandbill");
            if(StringUtils.isNotBlank(demandbill)){
                saleOrderNo.add(demandbill);
            }
        });

        // Attaches demandbill and demandseq to entries whose source bill number matches a plan
        // order number; entries of other source types find no partner and keep null in those
        // columns. The key is the bill number alone, so createNewRow checks the source type again.
        DataSet resultDataSet = mftOrderDataSet.leftJoin(planOrderDataSet).on("treeentryentity.sourcebillnumber", "planorder")
                .select(mftOrderDataSet.getRowMeta().getFieldNames(), planOrderDataSet.getRowMeta().getFieldNames()).finish();
        RowMeta rowMeta = RowMetaFactory.createRowMeta(otherFields, otherTypes);
        // The builder's row meta comes from otherFields and otherTypes, so every array appended
        // must hold a Long and two Strings in that order.
        DataSetBuilder dataSetBuilder = Algo.create(algoKey).createDataSetBuilder(rowMeta);
        resultDataSet.forEach(row->{
            dataSetBuilder.append(this.createNewRow(row));
        });

        DataSet newDataSet = dataSetBuilder.build();
        DataSet saleOrderDataSet = this.querySaleOrder(saleOrderNo);
        // The left join on the resolved demand bill number adds only the customer column; a row
        // whose requirebillno is null or is not a fetched sales order keeps a null customer.
        newDataSet = newDataSet.leftJoin(saleOrderDataSet).on("requirebillno", "saleorder")
                .select(newDataSet.getRowMeta().getFieldNames(), new String[] {"customer"}).finish();
        return newDataSet;
    }

    /**
     * Reduces one joined order-entry row to entryid, requirebillno and requirebillseq. By default
     * the entry's own source bill number and sequence are used; for a plan-order source they are
     * replaced by the plan order's demand bill and sequence. Example: entry 1001 from
     * mrp_planorder P1 with demandbill S9 and demandseq 2 gives {1001, S9, 2}, while an entry 1002
     * from sm_salorder S5 with sequence 3 gives {1002, S5, 3}.
     */
    protected Object[] createNewRow(Row row){
        long entryId = row.getLong("treeentryentity.id");
        String sourceBillType = row.getString("treeentryentity.sourcebilltype");
        String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
        String sourceEntrySeq = row.getString("treeentryentity.sourceentryseq");
        Object [] values = new Object[3];
        values[0] = entryId;
        values[1] = sourceBillNumber;
        values[2] = sourceEntrySeq;
        // If the left join found no plan order, demandbill and demandseq are null, and so are the
        // last two values.
        if(StringUtils.equals("mrp_planorder", sourceBillType)){
            values[1] = row.getString("demandbill");
            values[2] = row.getString("demandseq");
        }
        return values;
    }

    protected DataSet queryPlanOrder(Set<String> planOrderNo){
        // The planorder alias is the join key used in createOtherDataSet, and demandbill feeds the
        // set of sales order numbers.
        String properties = "billno AS planorder,demandbill,demandseq";
        QFilter qFilter = new QFilter("billno", "in", planOrderNo);
        return QueryServiceHelper.queryDataSet(algoKey + "_queryPlanOrder",
                "mrp_planorder",
                properties,
                new QFilter [] {qFilter},
                null);
    }

    protected DataSet querySaleOrder(Set<String> saleOrderNo){
        // The saleorder alias is the join key for requirebillno; only customer is copied into the
        // report rows.
        String properties = "billno AS saleorder,customer";
        QFilter qFilter = new QFilter("billno", "in", saleOrderNo);
        return QueryServiceHelper.queryDataSet(algoKey + "_querySaleOrder",
                "sm_salorder",
                properties,
                new QFilter [] {qFilter},
                null);
    }

    protected DataSet queryMftOrder(Set<Long> entryIds){
        // Entry-level columns keyed by treeentryentity.id, which the in-bill's manuentryid points
        // to; sourcebilltype decides how createNewRow fills the demand columns.
        String properties = "treeentryentity.id,treeentryentity.sourcebilltype,treeentryentity.sourcebillnumber,treeentryentity.sourceentryseq";
        QFilter qFilter = new QFilter("treeentryentity.id", "in", entryIds);
        return QueryServiceHelper.queryDataSet(algoKey + "_queryMftOrder",
                "pom_mftorder",
                properties,
                new QFilter [] {qFilter},
                null);
    }

    protected DataSet queryManuInBillDataSet(){
        // The panel's filter list gets two fixed conditions on bill status and production domain
        // before it becomes the array passed to the query.
        List<QFilter> qFilters = this.createHeadFilters();
        qFilters.add(new QFilter("billstatus", "=", "C"));
        qFilters.add(new QFilter("productiondomain", "=", "A"));
        String properties = this.getSelectFields();
        QFilter [] filters = qFilters.toArray(new QFilter[0]);
        DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey + "_queryManuInBillDataSet",
                "im_mdc_mftmanuinbill",
                properties,
                filters,
                null);
        return dataSet;
    }

    protected String getSelectFields(){
        // The AS aliases are the column names of the result rows. manuentryid is the join key used
        // by query, and keys such as price, amount, remark and creator are the ones the form
        // plugin hides by default, so renaming an alias breaks those links.
        String properties =
                "billno AS inbill," +         //单据
                        "creator AS creator," +         //创建人
                        "createtime AS createtime," +   //创建时间
                        "modifier AS modifier," +       //修改人
                        "modifytime AS modifytime," +     //修改时间
                        "auditor AS auditor," +         //审核人
                        "auditdate AS audittime," +     //审核时间

                        "invscheme AS transaction," +   //事务处理类型
                        "org AS storeorg," +            //仓库组织
                        "productionorg AS productionorg," + //生产组织
                        "biztime AS bizdate," +         //入库日期
                        "billstatus AS billstatus," +   //单据状态
                        "settlecurrency AS currency," +  //币别

                        "billentry.seq AS inbillseq," +                      //序号
                        "billentry.material.masterid AS material," +         //物料
                        "billentry.producttype AS producttype," +            //产品类型
                        "billentry.qualitystatus AS qualitystatus," +        //质量状态

                        "billentry.qty AS qty," +                    //数量
                        "billentry.unit AS unit," +                  //单位
                        "billentry.baseunit AS baseunit," +          //库存基本单位
                        "billentry.baseqty AS baseqty," +            //库存基本单位数量
                        "billentry.unit2nd AS assistantunit," +      //辅助单位
                        "billentry.qtyunit2nd AS assistantqty," +    //辅助单位数量

                        "billentry.price AS price," +        //价格
                        "billentry.amount AS amount," +      //金额
                        "billentry.manubill AS mftorder," +    //生产订单
                        "billentry.manuentry AS mftotderseq," +    //生产订单行号
                        "billentry.manuentryid AS manuentryid," +//生产订单分录ID


                        "billentry.warehouse AS warehouse," +    //仓库
                        "billentry.location AS location," +       //仓位

                        "billentry.entrycomment AS remark," +    //备注

                        "billentry.project AS bdproject," +    //项目
                        "billentry.tracknumber AS tracknumber"; //跟踪号

        return properties;
    }

    protected List<QFilter> createHeadFilters(){
        // Reads the report panel's filter values; each value that is set adds one condition, and a
        // panel with nothing set adds none.
        FilterInfo filterInfo = this.getQueryParam().getFilter();
        List<QFilter> qFilterList = new ArrayList<>(16);
        DynamicObject head_org = filterInfo.getDynamicObject("head_org");
        if (head_org != null) {
            // The panel's production organisation is matched against the bill's productionorg,
            // while head_storeorg below is matched against org.
            qFilterList.add(new QFilter("productionorg", "=", head_org.getPkValue()));
        }

        DynamicObject head_storeorg = filterInfo.getDynamicObject("head_storeorg");
        if (head_storeorg != null) {
            qFilterList.add(new QFilter("org", "=", head_storeorg.getPkValue()));
        }

        Calendar cal = Calendar.getInstance();
        Date beginTime = filterInfo.getDate("begintime");
        if (beginTime != null) {    //开始时间
            cal.setTime(beginTime);
            // For example, 15:42:10.250 becomes 00:00:00.000 of the same day.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Compares biztime with the start of the chosen day, so bills from earlier in that day
            // still qualify.
            qFilterList.add(new QFilter("biztime", ">=", cal.getTime()));
        }

        //结束时间
        Date endTime = filterInfo.getDate("endtime");
        if (endTime != null) {
            // The end date is truncated the same way, so the upper bound is midnight at the start
            // of the chosen end day.
            cal.setTime(endTime);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            qFilterList.add(new QFilter("biztime", "<=", cal.getTime()));
        }

        DynamicObjectCollection head_materialFromCollection = filterInfo.getDynamicObjectCollection("head_materialfrom");
        //起始物料
        if(head_materialFromCollection != null && head_materialFromCollection.size() == 1){
            qFilterList.add(new QFilter("billentry.material.masterid", ">=",
                    head_materialFromCollection.get(0).get("masterid.id")));
        } else if(head_materialFromCollection != null){
            List<Long> idList = new ArrayList<>(16);
            head_materialFromCollection.forEach(
                    dynamicObject -> {
                        idList.add(dynamicObject.getLong("masterid.id"));
                    }
            );
            qFilterList.add(new QFilter("billentry.material.masterid", "in", idList));
        }

        //结束物料
        DynamicObject head_materialTo = filterInfo.getDynamicObject("head_materialto");
        if(head_materialTo != null){
            // Upper bound on the master id; together with a single start material it forms an id
            // range.
            qFilterList.add(new QFilter("billentry.material.masterid", "<=", head_materialTo.get("masterid.id")));
        }

        //起始生产订单
        String head_orderfrom = filterInfo.getString("head_orderfrom");
        if (StringUtils.isNotEmpty(head_orderfrom)) {
            // The order bounds compare the bill's manubill value with the order numbers in the
            // panel; the form plugin fills those fields with bill numbers picked from
            // pom_mftorder.
            qFilterList.add(new QFilter("billentry.manubill", ">=", head_orderfrom));
        }

        //结束生产订单
        String head_orderto = filterInfo.getString("head_orderto");
        if(StringUtils.isNotEmpty(head_orderto)){
            qFilterList.add(new QFilter("billentry.manubill", "<=", head_orderto));
        }

        DynamicObjectCollection projects = filterInfo.getDynamicObjectCollection("head_bdproject");
        // 项目
        if(projects != null){
            // The primary keys of the chosen projects become an in-list on the entry's project.
            List<Object> ids = projects.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
            qFilterList.add(new QFilter("billentry.project", "in", ids));
        }

        DynamicObjectCollection trackNumber = filterInfo.getDynamicObjectCollection("head_tracknumber");
        // 跟踪号
        if(trackNumber != null){
            // Same in-list pattern, applied to the chosen track numbers.
            List<Object> ids = trackNumber.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
            qFilterList.add(new QFilter("billentry.tracknumber", "in", ids));
        }

        return qFilterList;
    }

}
