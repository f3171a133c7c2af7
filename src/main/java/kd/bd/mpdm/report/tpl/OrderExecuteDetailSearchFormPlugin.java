/*
 * Fills the report's filter panel from parameters passed by the opening form: plan start dates,
 * project and production organisation when given, plus fixed default statuses.
 */
package kd.bd.mpdm.report.tpl;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class OrderExecuteDetailSearchFormPlugin extends AbstractReportFormPlugin {
	protected static final Log logger = LogFactory.getLog(OrderExecuteDetailSearchFormPlugin.class);
    @Override
    public void afterCreateNewData(EventObject e) {
    	logger.debug("Executing afterCreateNewData method...");
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        String startDate = (String)params.get("query_startDate");
        String endDate = (String)params.get("query_endDate");
        String projectId = (String)params.get("query_projectid");
        String wbs = (String)params.get("query_wbs");
        String productOrg = (String)params.get("query_productorg");
        
        // Dates are set only as a pair; if either is missing, both fields stay unchanged.
        if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
            getModel().setValue("begintime", startDate);
            getModel().setValue("endtime", endDate);
            logger.debug("Set begintime to " + startDate + " and endtime to " + endDate);
        }
        
        
        // The plan finish dates are always emptied when the form opens.
        getModel().setValue("finishbegin", null);
        getModel().setValue("finishend", null);
        logger.debug("Set finishbegin to null and finishend to null");
 
        if (StringUtils.isNotBlank(projectId)) {
        	// bdproject takes an array of ids; a non-numeric projectId makes Long.parseLong throw
        	// NumberFormatException.
        	getModel().setValue("bdproject", new Object[]{Long.parseLong(projectId)});
            logger.debug("Set bdproject to " + projectId);
        }

        if (StringUtils.isNotBlank(productOrg)) {
        	getModel().setValue("org", Long.parseLong(productOrg));
            logger.debug("Set org to " + productOrg);
        }
        
        // Statuses are set as comma-joined codes: bill status B and C, business status A, B and C.
        getModel().setValue("billstatus", "B,C");
        getModel().setValue("bizstatus", "A,B,C");
        logger.debug("Set billstatus to B,C and bizstatus to A,B,C");
    }
}
