/*
 * Drives the filter form of a work card's history project hour report. It reads the card's page
 * entries once and lets the user pick a page. It then fills that page's hour totals, remark and
 * modifier into the filter model and re-runs the search. afterCreateNewData stores the page rows
 * as JSON in the page cache under pageSeqMapList, and click and closedCallBack read that cache, so
 * it must be filled first. The card id goes from the form's custom parameters to the query side
 * through beforeQuery, and verifyQuery refuses to search without a page.
 */
package kd.bd.mpdm.report.tpl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class HistoryProjectHourRptPlugin extends AbstractReportFormPlugin {

  /**
   * Key of the page field in the model, and also the page key inside each cached row map, so one
   * constant links cache rows and model fields.
   */
  private static final String PAGESEQ = "spageseq";
  private static final String PAGESUMHOURS = "pagesumhours";
  private static final String SALEHOURS = "salehours";
  private static final String CUSTOMESUMHOURS = "customesumhours";
  private static final String PAGEREMARK = "pageremark";
  private static final String PAGEMODIFIER = "pagemodifier";
  private static final String PAGEMODIFYDATE = "pagemodifydate";

  @Override
  public void registerListener(EventObject e) {
    // Only the page field gets a click listener; click uses it to open the page picker instead of
    // a normal lookup.
    addClickListeners(PAGESEQ);
  }

  @Override
  public void afterCreateNewData(EventObject e) {
    Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
    List<Map<String, Object>> pageSeqMapList = queryWorkcardPageSeqInfo();
    // Caching the rows as JSON lets click and closedCallBack rebuild the list later without
    // querying the card again.
    this.getPageCache().put("pageSeqMapList", SerializationUtils.toJsonString(pageSeqMapList));
    // 设置已有页码，否则使用第一个页码
    boolean pageFound = false;
    if (customParams.containsKey("workcardpageseq")) {
      String workcardpageseq = customParams.get("workcardpageseq").toString();
      this.getModel().setValue(PAGESEQ, workcardpageseq);
      // A passed page that is not in the list gives way to the first page below.
      for (Map<String, Object> map : pageSeqMapList) {
        // Comparing through toString lets a passed page of any type match; the is-not-null
        // condition in queryWorkcardPageSeqInfo keeps the cached page value from being null here.
        if (workcardpageseq.equals(map.get(PAGESEQ).toString())) {
          setPageSeqInfo(map);
          pageFound = true;
          break;
        }
      }
    }
    // Runs when no page was passed or the passed page is not on the card. With no rows at all, the
    // passed value, or nothing, stays in the field, and verifyQuery then blocks a blank page.
    if (!pageFound && pageSeqMapList.size() > 0) {
      // 设置第一页页码，用于默认带出
      this.getModel().setValue(PAGESEQ, pageSeqMapList.get(0).get(PAGESEQ));
      setPageSeqInfo(pageSeqMapList.get(0));
    }
  }

  @Override
  public void afterBindData(EventObject e) {
    super.afterBindData(e);
    // Searching right after binding shows the report at once for the page chosen in
    // afterCreateNewData, without the user pressing search.
    ReportFilter filter = this.getControl("reportfilterap");
    filter.search();
  }

  /**
   * 查询前执行
   */
  @Override
  public void beforeQuery(ReportQueryParam queryParam) {
    Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
    // Without a card id nothing is passed, and HistoryProjectHourRptQuery.query then returns an
    // empty data set with no fields.
    if (!customParams.containsKey("workcardid")) {
      return;
    }
    String workcardid = customParams.get("workcardid").toString();
    queryParam.getCustomParam().put("workcardid", workcardid);
  }

  /**
   * 验证查询参数
   *
   * @param queryParam 查询参数，包括筛选参数等
   */
  @Override
  public boolean verifyQuery(ReportQueryParam queryParam) {
    IDataModel model = this.getModel();
    // Blank covers both an unset page (null) and a whitespace-only one.
    String pageseq = (String) model.getValue(PAGESEQ);
    if (StringUtils.isBlank(pageseq)) {
      this
          .getView()
          .showTipNotification(
              ResManager.loadKDString("页码不允许为空。", "HistoryProjectHourRptPlugin_0", "bd-mpdm-report")
          );
      return false;
    }
    return super.verifyQuery(queryParam);
  }

  /**
   * 查询用户页码及详细信息
   *
   * @return List<Map < String, Object>>
   */
  private List<Map<String, Object>> queryWorkcardPageSeqInfo() {
    List<Map<String, Object>> pageseqMapList = new ArrayList<>(10);
    Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
    if (customParams.containsKey("workcardid")) {
      String workcardid = customParams.get("workcardid").toString();
      // Long.parseLong throws on a non-numeric card id. The second condition drops entries without
      // a page, which the toString comparisons in afterCreateNewData and closedCallBack rely on.
      QFilter qFilter = new QFilter("id", "=", Long.parseLong(workcardid));
      qFilter.and(new QFilter("pageentity.pageseq", "is not null", null));
      // Sorting by entry seq puts the card's first page at index 0, which afterCreateNewData uses
      // as the default; the try block closes the data set.
      try (DataSet dataSet =
          QueryServiceHelper.queryDataSet("queryWorkcardPageSeq",
              "mpdm_mrocardroute",
              "pageentity.pageseq,pageentity.pagesumhours,pageentity.salehours,pageentity.customesumhours,"
                  + "pageentity.pageremark,pageentity.pagemodifier,pageentity.pagemodifydate",
              new QFilter[]{qFilter},
              "pageentity.seq")) {
        while (dataSet.hasNext()) {
          Row row = dataSet.next();
          Map<String, Object> map = new HashMap<>(5);
          map.put(PAGESEQ, row.get("pageentity.pageseq"));
          map.put(PAGESUMHOURS, row.get("pageentity.pagesumhours"));
          map.put(SALEHOURS, row.get("pageentity.salehours"));
          map.put(CUSTOMESUMHOURS, row.get("pageentity.customesumhours"));
          map.put(PAGEREMARK, row.get("pageentity.pageremark"));
          map.put(PAGEMODIFIER, row.get("pageentity.pagemodifier"));
          map.put(PAGEMODIFYDATE, row.get("pageentity.pagemodifydate"));
          pageseqMapList.add(map);
        }
      }
    }
    return pageseqMapList;
  }

  /**
   * Copies the six detail values of one cached page row into the model fields of the same keys;
   * callers set the page field itself.
   */
  private void setPageSeqInfo(Map<String, Object> map) {
    this.getModel().setValue(PAGESUMHOURS, map.get(PAGESUMHOURS));
    this.getModel().setValue(SALEHOURS, map.get(SALEHOURS));
    this.getModel().setValue(CUSTOMESUMHOURS, map.get(CUSTOMESUMHOURS));
    this.getModel().setValue(PAGEREMARK, map.get(PAGEREMARK));
    this.getModel().setValue(PAGEMODIFIER, map.get(PAGEMODIFIER));
    this.getModel().setValue(PAGEMODIFYDATE, map.get(PAGEMODIFYDATE));
  }

  @Override
  public void click(EventObject event) {
    super.click(event);
    if (event == null) {
      return;
    }
    Object srcObj = event.getSource();
    // A non-control source yields a null key and ends at the blank-key check below.
    Control srcC = srcObj instanceof Control ? (Control) srcObj : null;
    String srcKey = srcC == null ? null : srcC.getKey();
    IReportView view = this.getView();
    if (view == null) {
      return;
    }
    if (kd.bos.util.StringUtils.isBlank(srcKey)) {
      return;
    }
    // 用户页码资料
    if (PAGESEQ.equalsIgnoreCase(srcKey)
        && StringUtils.isNotBlank(this.getPageCache().get("pageSeqMapList"))) {
      // The rows come from the cache filled in afterCreateNewData, so the picker always shows the
      // card's pages as read when the form opened.
      @SuppressWarnings("unchecked")
      List<Map<String, Object>> pageseqMapList = (List<Map<String, Object>>) JSON.parse(
          this.getPageCache().get("pageSeqMapList"));
      Map<String, Object> params = new HashMap<>();
      params.put("list", pageseqMapList);
      params.put("formId", "mpdm_workcardpageseq_f7");
      FormShowParameter showParameter = FormShowParameter.createFormShowParameter(params);
      showParameter.getOpenStyle().setShowType(ShowType.Modal);
      // This action id is the one closedCallBack switches on, so both must change together.
      showParameter.setCloseCallBack(new CloseCallBack(this, "workcardpageseqf7"));
      view.showForm(showParameter);
    }
  }

  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    Object returnData = closedCallBackEvent.getReturnData();
    // A null return leaves the page, the detail fields and the report unchanged.
    if (returnData == null) {
      return;
    }
    String actionId = closedCallBackEvent.getActionId();
    switch (actionId) {
      case "workcardpageseqf7":
        // 页码资料
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) returnData;
        // The picker hands back its choice under key pageseq, not the spageseq key used in the
        // cached rows.
        this.getModel().setValue(PAGESEQ, result.get("pageseq"));
        if (StringUtils.isNotBlank(this.getPageCache().get("pageSeqMapList"))) {
          @SuppressWarnings("unchecked")
          List<Map<String, Object>> pageseqMapList = (List<Map<String, Object>>) JSON.parse(
              this.getPageCache().get("pageSeqMapList"));
          for (Map<String, Object> map : pageseqMapList) {
            // If the chosen page is not in the cache, the detail fields keep their previous
            // values, but the search below still runs.
            if (result.get("pageseq").toString().equals(map.get(PAGESEQ).toString())) {
              setPageSeqInfo(map);
              break;
            }
          }
        }
        // 重新查询数据
        ReportFilter filter = this.getControl("reportfilterap");
        // Re-runs the query so the report shows the newly chosen page.
        filter.search();
        break;
      default:
        break;
    }
  }
}
