// The start: a short program that plays the host (see README.md). It loads a SQL data script into
// the stand-in's database, signs a user in, opens a report form, sets the filter values as a user
// would type them, searches, and prints what the form shows.
//
// Arguments: a form id, then settings as key=value:
//   user=ID org=ID app=APPID data=SCRIPT.sql sort="FIELD desc"
//   param.NAME=VALUE  a custom param of the form
//   field.KEY=VALUE   a filter value as typed (ids for base data, a,b for several; B,C for a combo)
package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.report.ReportForm;

public class ReportExample {

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("usage: ReportExample FORMID [user=ID] [org=ID] [app=APPID] [data=FILE.sql]"
                + " [sort=\"FIELD desc\"] [param.NAME=VALUE] [field.KEY=VALUE]");
            return;
        }
        Map<String, String> settings = new LinkedHashMap<>();
        Map<String, Object> customParams = new LinkedHashMap<>();
        Map<String, String> values = new LinkedHashMap<>();
        for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
            String key = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            if (key.startsWith("param.")) {
                customParams.put(key.substring(6), value);
            } else if (key.startsWith("field.")) {
                values.put(key.substring(6), value);
            } else {
                settings.put(key, value);
            }
        }
        if (settings.containsKey("data")) {
            DB.runScript(Files.newBufferedReader(Paths.get(settings.get("data")), StandardCharsets.UTF_8));
        }
        RequestContext.set(Long.parseLong(settings.getOrDefault("user", "0")), Long.parseLong(settings.getOrDefault("org", "0")));
        ReportForm form = ReportForm.open(args[0], settings.get("app"), customParams);
        values.forEach((key, value) -> form.getModel().setValue(key, value.contains(",")
            && !"mulcombo".equals(form.getFieldType(key)) ? value.split(",") : value));
        form.setSortInfo(settings.get("sort"));
        form.search();
        print(form);
    }

    private static void leafKeys(List<AbstractReportColumn> columns, List<String> keys) {
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                leafKeys(((ReportColumnGroup) column).getChildren(), keys);
            } else {
                keys.add(column.getFieldKey());
            }
        }
    }

    private static void print(ReportForm form) {
        System.out.println("caption: " + form.getCaption());
        List<AbstractReportColumn> columns = form.getReportList().getColumns();
        StringBuilder line = new StringBuilder("columns:");
        for (AbstractReportColumn column : columns) {
            line.append(' ').append(column.getFieldKey()).append('(').append(column.getCaption()).append(')');
            if (column instanceof ReportColumnGroup) {
                line.append(((ReportColumnGroup) column).getChildren());
            }
        }
        System.out.println(line);
        List<String> keys = new ArrayList<>();
        leafKeys(columns, keys);
        List<DynamicObject> rows = form.getReportList().getRows();
        System.out.println("rows: " + rows.size());
        for (DynamicObject row : rows) {
            StringBuilder text = new StringBuilder(" ");
            for (String key : keys) {
                if (row.containsProperty(key)) {
                    text.append(' ').append(key).append('=').append(row.get(key));
                }
            }
            System.out.println(text);
        }
        form.getTips().forEach(tip -> System.out.println("tip: " + tip));
        form.getMessages().forEach(message -> System.out.println("message: " + message));
        form.getForms().forEach(shown -> System.out.println("form: " + shown));
    }
}
