package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Runs SQL statements through the driver, in order on one connection, and prints the column names
 * and rows of each, or its update count: java example.RunSql JDBC-URL SQL [SQL ...]. Without SQL
 * arguments it reads one statement a line from standard input.
 */
public class RunSql {

  public static void main(String[] args) throws Exception {
    try (Connection connection = DriverManager.getConnection(args[0]);
        Statement statement = connection.createStatement()) {
      Iterator<String> sqls = args.length > 1 ? Arrays.asList(args).subList(1, args.length).iterator()
          : new BufferedReader(new InputStreamReader(System.in)).lines().iterator();
      while (sqls.hasNext()) {
        if (!statement.execute(sqls.next())) {
          System.out.println(statement.getUpdateCount() + " row(s) changed");
          continue;
        }
        ResultSet rows = statement.getResultSet();
        ResultSetMetaData columns = rows.getMetaData();
        for (boolean header = true; header || rows.next(); header = false) {
          StringBuilder line = new StringBuilder();
          for (int i = 1; i <= columns.getColumnCount(); i++) {
            line.append(i > 1 ? " | " : "").append(header ? columns.getColumnLabel(i) : rows.getString(i));
          }
          System.out.println(line);
        }
      }
    }
  }
}
