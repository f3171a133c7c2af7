/*
 * Builds the rows of the history project hour report for one work card and page. query chains the
 * helpers: getCardDataSet sums the card's standard hours per profession, and
 * getOrderProjectDataSet picks the newest projects up to the chosen range and records their keys
 * in pnumberSet. getManftechDataSet then loads those projects' effective hours, and
 * getProjectHourDataSet pivots them into one column per project plus avghours. The merged
 * profession list is the base of the left joins, so a profession found in only one source still
 * gets a row.
 */
package kd.bd.mpdm.report.tpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bd.mpdm.common.mftorder.utils.MPDMMftGenStocksUtils;
import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the history project hour report for one work card page: standard hours per profession
 * from the card, plus one column per recent project with its effective hours, and their average.
 * query fills pnumberSet and getColumns reads it, so query must run first on the same instance.
 */
public class HistoryProjectHourRptQuery extends AbstractReportListDataPlugin {

  private static final Log logger = LogFactory.getLog(HistoryProjectHourRptQuery.class);
  /**
   * Each entry reads "<project id>#<project number><device part>". The part before # names the F
   * column in getProjectSql, createColumnQty and parseToDataSet; the rest becomes the column
   * caption.
   */
  private Set<String> pnumberSet = new HashSet<>(16);

  @Override
  public DataSet query(ReportQueryParam queryParam, Object preparedStatement) throws Throwable {
    List<QFilter> qfList = new ArrayList<>(10);
    if (!queryParam.getCustomParam().containsKey("workcardid")) {
      // Without a card id the report gets an empty data set with no fields, and none of the
      // helpers run.
      return Algo.create(HistoryProjectHourRptQuery.class.getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
    }
    String workcardid = queryParam.getCustomParam().get("workcardid").toString();
    if (StringUtils.isNotBlank(workcardid)) {
      qfList.add(new QFilter("treeentryentity.workcard", "=", Long.parseLong(workcardid)));
    }
    FilterInfo filter = this.getQueryParam().getFilter();
    //页码
    String pageseq = filter.getString("spageseq");
    // qfList filters the repair order entries of pom_mroorder by card and page.
    // getOrderProjectDataSet adds its own project state condition to it.
    qfList.add(new QFilter("treeentryentity.pageseq", "=", pageseq));
    //项目范围
    int projectRange = filter.getInt("projectrange");
    //获取卡时数据
    DataSet cardDataSet = getCardDataSet(workcardid, pageseq);
    //获取项目数据
    Set<Long> projectIdSet = getOrderProjectDataSet(qfList, projectRange);
    //检修工序
    DataSet manftechDataSet = getManftechDataSet(workcardid, pageseq, projectIdSet);
    //行业去重
    DataSet professionaDataSet = cardDataSet.select("professiona")
        .union(manftechDataSet.select("oprprofessiona professiona")).distinct().
            select(toNumberLiteral(pageseq) + " as pageseq," + "professiona,10 unitid");
    // Professions from the card and from the process plans are merged without duplicates and given
    // the same pageseq and unit 10 as card rows. Joining the card hours onto this list keeps
    // professions that appear only in process plans, with empty standard hours.
    if (null != professionaDataSet) {
      cardDataSet = professionaDataSet.leftJoin(cardDataSet).on("professiona", "professiona")
          .select(cardDataSet.getRowMeta().getFieldNames()).finish();
      professionaDataSet.close();
    }
    DataSet projectHourDataSet = getProjectHourDataSet(manftechDataSet);
    if (null != projectHourDataSet) {
      // Project hours join on profession, so professions with no project hours get empty project
      // and average cells. When no process rows exist the join is skipped and the per-project
      // columns are missing from the data set.
      cardDataSet = cardDataSet.leftJoin(projectHourDataSet).on("professiona", "fprofessiona")
          .select(cardDataSet.getRowMeta().getFieldNames(), projectHourDataSet.getRowMeta().getFieldNames())
          .finish();
      projectHourDataSet.close();
    }
    return cardDataSet;
  }

  @Override
  public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
    List<AbstractReportColumn> oldColumns = super.getColumns(columns);
    List<AbstractReportColumn> newColumns = new ArrayList<>(oldColumns.size() + pnumberSet.size());
    newColumns.addAll(oldColumns);
    // A single project becomes a plain column. Zero or several become children of one group, so a
    // range of 0 gives an empty group.
    if (pnumberSet.size() == 1) {
      ReportColumn reportColumn = createColumnQty(pnumberSet.iterator().next(), "unitid");
      newColumns.add(reportColumn);
    } else {
      ReportColumnGroup reportColumnGroup = createProjectGroup(ResManager.loadKDString("历史项目范围",
          "HistoryProjectHourRptQuery_0", "bd-mpdm-report"), "project");
      newColumns.add(reportColumnGroup);
    }
    return newColumns;
  }

