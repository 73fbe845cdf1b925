/*
 * Turns a jdbc:activecampaign: URL plus optional Properties into a case-insensitive settings map
 * and opens an ActiveCampaignConnection with it. The class registers itself with DriverManager
 * when it loads, so DriverManager.getConnection can find it by URL.
 */
package cdata.jdbc.activecampaign;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The ActiveCampaignDriver takes URLs of the form
 * jdbc:activecampaign:URL=http://host;APIKey=key. The settings come from the URL and from the
 * Properties, by name in any case; the URL's win.
 */
public class ActiveCampaignDriver implements Driver {

  private static final String PREFIX = "jdbc:activecampaign:";

  static {
    // Runs once at class load; a failed registration becomes an ExceptionInInitializerError, so
    // the class can't be used at all.
    try {
      DriverManager.registerDriver(new ActiveCampaignDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Null, not an exception, tells DriverManager to try its other drivers for this URL.
    if (!acceptsURL(url)) {
      return null;
    }
    // The settings are keyed case-insensitively, so "apikey" and "APIKey" are the same setting.
    // The Properties go in first, so a URL setting with the same name overwrites them.
    Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    if (info != null) {
      for (String name : info.stringPropertyNames()) {
        settings.put(name, info.getProperty(name));
      }
    }
    for (String setting : url.substring(PREFIX.length()).split(";")) {
      int equals = setting.indexOf('=');
      if (equals > 0) {
        settings.put(setting.substring(0, equals).trim(), setting.substring(equals + 1).trim());
      }
    }
    return new ActiveCampaignConnection(settings);
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // The prefix matches in any case, so JDBC:ActiveCampaign: is accepted too.
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    // It echoes any value already in info and marks both properties as required.
    DriverPropertyInfo address = new DriverPropertyInfo("URL", info == null ? null : info.getProperty("URL"));
    address.description = "The address of the ActiveCampaign account, such as https://account.api-us1.com.";
    address.required = true;
    DriverPropertyInfo key = new DriverPropertyInfo("APIKey", info == null ? null : info.getProperty("APIKey"));
    key.description = "The API key of the account.";
    key.required = true;
    return new DriverPropertyInfo[] { address, key };
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("This operation is not supported.");
  }
}
