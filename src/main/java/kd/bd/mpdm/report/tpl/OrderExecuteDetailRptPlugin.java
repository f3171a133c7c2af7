/*
 * Backs a report form that lists execution details for work orders, from either the default order
 * entity or the one passed in the form's "order" custom parameter. registerListener wires the
 * form's controls to this instance. afterCreateNewData then fills in a default organisation and
 * date ranges and seeds the saved column layout, and afterBindData sets captions to match the
 * order entity. Order fields open a filtered order list whose chosen bill number comes back
 * through closedCallBack. F7 lookups are narrowed by organisation, permission and order entity,
 * and most of them refuse to open until "org" is set. verifyQuery gates each query, beforeQuery
 * hands the order entity to the query side, and hyperLinkClick opens the source order.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.ReportList;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.userconfig.GridConfigDAO;

/**
 * Implements both listener interfaces so that one instance handles F7 and hyperlink events. Clicks
 * on the order text fields arrive through beforeClick, and list results arrive through
 * closedCallBack.
 */
public class OrderExecuteDetailRptPlugin
		extends
			AbstractReportFormPlugin implements BeforeF7SelectListener, HyperLinkClickListener {
	/**
	 * Every control key registered here must also be handled in beforeClick or beforeF7Select. A
	 * newly registered key that those methods do not recognise gets no filtering; a basedata key
	 * other than "org" still falls into the organisation check.
	 */
	@Override
	public void registerListener(EventObject e) {
		TextEdit t = getControl("order");
		t.addClickListener(this);
		t = getControl("orderto");
		t.addClickListener(this);
		BasedataEdit edit = getControl("producedept");
		edit.addBeforeF7SelectListener(this);
		edit = getControl("transactproduct");
		edit.addBeforeF7SelectListener(this);
		edit = getControl("biztype");
		edit.addBeforeF7SelectListener(this);
		edit = getControl("org");
		edit.addBeforeF7SelectListener(this);
		ReportList reportList = getControl("reportlistap");
		reportList.addHyperClickListener(this);
	}

	@Override
	public void afterBindData(EventObject e) {
		// The caption pair depends only on whether the order entity is "om_mftorder". Only the
		// other branch hides "supplier", so that control stays visible for "om_mftorder" alone.
		if ("om_mftorder".equals(this.getOrderEntity())) {
			TextEdit control = getControl("order");
			control.setCaption(new LocaleString(ResManager.loadKDString("\u59d4\u5916\u5de5\u5355(\u4ece)",
					"OrderExecuteDetailRptPlugin_0", "bd-mpdm-report")));
			control = getControl("orderto");
			control.setCaption(new LocaleString(ResManager.loadKDString("\u59d4\u5916\u5de5\u5355(\u81f3)",
					"OrderExecuteDetailRptPlugin_1", "bd-mpdm-report")));
		} else {
			TextEdit control = getControl("order");
			control.setCaption(new LocaleString(ResManager.loadKDString("\u751f\u4ea7\u5de5\u5355(\u4ece)",
					"OrderExecuteDetailRptPlugin_2", "bd-mpdm-report")));
			control = getControl("orderto");
			control.setCaption(new LocaleString(ResManager.loadKDString("\u751f\u4ea7\u5de5\u5355(\u81f3)",
					"OrderExecuteDetailRptPlugin_3", "bd-mpdm-report")));
			this.getView().setVisible(false, "supplier");
		}
	}


	@Override
	public void afterCreateNewData(EventObject e) {
		// Picks a default organisation. A user with all-organisation permission keeps the current
		// org when checkPermission returns 1. Otherwise, and for users with limited permission,
		// the first permitted org is used, and 0L is used when that list is null or empty.
		RequestContext requestContext = RequestContext.get();
		long userID = requestContext.getCurrUserId();
		String appId = getView().getFormShowParameter().getAppId();
		HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId,
				this.getModel().getDataEntityType().getName(), "47150e89000000ac");

		if (result.hasAllOrgPerm()) {
			int hasPermissin = PermissionServiceHelper.checkPermission(userID, requestContext.getOrgId(), "04", appId,
					this.getModel().getDataEntityType().getName(), "47150e89000000ac");
			if(hasPermissin==1)
			{
				this.getModel().setValue("org", requestContext.getOrgId());
			}
			else {
				// Same fallback as the limited-permission branch below: first entry of
				// getHasPermOrgs, else 0L.
				this.getModel().setValue("org", result.getHasPermOrgs()!=null?(result.getHasPermOrgs().size()>0?result.getHasPermOrgs().get(0):Long.valueOf(0L)):Long.valueOf(0L));
			}
			
		}
		else {
			this.getModel().setValue("org",result.getHasPermOrgs()!=null?(result.getHasPermOrgs().size()>0?result.getHasPermOrgs().get(0):Long.valueOf(0L)):Long.valueOf(0L));
		}
		// 设置默认日期,本月1号
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 0);
		// Moves to the first day of the current month but keeps the current time of day. For
		// example, a form opened on the 15th at 10:30 gets a start of the 1st at 10:30.
		cal.set(Calendar.DATE, 1);
		this.getModel().setValue("begintime", cal.getTime());
		// Both the planned-start and planned-finish ranges default to the first of the month
		// through now. endtime is set before finishend, so finishend is never earlier than
		// endtime, and verifyQueryImp accepts these defaults because it rejects only strictly
		// earlier dates.
		this.getModel().setValue("endtime", new Date());
		this.getModel().setValue("finishbegin", cal.getTime());
		this.getModel().setValue("finishend", new Date());
		// Runs after the defaults are set, so a brand-new form also creates the saved grid layout.
		initColumns();//没定义的列设置为默认
	}

	/**
	 * Reads the saved layout of "reportlistap" for this form id, builds and saves one from the
	 * report columns if none exists, and then hides a fixed set of columns. The hiding runs only
	 * while no row is hidden. Once any column is hidden, the set is no longer reapplied; if every
	 * column is later unhidden, the next new form hides the set again.
	 */
	protected void initColumns() {
		GridConfigDAO gridConfigDAO = new GridConfigDAO();
		List<GridConfigurationRow> gridConfig = gridConfigDAO
				.getGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap");
		// Only top-level columns are visited: a column group gets one row under the group's own
		// key, and its child columns get no rows of their own. Every row starts 50 wide and
		// visible.
		if (gridConfig.isEmpty()) {
			ReportList re = this.getControl("reportlistap");
			List<AbstractReportColumn> columns = re.getColumns();
			gridConfig = new ArrayList<>(10);
			for (AbstractReportColumn co : columns) {
				if (co instanceof ReportColumnGroup) {
					ReportColumnGroup groupCo = (ReportColumnGroup)co;
					LocaleString header = groupCo.getCaption();
					// A column with a blank caption gets no layout row at all.
					if (StringUtils.isBlank(header.getLocaleValue())) {
						continue;
					}
					GridConfigurationRow gridConfigurationRow = new GridConfigurationRow();
					gridConfigurationRow.setFieldKey(groupCo.getFieldKey());
					gridConfigurationRow.setFieldName(header);
					gridConfigurationRow.setColWidth(50);
					gridConfigurationRow.setFreeze(false);
					gridConfigurationRow.setTextAlign("default");
					gridConfigurationRow.setHide(false);
					gridConfig.add(gridConfigurationRow);
				} else {
					// Any column that is not a group is cast to ReportColumn, so another
					// AbstractReportColumn subtype would throw ClassCastException here.
					ReportColumn rptCo = (ReportColumn)co;
					LocaleString header = rptCo.getCaption();
					if (StringUtils.isBlank(header.getLocaleValue())) {
						continue;
					}
					GridConfigurationRow gridConfigurationRow = new GridConfigurationRow();
					gridConfigurationRow.setFieldKey(rptCo.getFieldKey());
					gridConfigurationRow.setFieldName(header);
					gridConfigurationRow.setColWidth(50);
					gridConfigurationRow.setFreeze(rptCo.isFreeze());
					gridConfigurationRow.setTextAlign("default");
					gridConfigurationRow.setHide(false);
					gridConfig.add(gridConfigurationRow);
				}
			}
			// Once saved, later opens find a non-empty layout and skip this build.
			gridConfigDAO.saveGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap",
					gridConfig);
		}
		boolean flag = false;
		// A single hidden row is enough to leave the saved layout as it is.
		for (GridConfigurationRow row : gridConfig) {
			if (row.isHide()) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			// The keys to hide by default. "entryfieldgroupap4" can match only if a top-level row
			// has that key, since only top-level columns have rows.
			Set<String> set = new HashSet<String>() {
				{
					this.add("length");
					this.add("width");
					this.add("e_customer");
					this.add("e_customername");
					this.add("e_address");
					this.add("e_receiveaddress");
					this.add("e_deliverydate");
					this.add("e_orderremark");
					this.add("e_saleremark");
					this.add("entryfieldgroupap4");
				}
			};
			for (GridConfigurationRow row : gridConfig) {
				if (set.contains(row.getFieldKey())) {
					row.setHide(true);
				}
			}
			gridConfigDAO.saveGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap",
					gridConfig);
		}
	}

	/**
	 * Handles clicks on the order range fields. It needs an organisation first; without one it
	 * cancels the click and shows a tip.
	 */
	public void beforeClick(BeforeClickEvent evt) {
		Control source = (Control)evt.getSource();
		String fieldKey = source.getKey();
		if ("order".equals(fieldKey) || "orderto".equals(fieldKey)) {
			DynamicObject org = (DynamicObject)this.getModel().getValue("org");
			if (org == null) {
				evt.setCancel(true);
				this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u5f55\u5165\u201c\u751f\u4ea7\u7ec4\u7ec7\u201d\u3002",
						"OrderExecuteDetailRptPlugin_4", "bd-mpdm-report"));
				return;
			}
			// 工单选择列表参数
			ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(this.getOrderEntity(), false);
			listShowParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
			List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
			filters.add(new QFilter("billstatus", "=", "C"));
			filters.add(new QFilter("org", "=", org.getPkValue()));
			this.getView().showForm(listShowParameter);
		}
	}

	/**
	 * The action id is the field key ("order" or "orderto") set in beforeClick. Null return data
	 * means the list closed without a choice, so the field is left unchanged.
	 */
	public void closedCallBack(ClosedCallBackEvent evt) {
		String actionId = evt.getActionId();
		Object returnData = evt.getReturnData();
		if (returnData == null) {
			return;
		}
		ListSelectedRowCollection list = (ListSelectedRowCollection)returnData;
		// Only the first selected row's bill number is used, even if several rows were chosen.
		this.getModel().setValue(actionId, list.get(0).getBillNo());
	}

	/**
	 * The query side reads the order entity under the "order" key, the same key getOrderEntity
	 * reads from the form's own custom parameters.
	 */
	public void beforeQuery(ReportQueryParam queryParam) {
		// 传入工单实体
		queryParam.getCustomParam().put("order", this.getOrderEntity());
	}

	// 验证查询条件
	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		// Returning false stops the report query from running.
		return verifyQueryImp(queryParam);
	}

	/**
	 * Collects every missing or inconsistent condition into one string before deciding, so the
	 * user sees all problems in a single message instead of fixing them one at a time.
	 */
	private boolean verifyQueryImp(ReportQueryParam queryParam) {
		FilterInfo filter = queryParam.getFilter();
		StringBuilder sb = new StringBuilder();
		if (filter.getValue("org") == null) {
			sb.append(ResManager.loadKDString("\u201c\u751f\u4ea7\u7ec4\u7ec7\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_5",
					"bd-mpdm-report"));
		}
		// The finish-date checks compare against begintime and endtime, so they run only when both
		// planned-start dates are present.
		boolean flag = true;
		if (filter.getValue("begintime") == null || filter.getValue("endtime") == null) {
			sb.append(ResManager.loadKDString("\u201c\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_6",
					"bd-mpdm-report"));
			flag = false;
		}
		if (flag) {
			Date begintime = filter.getDate("begintime");
			Date endtime = filter.getDate("endtime");
			// Each finish bound is optional and checked on its own. Because before() is strict,
			// equal dates pass. For example, begintime on the 1st with finishbegin on the last day
			// of the previous month appends the first message.
			if (filter.getValue("finishbegin") != null || filter.getValue("finishend") != null) {
				Date finishbegin = filter.getDate("finishbegin");
				Date finishend = filter.getDate("finishend");
				if (finishbegin != null && finishbegin.before(begintime)) {
					sb.append(ResManager.loadKDString("\u6700\u65e9\u8ba1\u5212\u5b8c\u5de5\u65e5\u671f\u5e94\u665a\u4e8e\u7b49\u4e8e\u6700\u65e9\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u3002",
							"OrderExecuteDetailRptPlugin_7", "bd-mpdm-report"));
				}
				if (finishend != null && finishend.before(endtime)) {
					sb.append(ResManager.loadKDString("\u6700\u665a\u8ba1\u5212\u5b8c\u5de5\u65e5\u671f\u5e94\u665a\u4e8e\u7b49\u4e8e\u6700\u665a\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u3002",
							"OrderExecuteDetailRptPlugin_8", "bd-mpdm-report"));
				}
			}
		}
		// Each of the six status filters must be non-null; each missing one adds its own message.
		if (filter.getValue("billstatus") == null) {
			sb.append(ResManager.loadKDString("\u201c\u5355\u636e\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_9",
					"bd-mpdm-report"));
		}
		if (filter.getValue("bizstatus") == null) {
			sb.append(ResManager.loadKDString("\u201c\u4e1a\u52a1\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_10",
					"bd-mpdm-report"));
		}
		if (filter.getValue("planstatus") == null) {
			sb.append(ResManager.loadKDString("\u201c\u8ba1\u5212\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_11",
					"bd-mpdm-report"));
		}
		if (filter.getValue("taskstatus") == null) {
			sb.append(ResManager.loadKDString("\u201c\u4efb\u52a1\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_12",
					"bd-mpdm-report"));
		}
		if (filter.getValue("inwarehousestatus") == null) {
			sb.append(ResManager.loadKDString("\u5165\u5e93\u72b6\u6001\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_13",
					"bd-mpdm-report"));
		}
		if (filter.getValue("pickstatus") == null) {
			sb.append(ResManager.loadKDString("\u201c\u9886\u6599\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002", "OrderExecuteDetailRptPlugin_14",
					"bd-mpdm-report"));
		}
		// Any collected message means a failed check: the title and all the details are shown
		// together.
		if (sb.length() != 0) {
			this.getView().showMessage(ResManager.loadKDString("\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u67e5\u8be2\u6761\u4ef6\u3002",
					"OrderExecuteDetailRptPlugin_15", "bd-mpdm-report"), sb.toString(),
					MessageTypes.Default);
			return false;
		}
		return true;
	}

	/**
	 * Reacts only to the "e_order" column, whose cell holds a bill number. The id is looked up by
	 * billno in the current order entity; if no row is found, the order is treated as deleted and
	 * the user is told to query again.
	 */
	public void hyperLinkClick(HyperLinkClickEvent e) {
		if ("e_order".equals(e.getFieldName())) {
			// 跳转到原始单据
			Map<String, Object> para = new HashMap<>();
			para.put("formId", this.getOrderEntity());
			DynamicObject obj = QueryServiceHelper.queryOne(this.getOrderEntity(), "id",
					new QFilter[]{new QFilter("billno", "=", e.getRowData().get(e.getFieldName()))});
			if (obj == null) {
				this.getView().showTipNotification(ResManager.loadKDString("\u5de5\u5355\u6570\u636e\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2\u3002",
						"OrderExecuteDetailRptPlugin_16", "bd-mpdm-report"));
				return;
			}
			para.put("pkId", obj.getString("id"));
			FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
			// The order opens in a new main tab, so the report stays open.
			showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			this.getView().showForm(showParameter);
		}
	}

	/**
	 * The "org" lookup is limited by permission, and every other lookup depends on a chosen
	 * organisation.
	 */
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldName = evt.getProperty().getName();
		if ("org".equals(fieldName)) {
			long userID = RequestContext.get().getCurrUserId();
			String appId = getView().getFormShowParameter().getAppId();
			HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId,
					this.getModel().getDataEntityType().getName(), "47150e89000000ac");
			// Users with all-organisation permission see the unfiltered list. Other users see only
			// their permitted org ids, and isIncludeAllSub is set on the list.
			if (!result.hasAllOrgPerm()) {
				ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
				listShowParameter.getListFilterParameter().getQFilters()
						.add(new QFilter("id", "in", result.getHasPermOrgs()));
				listShowParameter.setCustomParam("isIncludeAllSub", Boolean.TRUE);
			}
		} else {
			DynamicObject org = (DynamicObject)this.getModel().getValue("org");
			if (org == null) {
				evt.setCancel(true);
				this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u5f55\u5165\u201c\u751f\u4ea7\u7ec4\u7ec7\u201d\u3002",
						"OrderExecuteDetailRptPlugin_4", "bd-mpdm-report"));
				return;
			}
			// The organisation's primary key is assumed to be a Long; this cast fails for any
			// other key type.
			Long orgId = (Long)org.getPkValue();
			if ("producedept".equals(fieldName)) {
				beforeProduceDeptSelected(evt, orgId);
			} else if ("transactproduct".equals(fieldName)) {
				ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
				listShowParameter.setF7ClickByFilter(false);
				// The domain value depends on the order entity and matches the split used for
				// "biztype", so products and business types come from the same domain.
				if ("om_mftorder".equals(this.getOrderEntity())) {
					listShowParameter.getListFilterParameter().getQFilters()
							.add(new QFilter("transactproduct.domain", "=", '5'));
				} else {
					listShowParameter.getListFilterParameter().getQFilters()
							.add(new QFilter("transactproduct.domain", "=", '3'));
				}

				// If business types are already chosen, products are limited to those transaction
				// types. Ids come from each multi-basedata row's "fbasedataid_id".
				if (this.getModel().getValue("biztype") != null
						&& ((DynamicObjectCollection)this.getModel().getValue("biztype")).size() != 0) {
					DynamicObjectCollection col = (DynamicObjectCollection)this.getModel().getValue("biztype");
					Set<Object> idSet = new HashSet<Object>(col.size());
					col.forEach(obj -> {
						idSet.add(obj.getLong("fbasedataid_id"));
					});
					listShowParameter.getListFilterParameter().getQFilters()
							.add(new QFilter("transactiontype.id", "in", idSet));
				}

			} else if ("biztype".equals(fieldName)) {
				ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
				if ("om_mftorder".equals(this.getOrderEntity())) {
					listShowParameter.getListFilterParameter().getQFilters()
							.add(new QFilter("domain", "=", '5'));
				} else {
					listShowParameter.getListFilterParameter().getQFilters()
							.add(new QFilter("domain", "=", '3'));
				}
			}
		}
	}

	/**
	 * The caption is chosen by app id ("om"), not by getOrderEntity, so the title and the queried
	 * entity depend on different inputs.
	 */
	public void preOpenForm(PreOpenFormEventArgs e) {
		String appId = e.getFormShowParameter().getAppId();
		if ("om".equals(appId)) {
			e.getFormShowParameter().setCaption(ResManager.loadKDString("\u59d4\u5916\u5de5\u5355\u6267\u884c\u660e\u7ec6\u8868",
					"OrderExecuteDetailRptPlugin_17", "bd-mpdm-report"));
		} else {
			e.getFormShowParameter().setCaption(ResManager.loadKDString("\u751f\u4ea7\u5de5\u5355\u6267\u884c\u660e\u7ec6\u8868",
					"OrderExecuteDetailRptPlugin_18", "bd-mpdm-report"));
		}
	}

	/**
	 * Restricts producing departments to the workshop organisations set up for this org with
	 * status "C" and enable "1". If there are none, it falls back to the orgs that getAllToOrg
	 * returns for this org. If both are empty, no filter is added and the list is unrestricted.
	 */
	private void beforeProduceDeptSelected(BeforeF7SelectEvent evt, Long orgId) {
		QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("mpdm_workshopsetup", orgId);
		qFilter.and(new QFilter("status", "=", "C"));
		qFilter.and(new QFilter("enable", "=", "1"));
		ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
		DynamicObjectCollection col = QueryServiceHelper.query("mpdm_workshopsetup", "workshoporg",
				new QFilter[]{qFilter});
		if (!col.isEmpty()) {
			Set<Long> idSet = new HashSet<Long>(col.size());
			col.forEach(o -> {
				// workshoporg is read as a string and parsed, so a non-numeric value would throw
				// NumberFormatException.
				idSet.add(Long.valueOf(o.getString("workshoporg")));
			});
			listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", idSet));
		} else {
			List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01", orgId);
			if (!toOrg.isEmpty()) {
				listShowParameter.getListFilterParameter().getQFilters()
						.add(new QFilter("id", "in", toOrg));
			}
		}
	}

	/**
	 * Falls back to "pom_mftorder" when the form has no "order" custom parameter. Several methods
	 * compare this value against "om_mftorder" to choose captions, domains and visibility.
	 */
	private String getOrderEntity() {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		if (customParams.get("order") != null) {
			return customParams.get("order").toString();
		}
		return "pom_mftorder";
	}

	/**
	 * Marks a column sortable only when it has no refBasedataProp, looking inside one level of
	 * column groups. Report columns not found in the list keep the platform's default.
	 */
	@Override
	public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
		ReportList li = this.getControl("reportlistap");
		List<AbstractReportColumn> columns = li.getColumns();
		Set<String> set = new HashSet<>(columns.size());
		for (AbstractReportColumn co : columns) {
			if (co instanceof ReportColumnGroup) {
				ReportColumnGroup groupCo = (ReportColumnGroup)co;
				for (AbstractReportColumn childCo : groupCo.getChildren()) {
					if (childCo instanceof ReportColumn) {
						ReportColumn rptCo = (ReportColumn)childCo;
						String refBasedataProp = rptCo.getRefBasedataProp();
						if (refBasedataProp == null) {
							set.add(rptCo.getFieldKey());
						}
					}
				}
			} else {
				// As in initColumns, any non-group column is cast directly to ReportColumn.
				ReportColumn rptCo = (ReportColumn)co;
				String refBasedataProp = rptCo.getRefBasedataProp();
				if (refBasedataProp == null) {
					set.add(rptCo.getFieldKey());
				}
			}
		}
		for (SortAndFilterEvent sort : allColumns) {
			if (set.contains(sort.getColumnName())) {
				sort.setSort(true);
			}
		}
	}

	public void propertyChanged(PropertyChangedArgs e) {
		String propertyName = e.getProperty().getName();
		// Changing the products replaces "biztype" with the transaction types of the chosen
		// products. An empty or null selection leaves "biztype" as it was.
		if ("transactproduct".equals(propertyName)) {
			ChangeData[] changeArr = e.getChangeSet();
			for (int j = 0; j < changeArr.length; j++) {
				ChangeData changedata = changeArr[j];
				DynamicObjectCollection col = (DynamicObjectCollection)changedata.getNewValue();
				if (col == null || col.size() == 0) {
					continue;
				}
				Set<Object> idSet = new HashSet<Object>(col.size());
				col.forEach(obj -> {
					// The transaction type objects go into a set before the new collection is
					// built, so duplicates are dropped as the set's equality defines them.
					idSet.add(obj.get("fbasedataid.transactiontype"));
				});
				DynamicObjectCollection co = new DynamicObjectCollection();
				idSet.forEach(o -> {
					co.add((DynamicObject)o);
				});
				this.getModel().setValue("biztype", co);
			}
		} else if ("material".equals(propertyName)) {
			ChangeData[] changeArr = e.getChangeSet();
			for (int j = 0; j < changeArr.length; j++) {
				ChangeData changedata = changeArr[j];
				DynamicObjectCollection col = (DynamicObjectCollection)changedata.getNewValue();
				if (col == null || col.size() <= 1) {
					this.getView().setEnable(true, "materialto");
				} else {
					this.getView().setEnable(false, "materialto");
					this.getModel().setValue("materialto", null);
				}
			}
		}
	}
	
	/**
	 * Adds four rules that colour cells with the same foreground colour: finish rate or conversion
	 * rate below 100, and start or finish overdue time above 0. Each rule's condition is written
	 * in terms of its own field key, so renaming a column means changing both the key and its
	 * condition.
	 */
	public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
	
		CellStyleRule cellStyleRule = new CellStyleRule();
		cellStyleRule.setFieldKey("e_finishrate");//完工率
		cellStyleRule.setForeColor("#FD6C6A");
		cellStyleRule.setDegree(100);
		cellStyleRule.setCondition("e_finishrate < 100");//判断完工率是否小于100
		cellStyleRules.add(cellStyleRule);
		
		CellStyleRule cellStyleRule1 = new CellStyleRule();
		cellStyleRule1.setFieldKey("e_conversionrate");//换算率
		cellStyleRule1.setForeColor("#FD6C6A");
		cellStyleRule1.setDegree(100);
		cellStyleRule1.setCondition("e_conversionrate < 100");//判断换算率是否小于100
		cellStyleRules.add(cellStyleRule1);
		
		CellStyleRule cellStyleRule2 = new CellStyleRule();
		cellStyleRule2.setFieldKey("e_starterrortime");//开工超期
		cellStyleRule2.setForeColor("#FD6C6A");
		cellStyleRule2.setDegree(100);
		cellStyleRule2.setCondition("e_starterrortime > 0");//判断开工超期是否大于0
		cellStyleRules.add(cellStyleRule2);
		
		CellStyleRule cellStyleRule3 = new CellStyleRule();
		cellStyleRule3.setFieldKey("e_finisherrortime");//完工超期
		cellStyleRule3.setForeColor("#FD6C6A");
		cellStyleRule3.setDegree(100);
		cellStyleRule3.setCondition("e_finisherrortime > 0");//判断完工超期是否大于0
		cellStyleRules.add(cellStyleRule3);
	}
}
