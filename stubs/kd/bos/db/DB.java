// Stand-in for the kd.bos platform (not the platform itself): its database access, here one H2
// database whose JDBC URL is the system property kd.db.url (in memory by default). The schema in
// schema.sql beside this file runs at the first connection.
package kd.bos.db;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import kd.bos.algo.DataSet;
import kd.bos.algo.dataset.AbstractDataSet;

import org.h2.tools.RunScript;

public class DB {

    private static final String DEFAULT_URL =
        "jdbc:h2:mem:kd;MODE=Oracle;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    private static Connection connection;

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return AbstractDataSet.of(sql, Collections.emptyList());
    }

    /** The stand-in's one connection; the schema runs when it is first opened. */
    public static synchronized Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(System.getProperty("kd.db.url", DEFAULT_URL));
                runScript(new InputStreamReader(DB.class.getResourceAsStream("schema.sql"), StandardCharsets.UTF_8));
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a SQL script (the schema, or the data that the host loads). */
    public static void runScript(Reader script) {
        try {
            RunScript.execute(getConnection(), script);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the database and lays the schema anew: each test class starts from a fresh one. */
    public static synchronized void reset() {
        try (Statement st = getConnection().createStatement()) {
            st.execute("DROP ALL OBJECTS");
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        getConnection();
    }
}
