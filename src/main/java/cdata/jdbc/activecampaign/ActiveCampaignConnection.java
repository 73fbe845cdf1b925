package cdata.jdbc.activecampaign;

import EvteVan.ConnectionBase;
import EvteVan.ResultSetBase;
import EvteVan.SchemaProperties;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/** The ActiveCampaignConnection is a connection to the ActiveCampaign API. */
public class ActiveCampaignConnection extends ConnectionBase {

  /**
   * Opens a connection.
   * @param settings The connection settings, such as URL and APIKey.
   * @throws SQLException Thrown if an error occurs during the process.
   */
  public ActiveCampaignConnection(Map<String, String> settings) throws SQLException {
    super(settings);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    if (isClosed()) {
      throw new SQLException("The connection is closed.");
    }
    return new ActiveCampaignStatement(properties, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public ResultSetBase createProcedureResultSet(SchemaProperties schemaProperties) throws SQLException {
    return new ActiveCampaignSPResultSet(this, schemaProperties);
  }
}