  /**
   * 动态添加项目
   *
   * @param groupName 分组名称
   * @param number    分组编码
   */
  private ReportColumnGroup createProjectGroup(String groupName, String number) {
    ReportColumnGroup reportColumnGroup = new ReportColumnGroup();
    reportColumnGroup.setCaption(new LocaleString(groupName));
    reportColumnGroup.setFieldKey(number);
    List<AbstractReportColumn> recColumns = reportColumnGroup.getChildren();
    for (String pnumber : pnumberSet) {
      recColumns.add(createColumnQty(pnumber, "unitid"));
    }
    return reportColumnGroup;

  }

  /**
   * 添加列集合
   *
   * @param projectInfo 项目内码#项目编码及设备名称
   * @param unitKey     单位内码字段别名
   */
  private ReportColumn createColumnQty(String projectInfo, String unitKey) {
    DecimalReportColumn column = new DecimalReportColumn();
    // The key F<project id> must match the column parseToDataSet fills. For example, 123#P01/D1
    // gives key F123 and caption P01/D1.
    column.setFieldKey("F" + projectInfo.split("#")[0]);
    column.setCaption(new LocaleString(projectInfo.split("#")[1]));
    column.setFieldType("qty");
    // 设置单位内码字段别名
    column.setMeasureUnitField(unitKey);
    // 设置配置字段可合计
    column.setSummary(1);
    ColumnStyle columnStyle = new ColumnStyle();
    // 设置单元格居右显示：left  right
    columnStyle.setTextAlign("right");
    column.setStyle(columnStyle);
    return column;
  }

  private DataSet getCardDataSet(String workcardid, String pageseq) {
    QFilter qFilter = new QFilter("id", "=", Long.parseLong(workcardid));
    qFilter.and(new QFilter("processentry.pageseq1", "=", pageseq));
    DataSet cardDataSet = QueryServiceHelper.queryDataSet(
        this.getClass().getName(),
        "mpdm_mrocardroute",
        "processentry.professiona professiona"
            + ",processentry.standardhours standardhours",
        new QFilter[]{qFilter},
        null);
    // Entries of one profession collapse into one row; for example, 2 and 3 standard hours give 5.
    GroupbyDataSet groupBy = cardDataSet.groupBy(new String[]{"professiona"});
    cardDataSet = groupBy.sum("standardhours").finish();
    // pageseq goes in as a numeric literal, and unitid as the constant 10, which is the same unit
    // getAvghours loads for rounding.
    cardDataSet = cardDataSet.select(
        toNumberLiteral(pageseq) + " as pageseq," + "professiona" + ","
            + "standardhours" + ",10 unitid");
    return cardDataSet;
  }

  private static String toNumberLiteral(String value) {
    // A non-numeric page throws NumberFormatException and a null page throws NullPointerException;
    // surrounding spaces are trimmed first.
    return new BigDecimal(value.trim()).toPlainString();
  }

