// Stand-in for the kd.bos platform: turns the field lists and expressions that the plug-ins write
// into H2 SQL. Field names (which may hold dots) are quoted, and the few functions H2 lacks are
// mapped to its own; nothing is evaluated here.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlExpr {

    private static final Pattern TOKEN = Pattern.compile(
        "\\s+|'(?:[^']|'')*'|\"[^\"]*\"|\\d+(?:\\.\\d+)?|[A-Za-z_][A-Za-z0-9_.]*|==|!=|<>|<=|>=|.");
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("AND", "OR", "NOT", "IS", "NULL",
        "IN", "CASE", "WHEN", "THEN", "ELSE", "END", "AS", "TRUE", "FALSE", "LIKE", "BETWEEN", "DESC", "ASC",
        "DISTINCT"));

    private SqlExpr() {
    }

    /** A select item: its SQL expression and the name it comes back under. */
    public static final class Item {
        public final String sql;
        public final String name;

        Item(String sql, String name) {
            this.sql = sql;
            this.name = name;
        }
    }

    /** Quotes a field name, dots and all. */
    public static String quote(String name) {
        return "\"" + name.trim() + "\"";
    }

    /** Splits a comma list at the commas that stand outside parentheses and quotes. */
    public static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                parts.add(list.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(list.substring(start));
        List<String> items = new ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                items.add(part.trim());
            }
        }
        return items;
    }

    /** Parses "expr [AS] alias" or a bare field, with field names resolved by resolver. */
    public static Item item(String text, UnaryOperator<String> resolver) {
        List<String> tokens = tokens(text);
        int n = tokens.size();
        if (n >= 2 && isName(tokens.get(n - 1))) {
            String before = tokens.get(n - 2);
            boolean alias = "AS".equalsIgnoreCase(before) || isName(before) || ")".equals(before)
                || "END".equalsIgnoreCase(before) || before.startsWith("'") || Character.isDigit(before.charAt(0));
            if (alias) {
                int end = "AS".equalsIgnoreCase(before) ? n - 2 : n - 1;
                return new Item(translate(tokens.subList(0, end), resolver), tokens.get(n - 1));
            }
        }
        String name = n == 1 && isName(tokens.get(0)) ? tokens.get(0) : text.trim();
        return new Item(translate(tokens, resolver), name);
    }

    /** Translates an expression, an ORDER BY list included. */
    public static String expr(String text, UnaryOperator<String> resolver) {
        return translate(tokens(text), resolver);
    }

    /** Resolves each field to a quoted column, optionally of a table alias. */
    public static UnaryOperator<String> columns(String alias) {
        return name -> alias == null ? quote(name) : alias + "." + quote(name);
    }

    private static boolean isName(String token) {
        return Character.isLetter(token.charAt(0)) || token.charAt(0) == '_'
            ? !KEYWORDS.contains(token.toUpperCase()) : false;
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            if (!m.group().trim().isEmpty()) {
                tokens.add(m.group());
            }
        }
        return tokens;
    }

    private static int close(List<String> tokens, int open) {
        int depth = 0;
        for (int i = open; i < tokens.size(); i++) {
            if ("(".equals(tokens.get(i))) {
                depth++;
            } else if (")".equals(tokens.get(i)) && --depth == 0) {
                return i;
            }
        }
        throw new IllegalArgumentException("unbalanced parentheses: " + String.join(" ", tokens));
    }

    private static String translate(List<String> tokens, UnaryOperator<String> resolver) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            boolean call = i + 1 < tokens.size() && "(".equals(tokens.get(i + 1));
            if (call && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_') && !KEYWORDS.contains(t.toUpperCase())) {
                int end = close(tokens, i + 1);
                List<String> args = new ArrayList<>();
                int start = i + 2;
                int depth = 0;
                for (int k = i + 2; k < end; k++) {
                    String a = tokens.get(k);
                    depth += "(".equals(a) ? 1 : ")".equals(a) ? -1 : 0;
                    if (depth == 0 && ",".equals(a)) {
                        args.add(translateArg(t, tokens.subList(start, k), resolver));
                        start = k + 1;
                    }
                }
                if (start < end) {
                    args.add(translateArg(t, tokens.subList(start, end), resolver));
                }
                sql.append(function(t, args)).append(' ');
                i = end;
            } else if ("==".equals(t)) {
                sql.append("= ");
            } else if (KEYWORDS.contains(t.toUpperCase())) {
                sql.append(t.toUpperCase()).append(' ');
            } else if (isName(t)) {
                sql.append(resolver.apply(t)).append(' ');
            } else {
                sql.append(t).append(' ');
            }
        }
        return sql.toString().trim();
    }

    private static String translateArg(String function, List<String> arg, UnaryOperator<String> resolver) {
        if ("CAST".equalsIgnoreCase(function) && arg.size() >= 3 && "AS".equalsIgnoreCase(arg.get(arg.size() - 2))) {
            String type = arg.get(arg.size() - 1);
            return translate(arg.subList(0, arg.size() - 2), resolver) + " AS "
                + ("STRING".equalsIgnoreCase(type) ? "VARCHAR" : type.toUpperCase());
        }
        return translate(arg, resolver);
    }

    private static String function(String name, List<String> args) {
        switch (name.toUpperCase()) {
            case "NULLTOZERO":
                return "COALESCE(" + args.get(0) + ", 0)";
            case "DATEDIF":
                // DATEDIF(a, b, D): the whole days from a to b; the plug-ins only count days.
                return "DATEDIFF(DAY, " + args.get(0) + ", " + args.get(1) + ")";
            case "NOW":
                return "LOCALTIMESTAMP";
            default:
                return name.toUpperCase() + "(" + String.join(", ", args) + ")";
        }
    }
}