  private Set<Long> getOrderProjectDataSet(List<QFilter> qfList, int projectRange) {
    // Only orders whose project has this fixed state id are considered. Sorting by end work time
    // descending puts the most recent projects first, which the range limit below depends on.
    qfList.add(new QFilter("treeentryentity.project.prjstate", "=", 696208292405629952L));
    DataSet queryDataSet = QueryServiceHelper.queryDataSet(
        this.getClass().getName(),
        "pom_mroorder",
        "treeentryentity.project pid" +
            ",treeentryentity.project.number pnumber" +
            ",treeentryentity.project.devices.name dname",
        qfList.toArray(new QFilter[0]),
        "treeentryentity.endworktime desc");
    Set<Long> projectSet = new HashSet<>(16);
    for (Row row : queryDataSet) {
      // Rows come newest end time first. Collection stops once projectRange distinct projects are
      // held, so a range of 0 yields none. A row of a project already held adds nothing: the
      // newest row gives the caption.
      if (projectSet.size() >= projectRange) {
        break;
      }
      if (!projectSet.add(row.getLong("pid"))) {
        continue;
      }
      // Without a device name the suffix is a single space, otherwise "/" plus the name, so a
      // caption reads like P01/D1.
      String devicesInfo = null == row.getString("dname") ? " " : "/" + row.getString("dname");
      // The id text before # later becomes both the pivot map key and the column suffix, so both
      // sides use the same string form of the id.
      pnumberSet.add(row.getString("pid") + "#" + row.getString("pnumber") + devicesInfo);
    }
    queryDataSet.close();
    return projectSet;

  }

  private DataSet getManftechDataSet(String workcardid, String pageseq, Set<Long> projectIdSet) {
    QFilter qFilter = new QFilter("workcard", "=", Long.parseLong(workcardid));
    qFilter.and(new QFilter("pageseq", "=", pageseq));
    qFilter.and(new QFilter("project", "in", projectIdSet));
    // Operations with profession 0 are left out, so every remaining row belongs to a real
    // profession column.
    qFilter.and(new QFilter("oprentryentity.oprprofessiona", "!=", 0));
    return QueryServiceHelper.queryDataSet(
        this.getClass().getName(),
        "sfc_mromanuftech",
        "project,oprentryentity.oprprofessiona oprprofessiona"
            + ",oprentryentity.opreffectivehours opreffectivehours",
        new QFilter[]{qFilter},
        null);
  }

  private DataSet getProjectHourDataSet(DataSet manftechDataSet) {
    DataSet ds = null;
    // Grouping by project and profession sums the effective hours, leaving at most one value per
    // project for each profession.
    GroupbyDataSet groupBy = manftechDataSet.groupBy(new String[]{"project", "oprprofessiona"});
    manftechDataSet = groupBy.sum("opreffectivehours").finish();
    try {
      //根据项目号与行业分组的数据
      List<Map<String, Object>> childList = parseToList(manftechDataSet);
      logger.info("检修工序计划根据项目号与行业分组:" + childList.toString());
      if (!childList.isEmpty()) {
        // The rows are pivoted by profession. For example, (p1, A, 4), (p2, A, 8) and (p1, B, 3)
        // become A: {p1: 4, p2: 8} and B: {p1: 3}, each map also holding its profession under
        // professiona.
        Map<String, Map<String, Object>> returnMap = new HashMap<>(16);
        for (int i = 0; i < childList.size(); i++) {
          Map<String, Object> map = childList.get(i);
          if (returnMap.containsKey(map.get("oprprofessiona").toString())) {
            //存在相同的则往map添加项目号为key，有效工时为Value键值对
            returnMap.get(map.get("oprprofessiona").toString()).put(map.get("project").toString(), map.get("opreffectivehours"));
          } else {
            Map<String, Object> newMap = new HashMap<>(16);
            newMap.put("professiona", map.get("oprprofessiona"));
            newMap.put(map.get("project").toString(), map.get("opreffectivehours"));
            returnMap.put(map.get("oprprofessiona").toString(), newMap);
          }
        }
        List<Map<String, Object>> retList = new ArrayList<>(returnMap.values());
        //计算平均值，无效工时不包含在内
        getAvghours(retList);
        logger.info("项目历史范围平均值:" + retList.toString());
        // This query is read only for its RowMeta and is closed without iteration. Its fields
        // become the columns of the built data set.
        DataSet globalDataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("scm"), getProjectSql());
        RowMeta rowMeta = globalDataSet.getRowMeta();
        globalDataSet.close();
        ds = parseToDataSet(this, retList, rowMeta);
      }
    } catch (Exception e) {
      logger.info("根据行业、项目号查询有效工时组装数据出错：" + e.getMessage());
      // The error is logged and rethrown, and finally closes the grouped data set on both paths.
      throw e;
    } finally {
      manftechDataSet.close();
    }
    // Stays null when no process rows exist, and query then skips the project join.
    return ds;
  }

  //计算项目范围的平均值,考量平均值时无效的工时不包含在内
  protected void getAvghours(List<Map<String, Object>> retList) {
    // Unit 10 matches the unitid written into the rows; its precision and rounding type set the
    // scale of each average.
    DynamicObject unit = BusinessDataServiceHelper.loadSingleFromCache(10L, "bd_measureunits");
    for (Map<String, Object> hmap : retList) {
      BigDecimal count = BigDecimal.ZERO;
      BigDecimal avghours = BigDecimal.ZERO;
      for (Map.Entry<String, Object> entry : hmap.entrySet()) {
        String key = entry.getKey();
        // The professiona entry and zero hours are skipped, so zero-hour projects count neither in
        // the sum nor in the divisor. The cast requires every other value to be a BigDecimal.
        if (!key.equalsIgnoreCase("professiona") && BigDecimal.ZERO.compareTo((BigDecimal) entry.getValue()) != 0) {
          avghours = avghours.add((BigDecimal) entry.getValue());

          count = count.add(BigDecimal.ONE);
        }
      }
      // For hours 4, 0 and 8, the sum is 12 and the count is 2, giving 6. When every project has
      // zero hours the sum is 0, no division by a zero count happens, and the average stays 0.
      if (avghours.compareTo(BigDecimal.ZERO) != 0) {
        int precision = unit.getInt("precision");
        avghours = avghours.divide(count, precision, MPDMMftGenStocksUtils.getRoundType(unit));
      }
      //将平均值放入键值对avghours
      hmap.put("avghours", avghours);
    }
  }

  //组装项目SQL
  protected String getProjectSql() {
    // The query exists only for its RowMeta: the literals give fprofessiona, one f<project id>
    // column per pnumberSet entry, and avghours their types.
    StringBuilder fields = new StringBuilder("select 1000000000000000000 as fprofessiona");
    for (String pnumber : pnumberSet) {
      fields.append(",0.000000000 as f").append(pnumber.split("#")[0]);
    }
    fields.append(",0.000000000 as avghours from t_mpdm_mrocardroute where fid = -1");
    return fields.toString();
  }

  private DataSet parseToDataSet(Object plugin, List<Map<String, Object>> list, RowMeta rowMeta) {
    Algo algo = Algo.create(plugin.getClass().getName());
    DataSetBuilder builder = algo.createDataSetBuilder(rowMeta);
    String[] names = rowMeta.getFieldNames();
    for (int i = 0; i < list.size(); i++) {
      Map<String, Object> map = list.get(i);
      Object[] objArray = new Object[names.length];
      for (int k = 0; k < names.length; k++) {
        String fieldName = names[k];
        // fprofessiona takes the profession and avghours the average. Any other field is F<project
        // id>, and the text after F is looked up in the pivot map; projects with no hours for this
        // profession get 0.
        if ("fprofessiona".equalsIgnoreCase(fieldName)) {
          objArray[k] = map.get("professiona");
        } else if ("avghours".equalsIgnoreCase(fieldName)) {
          objArray[k] = map.get("avghours");
        } else if (map.containsKey(fieldName.split("F")[1])) {
          objArray[k] = map.get(fieldName.split("F")[1]);
        } else {
          objArray[k] = 0;
        }
      }
      builder.append(objArray);
    }
    return builder.build();
  }

  private List<Map<String, Object>> parseToList(DataSet dataSet) {
    List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<Map<String, Object>>(10));
    // A null data set gives an empty list, and rows that produce no fields are not added.
    if (dataSet == null) {
      return list;
    }
    String[] fieldNames = dataSet.getRowMeta().getFieldNames();
    while (dataSet.hasNext()) {
      Row row = dataSet.next();
      Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>(16));
      for (int i = 0; i < fieldNames.length; i++) {
        String key = fieldNames[i];
        Object value = row.get(key);
        map.put(key, value);
      }
      if (!map.isEmpty()) {
        list.add(map);
      }
    }
    return list;
  }
}
